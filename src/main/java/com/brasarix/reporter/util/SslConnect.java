/*
 * Builds an HTTPS connection set up for POST with the given connect and read timeouts in
 * milliseconds, without connecting; if opening the URL throws IOException, the stack trace is
 * printed and null returned.
 */
package com.brasarix.reporter.util;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SslConnect {

    /**
     * HTTPS 연결 준비 (연결은 하지 않음). 준비하지 못하면 null.
     */
    public static HttpsURLConnection postHttps(String url, int connectTimeout, int readTimeout) {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            return connection;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
