/*
 * Stands in for the page loading of Android's WebView, which Robolectric's WebView does not do:
 * the QQ / Weibo sign-in pages the app's OAuthDialog asks its WebView for are fetched from the
 * sign-in stand-in (stubs.server.OuterApi, reached through the hosts file), and the WebView's
 * client is told of each page start, redirect and finish, as a device's browser engine tells it.
 * The stand-in's self-signed certificate is trusted, as if installed on the device.
 */
package stubs.signin;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class WebViewPages {

	private WebViewPages() {
	}

	/** Loads the page last asked of the view, following redirects while the view stays shown. */
	public static void load(WebView view) throws Exception {
		WebViewClient client = shadowOf(view).getWebViewClient();
		String url = shadowOf(view).getLastLoadedUrl();
		for (int hops = 0; hops < 10 && url != null; hops++) {
			client.onPageStarted(view, url, null);
			if (!view.isAttachedToWindow() || !url.startsWith("http")) {
				return;
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (c instanceof HttpsURLConnection) {
				((HttpsURLConnection) c).setSSLSocketFactory(trustAll().getSocketFactory());
				((HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
			}
			int status = c.getResponseCode();
			String location = c.getHeaderField("Location");
			c.disconnect();
			if (status / 100 == 3 && location != null) {
				if (client.shouldOverrideUrlLoading(view, location)) {
					return;
				}
				url = location;
			} else {
				client.onPageFinished(view, url);
				return;
			}
		}
	}

	/** TLS that accepts any certificate: for reaching the sign-in stand-in before the device trusts it. */
	public static SSLContext trustAll() throws Exception {
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, new TrustManager[] {new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String type) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String type) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}}, null);
		return tls;
	}
}
