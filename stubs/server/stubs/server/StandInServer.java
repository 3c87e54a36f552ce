/*
 * Stand-in for the app's backend, which can't be had: one process serving
 *  - HTTP on 127.0.0.1:80 for server.example (/doc/..., RemoteApi), api.server.example (/doc/...,
 *    Volley), upload.example (/upload/LBHttpUploadServlet, /files/...), stats.example (the
 *    statistics plugin, StatisticsEndpoints) and the sign-in stand-in pages (below); routing is
 *    by path, on any host;
 *  - HTTPS on 127.0.0.1:443 (self-signed certificate for graph.qq.com, graph.z.qq.com,
 *    api.weibo.com; the app trusts any certificate) with the same routes: the QQ authorize page
 *    /oauth2.0/authorize and open-id reply /moc2/me, the Weibo authorize page /oauth2/authorize;
 *  - TCP on 127.0.0.1:8001, named to the app in the login reply as SIP "server.example", SPT 8001.
 * The app reaches it only through the hosts file (-Djdk.net.hosts.file) that maps those names to
 * 127.0.0.1. Wire formats: /work/shared/gaps/server.md.
 *
 * TCP request FIDs (the reply carries the same FID):
 *   260 CreateMessage      264 UploadComplete     266 SyncResource (fixed by the code)
 *   269 SetBlackList (fixed) 270 ProsecuteContact 271 CheckResource (fixed)
 *   273 EditProfile        274 ResetPassword      517 EditPlan (reply also RVC = plan version)
 *   518 GetPlan
 * Pushes: 261 chat message, 515 travel companion, 1546 signed in elsewhere. Statistics config.json:
 * FID 3847.
 *
 * Tests: StandInServer.start() in @BeforeClass, StandInServer.stop() in @AfterClass (both
 * idempotent); start() returns the Store (verification codes, update offer). Program:
 * java -cp target/test-classes:<android-all jar (org.json)> stubs.server.StandInServer
 * [--empty] [--http N] [--https N] [--tcp N]   (seeds demo users unless --empty; the app side needs
 * -Djdk.net.hosts.file=hosts). -Dstandin.verbose=true logs every request and frame.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

	/** The TCP host name given to the app (SIP); it must be in the hosts file. */
	public static final String TCP_HOST = "server.example";

	/** One HTTP route: the request's JSON body → the reply object (run under the store's lock). */
	interface Route {
		JSONObject handle(JSONObject request) throws Exception;
	}

	private static StandInServer current;

	private static final boolean VERBOSE = Boolean.getBoolean("standin.verbose");

	final Store store = new Store();
	final int tcpPort;
	private final TcpServer tcp;
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService pool;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final OuterApi outer;

	private StandInServer(int httpPort, int httpsPort, int tcpPort) throws Exception {
		tcp = new TcpServer(store, tcpPort);
		this.tcpPort = tcp.port();
		store.tcp = tcp;
		outer = new OuterApi(store);
		new HttpApi(this).register(routes);
		new SocialApi(store).register(routes);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
			http.createContext("/", this::handle);
			http.createContext("/statistics/", new StatisticsEndpoints(store));
			http.setExecutor(pool);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", this::handle);
			https.createContext("/statistics/", new StatisticsEndpoints(store));
			https.setExecutor(pool);
		} catch (Exception e) {
			tcp.close();
			throw e;
		}
		http.start();
		https.start();
	}

	/** Starts the stand-in on ports 80, 443 and 8001 unless it runs already; returns its store. */
	public static synchronized Store start() throws Exception {
		return start(80, 443, 8001);
	}

	public static synchronized Store start(int httpPort, int httpsPort, int tcpPort) throws Exception {
		if (current == null) {
			current = new StandInServer(httpPort, httpsPort, tcpPort);
		}
		return current.store;
	}

	/** Stops the stand-in and drops its state; does nothing when it is not running. */
	public static synchronized void stop() {
		if (current != null) {
			current.http.stop(0);
			current.https.stop(0);
			current.tcp.close();
			current.pool.shutdownNow();
			current = null;
		}
	}

	public static void main(String[] args) throws Exception {
		int httpPort = 80, httpsPort = 443, tcpPort = 8001;
		boolean demo = true;
		for (int i = 0; i < args.length; i++) {
			if ("--empty".equals(args[i])) {
				demo = false;
			} else if ("--http".equals(args[i])) {
				httpPort = Integer.parseInt(args[++i]);
			} else if ("--https".equals(args[i])) {
				httpsPort = Integer.parseInt(args[++i]);
			} else if ("--tcp".equals(args[i])) {
				tcpPort = Integer.parseInt(args[++i]);
			}
		}
		Store store = start(httpPort, httpsPort, tcpPort);
		if (demo) {
			store.seedDemo();
		}
		log("running: http " + httpPort + ", https " + httpsPort + ", tcp " + tcpPort
				+ (demo ? "; demo accounts demo1..3@server.example, password 123456" : ""));
		Thread.currentThread().join();
	}

	static void log(String s) {
		System.out.println("[stand-in] " + s);
	}

	static void debug(String s) {
		if (VERBOSE) {
			log(s);
		}
	}

	/** TLS with the self-signed certificate below (CN graph.qq.com, SAN graph.qq.com, graph.z.qq.com,
	 * api.weibo.com, localhost), so the sign-in hosts can be served over https. */
	private static SSLContext tls() throws Exception {
		char[] pass = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = body(ex);
			debug("http " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " "
					+ new String(body, 0, Math.min(body.length, 400), StandardCharsets.UTF_8));
			if (outer.serveRaw(ex, path, body)) {
				return;
			}
			Route route = routes.get(path);
			if (route == null) {
				send(ex, 404, "text/plain; charset=utf-8", "no such path".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String text = new String(body, StandardCharsets.UTF_8).trim();
			JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
			JSONObject reply;
			synchronized (store) {
				reply = route.handle(request);
			}
			debug("http reply " + reply);
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(ex, 400, "text/plain; charset=utf-8", ("bad JSON: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			log("http failure: " + e);
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		return in.readAllBytes();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** PKCS12 keystore (password "standin") made once with keytool: RSA 2048, valid 100 years. */
	private static final String KEYSTORE = "MIIKRgIBAzCCCfAGCSqGSIb3DQEHAaCCCeEEggndMIIJ2TCCBbAGCSqGSIb3DQEHAaCCBaEEggWdMIIFmTCCBZUGCyqGSIb3"
			+ "DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFH5lDGkNVCOjMnjTUJAzpqgn9T+zAgInEAIB"
			+ "IDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQSlDywXGc6/R70E8YW2VJbASCBNC0PFDIQuVCzWV7M7w9mqRw7oR/Ue7m"
			+ "H1wZzNEqVhT7oZE7rI26f9tI0A1S/E1laLeP6lUoUWYEj6XCmJTeX0owp2+Zii2Hkt7nWMHCvTe/MQS7XfyWdGZ9fHRXeeBf"
			+ "8kVms5n1P49bt3j+ioEH28Rz2xrHVni+KRfrbUUWu6B9X3tnKlA+gK30rbOZqdCaWK/BwLh0SRLIo++pHcvVi5JmfJZBdwrA"
			+ "c31bsA1e9cuiqA/jm/kg/FefkLN+q7BhGULXqPhmI2MOsGIrO/BpsYIWCnK1ZbgdQZoypzxlIyKY3ZdNxUTpO+cuINBUX2qh"
			+ "LhgLuJPuCOYu7RcwHPH6bfRHR+GUhpfBOOI44gSsIb3Igpe3k/U0ZTkGbUz4BoUjCtGKXmvKC3ueiVbnLPqsyVR4olltqfpr"
			+ "E5ElYolEr3oIDWkzOtPbnwjreoi5Xtpqhct+DY5zfi22esKz8aG8rMAXDB2LrV47Vzfsefi+AoiBJSrJf8CUVCkGa29Pboq4"
			+ "Q+Vn1yNF8sQ+d8rx98uFCrreUMhZKsGRd37z6zF1o2GZVmR3ywZcEJQv4SurDSmmbZhsLyC05yvpZ1KE7MUHEUITd3i3nKVb"
			+ "HiSnLhjdwUR5fHkoys1FPrnUw2Gr8c0WGwKq9D8uNudVUhXbEq66QBXA7ul6RA1Rk95BUVmrlHgrr4BFTI2+7SZSFC2AYBag"
			+ "R5pRqJrOxQ08fWXfT/F6/N4Yra2kYNGQqmaxhBiAW0uxVUIb4R9S1WiViP0DnjX1BlFNc6fGkffgwl98rQPmKPjszsZl+qrP"
			+ "H8Nboe9AmrPkvWai1f2x0XCXzaD4X+InnKf2v0/jW5oVsBvjNjN+L+2ukXUjIKxC9aJHsd4xOs2AX1J828b4q/Og/V7psJak"
			+ "KTZhuilbmWbOIspvWIsNpy0bHQMzxFVFkonN7/0/xlUcEZnfGpJSiZ+Mlqukvy0+oJwGLswo+dIsRmj/alKE6nyP/09b9gXo"
			+ "Ez03rHHZhRI06E1W5Vj4xg7xRfhQIv3qm+Jo2FAfVd1uyS/wUqsLL3Fd2p6JsGZe32XPHO7mCYG1aqQ07DaqWYYg+UnxjDJW"
			+ "PjjJZtW22frEVlCXwc5Oxw0oroJHkW9mDqjQoxONK9PhMkqxH2KNnZlVmHKyfM3tWizAAnYtInhXidUtyzkGzZY0jXxKtYB0"
			+ "aXv5EPc2DKEUQsX2080cKvtDsnDiUCDjeunH/3ir0HHb4k95GeVn5FmDILHA7+adoaQj6Z1qrnv3igN7mtRu2NLZT+1f1bjn"
			+ "k76GGMctoRFt+EItQWfL2kmBPCBni5h/kqkKxmrcPm1KK2RTeFBn3c+UBJT1lZ2RBscdYlSJLd/13Vq9RAAgcEnbKQbSUBnv"
			+ "rXi4lfR4kpT/sMNTenX0+oa3Ak+H9mH7ZRV3SyZmJSK9Xf37zwCmBYN5Vb0jvKAX6805Zj7gXrKNPu/98jRUF2vJ0hLgeFlz"
			+ "nodkkwfF8nY0SiHE6jtWtWGQKwQvMIxz7+lak55cCR0Mubq0WfQuoYAzX0B1SXxC02gqFqEqdkRjkuh6PJZRPm9pljGowtVn"
			+ "QHO34iYupURNUCYX3rXJwbJOw5T/8tOvH9V+uYXNvDAeowF3dVvfagdyM6LYcbOg6od3R3qvlHz3kDFCMB0GCSqGSIb3DQEJ"
			+ "FDEQHg4AcwB0AGEAbgBkAGkAbjAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3NDMzODUyMDc3MIIEIQYJKoZIhvcNAQcGoIIE"
			+ "EjCCBA4CAQAwggQHBgkqhkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFODwPzkx5z0COUe3st7prWAs"
			+ "b/VyAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQNh8TiJYm3jUnkyc7y/SxP4CCA5ADas1jo8FhEpi1z0bu"
			+ "wT8PlZmWARA7S/z4ZCrvyvp8PcPOmXx9HdnBooFnycyWarW9fIPCTWoUv6A2ByFPkGQ8GLfk9EQlB0PK+RHisalXbrMCQ/j9"
			+ "AgZxEh55JfTGh3zeVmtviMXtuzpQgnUShIx2Bu5zuwfjMWjPseC4b+7BB/sEjyw0BSWFy2YCCIetVtuk5I35o0VTrKJuMyuh"
			+ "OMPxeInkklX1GEdzMQzW/IDVOJeXUDspLkQggITvBxsd1ouRz/8/DPx3xzY5jhXCSZLpdNAjyKLuMs5RqkKXcBosgFKtCZGE"
			+ "XoYn8Hz3z22wi0I5aiXSZNt+2AzlYLj8FE7R05wRPEgvi9ZPlWk+THr8wm5Dg8ndZrTiPR+AVIkqVMh43Vkgmxj0wY9KeFWQ"
			+ "qhmczADPyS9qIGmj//CjychgQ2uvXk4EpoQFRMIyO10LX8/DuNqJBwNCyDHqGf0zZUolfJvy17spGwXwLG51na00ysDq62ef"
			+ "Qg5XmrfjxVz6xGMTLd83+tbtOFkpRPg2kBGsnJXCpZhe8d0bua6UmwdqB4Wapm/0FjpsTHV93gvaPnTNvErZm+mlSXdFR80g"
			+ "7O36GudWimjs5UMSJM5a5S/wA6l+n+yUeRNpMH3QkCa8uZjqYcQ2nnataNBCFwc345038gejdLgmHhWO6rUVJX4+CB9JDH7b"
			+ "qCbI1HbEKOaC8jXZgcVmkvOzt4HX82nPO+zvBp1E9zdj4jaMeOQjDWOsEPXec2cZFYwtC90Ym94UIzijgfEYGO7lY5SAEBAg"
			+ "YC0PvGSr+i1IYEQeqj5VAFigYp+PXezrIISZXy+aa8R2jnadJuZGjwE2llNbca4IanUxuMZAUGBHw6BpBWDbhDsyvahOzEof"
			+ "GU40IC2tXjYH82e2RXoBmayCOKXPjV/yJy34Sva24Ce5gBhrpJ2NG2Gd2VThv90rbAE9ikT7Y40CD0L+AjeeC3HG1rxBjS+Y"
			+ "oZd2QUEnUb0stTTqOds5Ef0vwBmN3jVzgO4S0xXOah8VU4FQPJMWHIsQ2RJPtkaLq3pBOZ43xFpGq6WUSOcfHMu9NpQ//spF"
			+ "8YP2QXqY6aA3DsvjEn7NQ4+dg+ehhmUgzwhqeT4FOEb28phNjG2fXXY8HUpXZRcSR87lhnd3womFaYH5iXFucwQRYpeU/3sH"
			+ "D8L5kMbt/CIVn/tABQzpNx93YiglsTxjazZM6c7RBEq8if8wTTAxMA0GCWCGSAFlAwQCAQUABCC1+F+6YO2RcGTOG24kEBR8"
			+ "WUqjFcgCGuaivSMRwGuVTQQUj4dTDchrcVdqTOD05PmZCIgvEUQCAicQ";
}
