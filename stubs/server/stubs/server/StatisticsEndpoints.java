/*
 * Stand-in for the statistics/update server of the app's statistics plugin
 * (com.mivinex.plugin.statistics, base URL StatisticsConfig.SERVER_URL = http://stats.example).
 * POST /statistics/{init,oprdetail,event,error,paystep,config,update}.json with a JSON envelope
 * {"FID","AK","TM","IDM","DATA":[...]}: every DATA item is stored under its path (Store.statistics);
 * config.json answers {"CVER","DATA":{online config}}, update.json answers {"RC":"0","UPT":"1","DATA":
 * offer} while the client's version code (CVC) is below the held update (Store.offerUpdate), else
 * UPT "0". GET /statistics/download serves the update package. Mount: createContext("/statistics/", …).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatisticsEndpoints implements HttpHandler {

	private final Store store;

	public StatisticsEndpoints(Store store) {
		this.store = store;
	}

	/** The DATA items received on a path such as "/statistics/event.json", oldest first. */
	public static JSONArray received(Store store, String path) throws org.json.JSONException {
		synchronized (store) {
			JSONArray items = store.statistics.get(path);
			return new JSONArray(items == null ? "[]" : items.toString());
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/statistics/download")) {
				send(ex, 200, "application/vnd.android.package-archive", Art.APK);
				return;
			}
			if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith(".json")) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			JSONObject body;
			try {
				body = new JSONObject(read(ex.getRequestBody()));
			} catch (Exception e) {
				send(ex, 400, "text/plain", new byte[0]);
				return;
			}
			JSONArray data = body.optJSONArray("DATA");
			JSONObject reply;
			synchronized (store) {
				JSONArray items = store.statistics.get(path);
				if (items == null) {
					items = new JSONArray();
					store.statistics.put(path, items);
				}
				for (int i = 0; data != null && i < data.length(); i++) {
					items.put(data.get(i));
				}
				reply = Json.obj("RC", "0");
				if (path.equals("/statistics/config.json")) {
					reply = Json.obj("CVER", store.configVersion, "DATA", new JSONObject(store.onlineConfig));
				} else if (path.equals("/statistics/update.json")) {
					JSONObject client = data == null ? null : data.optJSONObject(0);
					int versionCode = client == null ? 0 : client.optInt("CVC");
					boolean newer = store.updateOffer != null && versionCode < store.updateVersionCode;
					reply = Json.obj("RC", "0", "UPT", newer ? "1" : "0", "DATA", newer ? store.updateOffer : null);
				}
			}
			send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
