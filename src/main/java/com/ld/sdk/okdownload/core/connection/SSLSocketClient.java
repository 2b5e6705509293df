/*
 * Supplies three TLS pieces for downloads: the platform's default X509 trust manager, cached after
 * the first lookup; an SSLContext socket factory built on that trust manager; and the default
 * hostname verifier.
 */
package com.ld.sdk.okdownload.core.connection;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 下载用的 SSL 设置：系统信任的证书与默认主机名校验
 */
public class SSLSocketClient {
    private static X509TrustManager trustManager;

    public static synchronized X509TrustManager getX509TrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                // The loop keeps the last X509TrustManager it finds, and every later call reuses
                // the cached one.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                    }
                }
            } catch (Exception e) {
                // Checked security exceptions are rethrown unchecked, so callers need no try
                // block.
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // A new SSLContext is created on each call; only the trust manager is cached.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{getX509TrustManager()}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
