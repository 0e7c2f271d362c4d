/*
 * Sends a JSON object as a UTF-8 POST body and parses the response body as a JSON object, with
 * 10-second connect and read timeouts. When the reporter.server system property is set and
 * non-empty, it replaces the scheme and host part of the URL, so the same path reaches another
 * server. Error responses are read and parsed like successful ones; a status of 400 or more with
 * no error body raises IOException instead.
 */
package com.brasarix.reporter.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON POST 요청. 시스템 속성 reporter.server (예: http://127.0.0.1:8080)가 있으면 URL의 scheme과 host를 그것으로 바꾼다.
 */
public class ConnectionHandler {

    public static final String SERVER_PROPERTY = "reporter.server";

    public static JSONObject postJsonToPost(String url, JSONObject jsonObject) throws IOException, JSONException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // The pattern matches a lowercase scheme, "://" and everything up to the first slash,
            // so host and port are both replaced and the path is kept; an uppercase scheme does
            // not match and the URL stays as given.
            url = url.replaceFirst("^[a-z]+://[^/]+", server);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(jsonObject.toString().getBytes("UTF-8"));
            os.close();

            InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (is == null) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body is joined into one string before
            // parsing.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return new JSONObject(sb.toString());
        } finally {
            // Runs whether the request returns or throws, so the connection is released in both
            // cases.
            connection.disconnect();
        }
    }
}
