/*
 * Stand-in for the backend's file side and for outside services:
 *  - upload servlet /upload/LBHttpUploadServlet (multipart: FID 1548, FType 0 head, 2 album,
 *    1 chat media + msgid; file part "File") → {"RC":0,"URL":...}; files served back under
 *    /files/<name> and as thumbnails /files/<name>_s.jpg;
 *  - generated art under /res/... (icons, theme pictures, game logos/screenshots, APKs), the
 *    survey page /survey/<id>.html, the help and agreement pages /help.html, /agreement.html;
 *  - the QQ sign-in service (graph.qq.com /oauth2.0/authorize → redirect with access_token and
 *    expires_in; graph.z.qq.com /moc2/me → "client_id=..&openid=..") and the Weibo one
 *    (/oauth2/authorize → redirect with uid, access_token, expires_in). An optional "uin"
 *    parameter names the signed-in person (default "user"); the same uin gives the same id.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class OuterApi {

	private final Store s;

	OuterApi(Store s) {
		this.s = s;
	}

	/** Serves the non-JSON paths; false when the path is not one of them. */
	boolean serveRaw(HttpExchange ex, String path, byte[] body) throws Exception {
		if (path.startsWith("/files/")) {
			Store.StoredFile f;
			synchronized (s) {
				String name = path.substring(7);
				f = s.files.get(name);
				if (f == null && name.endsWith("_s.jpg")) {
					f = s.files.get(name.substring(0, name.length() - 6));
				}
			}
			if (f == null) {
				StandInServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				StandInServer.send(ex, 200, f.type, f.bytes);
			}
		} else if (path.startsWith("/res/")) {
			if (path.endsWith(".apk")) {
				StandInServer.send(ex, 200, "application/vnd.android.package-archive", Art.APK);
			} else {
				boolean big = path.contains("_pic") || path.contains("_shot") || path.contains("launcher");
				StandInServer.send(ex, 200, "image/png", Art.png(big ? 320 : 64, big ? 200 : 64, Art.color(path)));
			}
		} else if (path.startsWith("/survey/")) {
			StandInServer.send(ex, 200, "text/html; charset=utf-8", survey(query(ex)).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/help.html") || path.equals("/agreement.html")) {
			String title = path.equals("/help.html") ? "帮助" : "用户协议";
			StandInServer.send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
					+ title + "</title></head><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/upload/LBHttpUploadServlet")) {
			upload(ex, body);
		} else if (path.equals("/oauth2.0/authorize") || path.equals("/oauth2/authorize")) {
			authorize(ex, path.equals("/oauth2.0/authorize"));
		} else if (path.equals("/moc2/me")) {
			String[] t;
			synchronized (s) {
				t = s.snsTokens.get(query(ex).get("access_token"));
			}
			String text = t != null && "2".equals(t[0]) ? "client_id=standin&openid=" + t[1]
					: "code=100016&msg=access token check failed";
			StandInServer.send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		} else {
			return false;
		}
		return true;
	}

	private static Map<String, String> query(HttpExchange ex) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		for (String pair : q == null ? new String[0] : q.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private void authorize(HttpExchange ex, boolean qq) throws Exception {
		Map<String, String> q = query(ex);
		String redirect = q.get("redirect_uri");
		if (redirect == null || redirect.isEmpty()) {
			StandInServer.send(ex, 400, "text/plain", "redirect_uri missing".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String uin = q.containsKey("uin") ? q.get("uin") : "user";
		String token = Store.md5("token" + s.random.nextLong());
		String id = qq ? Store.md5("qq:" + uin).toUpperCase()
				: String.valueOf(1000000000L + (Store.md5("weibo:" + uin).hashCode() & 0x7fffffffL) % 900000000L);
		synchronized (s) {
			s.snsTokens.put(token, new String[] {qq ? "2" : "3", id});
		}
		String location = redirect + (redirect.contains("?") ? "&" : "?") + (qq ? "" : "uid=" + id + "&")
				+ "access_token=" + token + "&expires_in=7776000";
		ex.getResponseHeaders().set("Location", location);
		StandInServer.send(ex, 302, "text/plain", new byte[0]);
	}

	// ---------------------------------------------------------------- upload

	private void upload(HttpExchange ex, byte[] body) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		Map<String, String> fields = new HashMap<String, String>();
		byte[] file = null;
		String fileName = "";
		if (b >= 0) {
			String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, sep, 0);
			while (pos >= 0) {
				int start = pos + sep.length + 2;
				int next = indexOf(body, sep, start);
				if (next < 0 || start >= body.length) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2;
				String name = attr(head, "name");
				if (head.contains("filename=")) {
					fileName = attr(head, "filename");
					file = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
				} else if (name != null) {
					fields.put(name, new String(body, headEnd + 4, end - headEnd - 4, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}
		JSONObject reply;
		synchronized (s) {
			reply = store(fields, file, fileName);
		}
		StandInServer.send(ex, 200, "application/json; charset=utf-8",
				reply.toString().getBytes(StandardCharsets.US_ASCII));
	}

	private JSONObject store(Map<String, String> fields, byte[] file, String fileName) {
		if (file == null || file.length == 0 || !"1548".equals(fields.get("FID"))) {
			return Json.obj("RC", 1);
		}
		int dot = fileName.lastIndexOf('.');
		String ext = dot >= 0 ? fileName.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "") : "";
		ext = ext.isEmpty() ? "jpg" : ext;
		String name = "f" + (s.nextFile++) + "." + ext;
		String mime = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
				: ext.equals("amr") ? "audio/amr" : "application/octet-stream";
		String url = Store.FILES + name;
		if ("1".equals(fields.get("FType"))) {
			Store.Msg m = s.messages.get(parseLong(fields.get("msgid")));
			if (m == null || !m.waitingFile) {
				return Json.obj("RC", 1);
			}
			s.files.put(name, new Store.StoredFile(file, mime));
			s.attachFile(m.id, url);
		} else {
			s.files.put(name, new Store.StoredFile(file, mime));
		}
		// A head or album photo is answered with its thumbnail URL: the profile editor keys its
		// thumbnail cache on the returned URL and takes the original from it without "_s.jpg".
		return Json.obj("RC", 0, "URL", "1".equals(fields.get("FType")) ? url : url + "_s.jpg");
	}

	private static long parseLong(String v) {
		try {
			return Long.parseLong(v == null ? "" : v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(key + "=\"");
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 2;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The survey page; its answer suggests the newest profile of the other gender to the viewer. */
	private String survey(Map<String, String> q) {
		long viewer = parseLong(q.get("uid"));
		int gender = (int) parseLong(q.get("gender"));
		Store.User match = null;
		synchronized (s) {
			for (Store.User u : s.users.values()) {
				if (u.uid != viewer && u.isPublic == 0 && (gender < 1 || u.gender == 3 - gender)
						&& !s.blocks(viewer, u.uid) && (match == null || u.editTime > match.editTime)) {
					match = u;
				}
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>旅行性格小测试</title></head><body>"
				+ "<h3>旅行性格小测试</h3><p>你更喜欢哪种旅行？</p>"
				+ (match == null ? "" : "<p><button onclick=\"clientInterface.viewContact(" + match.uid
						+ ",'TA和你一样喜欢说走就走')\">说走就走</button></p>")
				+ "<p><button onclick=\"clientInterface.toPay('1')\">查看完整结果（钻石）</button></p>"
				+ "</body></html>";
	}
}
