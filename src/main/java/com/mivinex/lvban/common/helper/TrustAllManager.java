/*
 * Implements X509TrustManager by handing every check to the platform's default X509 trust manager.
 * Certificate chains are therefore accepted or rejected exactly as the system trust store decides.
 * The constructor finds that manager once and fails if none exists.
 */
package com.mivinex.lvban.common.helper;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    final TrustAllSocketFactory factory;

    // platform trust manager that performs the actual certificate checks
    private final X509TrustManager systemManager;

    TrustAllManager(final TrustAllSocketFactory factory)
            throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = factory;

        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager offered is used; any others are ignored.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Failing here keeps systemManager from ever being null, so the three check methods can
        // call it without a guard.
        if (found == null) {
            throw new KeyStoreException("no X509TrustManager available");
        }
        systemManager = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] Chain, String authType)
            throws CertificateException {
        systemManager.checkClientTrusted(Chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] Chain, String authType)
            throws CertificateException {
        // Throws CertificateException for a chain the platform does not trust, which aborts the
        // TLS handshake.
        systemManager.checkServerTrusted(Chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return systemManager.getAcceptedIssuers();
    }

}
