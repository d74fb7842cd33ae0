/*
 * Builds an SSLSocketFactory from an SSL context initialised with the platform's default key and
 * trust managers. It also offers a hostname verifier that defers to HttpsURLConnection's default
 * verifier. Failures surface as a null factory rather than an exception.
 */
package com.landalia.utils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 证书管理工具类
 */
public class SSlUtiles {
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates the whole decision, so it accepts exactly the hosts the default verifier
            // accepts.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = getSSLContext();
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }
    private static SSLContext getSSLContext(){
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sc.init(null, null, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
        return sc;
    }
}
