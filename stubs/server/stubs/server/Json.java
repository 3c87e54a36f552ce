/*
 * Stand-in backend helper: JSON building for the HTTP replies and the TCP text the app's client
 * scans (protocol/JsonFieldParser, PacketParser): fixed keys first, no space after ':', a flat Data
 * object with every '}' inside a string escaped, and Data last.
 */
package stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class Json {

	private Json() {
	}

	/** A JSONObject from key/value pairs in order; null values are left out. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** A JSON string literal safe for the client's text scanner. */
	static String quote(String s) {
		return JSONObject.quote(s == null ? "" : s).replace("}", "\\u007d").replace("{", "\\u007b");
	}

	/** A flat JSON object text (values: numbers, booleans, strings). */
	static String flat(Map<String, ?> data) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, ?> e : data.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append('"').append(e.getKey()).append("\":");
			Object v = e.getValue();
			sb.append(v instanceof Number || v instanceof Boolean ? v.toString() : quote(String.valueOf(v)));
		}
		return sb.append('}').toString();
	}
}
