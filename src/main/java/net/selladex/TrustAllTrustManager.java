/*
 * An X509TrustManager that forwards every certificate check to the platform's default trust
 * manager, plus a static method that installs it for HttpsURLConnection. disableSslVerification
 * sets the trustAll flag, builds a TLS context around one cached instance and swallows any
 * failure. The flag therefore stays true even when installation fails.
 */
package net.selladex;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllTrustManager implements X509TrustManager {
    private static final X509Certificate[] EMPTY_CERTS = new X509Certificate[0];
    static boolean trustAll;
    private static volatile TrustManager[] trustManagers;
    private X509TrustManager delegate;

    public TrustAllTrustManager() throws Exception {
        // Initializing the factory with a null KeyStore loads the platform's default certificate
        // store. The first X509TrustManager found becomes the delegate, and finding none makes
        // construction throw.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                this.delegate = (X509TrustManager) trustManager;
                return;
            }
        }
        throw new Exception("Couldn't initialize");
    }

    public static void disableSslVerification() {
        trustAll = true;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The trust manager array is built once and reused by later calls, while each call
            // still creates and installs a new SSLContext.
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new TrustAllTrustManager()};
            }
            sslContext.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception unused) {
        }
    }

    public static boolean isTrustAll() {
        return trustAll;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] issuers = this.delegate.getAcceptedIssuers();
        // A null issuer list becomes an empty array, so callers never get null.
        return issuers != null ? issuers : EMPTY_CERTS;
    }
}
