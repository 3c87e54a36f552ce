/*
 * Sets up one Apache HttpClient over a thread-safe connection pool and runs GET and POST requests
 * on it. The constructor runs only through the synchronized getInstance and fills the static
 * client field. executeGet and executePost are static and read that field, so getInstance must run
 * first or they throw NullPointerException. executeGet returns the body stream only for a 200
 * reply, unwrapping gzip, and aborts otherwise. executePost returns the raw response. Both methods
 * draw on the same pool of three connections.
 */
package com.mivinex.lvban.common.helper;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class HttpClientManager {

    private static HttpClientManager mInstance;

    /**
     * Shared by executeGet and executePost; stays null until the first getInstance call runs the
     * constructor.
     */
    private static DefaultHttpClient client = null;

    /**
     * Holds the https socket factory, or null when setting it up failed, in which case no https
     * scheme is registered below.
     */
    private static SSLSocketFactory sslFactory = null;

    private HttpClientManager() {

        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        /**
         * 连接池管理
         */
        long delay = 10 * 1000;
        // Longest wait for a free pooled connection: 10 * 1000 = 10000 ms, after which the request
        // fails rather than queuing indefinitely.
        ConnManagerParams.setTimeout(params, delay);

        /**
         * 设置连接超时时间
         */
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        /**
         * 设置socket超时时间
         */
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);

        /**
         * 设置每个路由的最大连接数
         */
        ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(3);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRouteBean);

        // The total cap equals the per-route cap of 3, so three requests in flight to one host
        // fill the whole pool, and a fourth, to any host, waits up to the 10 s pool timeout.
        ConnManagerParams.setMaxTotalConnections(params, 3);

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null, null);

            // The library's default factory checks server certificates against the platform trust
            // store; the browser-compatible verifier then matches the host name against the
            // certificate, letting a wildcard cover any depth of subdomain.
            sslFactory = SSLSocketFactory.getSocketFactory();
            sslFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        } catch (Exception e) {
            e.printStackTrace();
            // After a failure only http works; an https request then fails because the client
            // finds no registered scheme for it.
            sslFactory = null;
        }

        SchemeRegistry schemeRegistry = new SchemeRegistry();

        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        if (sslFactory != null)
            schemeRegistry.register(new Scheme("https", sslFactory, 443));

        final ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(
                params, schemeRegistry);

        // One client over one thread-safe manager, so callers on different threads share the pool.
        client = new DefaultHttpClient(clientConnectionManager, params);

    }

    /**
     * Synchronized so two threads racing on first use cannot build two pools and overwrite the
     * static client twice.
     */
    public static synchronized HttpClientManager getInstance() {
        if (mInstance == null)
            mInstance = new HttpClientManager();
        return mInstance;
    }

    /**
     * Returns null when the status is not 200 or the reply has no body; otherwise the caller must
     * close the returned stream to free its connection.
     */
    final static InputStream executeGet(HttpGet get) throws ClientProtocolException, IOException {

        InputStream in = null;

            HttpResponse response = client.execute(get);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // Aborting drops the connection, so an unread error body does not keep holding a
                // pool slot.
                get.abort();
            } else {
                HttpEntity entity = response.getEntity();

                if (entity != null) {

                    Header header = response.getFirstHeader("Content-Encoding");
                    // The header value is compared case-insensitively, so "GZIP" is unwrapped too;
                    // any other encoding is passed through undecoded.
                    if (header != null
                            && header.getValue().equalsIgnoreCase("gzip")) {
                        in = new GZIPInputStream(entity.getContent());
                    } else {
                        in = entity.getContent();
                    }
                } else {
                    get.abort();
                }
            }

        return in;

    }

    /**
     * Unlike executeGet, any status code is returned; the caller must read the body so the
     * connection goes back to the pool. A null post is rejected with IllegalAccessException before
     * anything is sent.
     */
    final static HttpResponse executePost(HttpPost post) throws ClientProtocolException, IOException, IllegalAccessException {

            if (post != null) {
                HttpResponse response = client.execute(post);
                return response;
            } else {
                throw new IllegalAccessException("param post is null!");
            }

    }

}
