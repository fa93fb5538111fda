package com.alrivik.services.http;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request run off the main thread: a subclass names the address, method, headers and
 * body, turns the response body into its result (parseResponse, on the worker thread) and hears
 * the outcome on the main thread: onSuccess with the result, or onFailed with the reason.
 */
public abstract class HttpRequestTask {

    private static final int TIMEOUT_MS = 15000;

    public abstract String getUrl();

    /** "GET", "POST"... */
    public abstract String getMethod();

    /** Extra request headers, or null. */
    public abstract HashMap<String, String> getHeaders();

    /** The request body, or null or empty for none. */
    public abstract byte[] getBody();

    /** The result made from the response body (may be null for an empty response). */
    public abstract Object parseResponse(byte[] bytes);

    public abstract void onFailed(String error);

    public abstract void onSuccess(Object result);

    /** Sends the request on a worker thread. */
    public void start() {
        ThreadManager.execute(this::run);
    }

    private void run() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            postFailed("empty url");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            String method = getMethod();
            connection.setRequestMethod(TextUtils.isEmpty(method) ? "GET" : method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            HashMap<String, String> headers = getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            byte[] body = getBody();
            if (body != null && body.length > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                postFailed("http " + code);
                return;
            }
            byte[] response;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                response = buffer.toByteArray();
            }
            Object result = parseResponse(response);
            ThreadManager.runOnUiThread(() -> onSuccess(result));
        } catch (Exception e) {
            postFailed(e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postFailed(String error) {
        ThreadManager.runOnUiThread(() -> onFailed(error));
    }
}
