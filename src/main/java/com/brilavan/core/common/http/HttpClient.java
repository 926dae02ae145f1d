/*
 * Performs blocking HTTP GETs with 10-second connect and read timeouts and returns the whole body,
 * decoded as UTF-8, inside a Response. It must run off the main thread, because it waits for the
 * network.
 */
package com.brilavan.core.common.http;

import com.brilavan.core.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    public static class Response {
        private final String body;

        Response(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    /** A GET whose body is "" on any I/O failure. */
    public Response get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Response(out.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.error("HttpClient", "GET " + url + " failed: " + e);
            return new Response("");
        } finally {
            // Runs on success and failure alike; when the URL fails to parse, connection is still
            // null and is skipped.
            if (connection != null) connection.disconnect();
        }
    }
}
