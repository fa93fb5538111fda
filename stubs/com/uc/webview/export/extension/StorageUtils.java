/*
 * Stand-in for the web engine SDK's StorageUtils (com.uc.webview.export.extension), which no
 * public registry serves: the engine's stores. Precached resources are kept here per URL until
 * they expire ("maxAge" seconds from "startTime") or, when "useOnce" is "1", until they are
 * served once; WebView serves them for requests its client does not answer. The engine's saved
 * form logins live in the engine, which is absent here, so there are none to hand over.
 */
package com.uc.webview.export.extension;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class StorageUtils {
    private static final class Entry {
        final String mimeType;
        final String encoding;
        final int statusCode;
        final String reason;
        final Map<String, String> headers;
        final byte[] body;
        final long expiresAt;
        final boolean useOnce;

        Entry(WebResourceResponse response, byte[] body, long expiresAt, boolean useOnce) {
            this.mimeType = response.getMimeType();
            this.encoding = response.getEncoding();
            this.statusCode = response.getStatusCode();
            this.reason = response.getReasonPhrase();
            this.headers = response.getResponseHeaders();
            this.body = body;
            this.expiresAt = expiresAt;
            this.useOnce = useOnce;
        }
    }

    private static final Map<String, Entry> sPrecache = new HashMap<>();

    private StorageUtils() {
    }

    public static void precacheResources(Map<String, WebResourceResponse> resources, Map<String, String> options) {
        if (resources == null || resources.isEmpty()) {
            return;
        }
        long start = parseLong(options != null ? options.get("startTime") : null, System.currentTimeMillis());
        long maxAge = parseLong(options != null ? options.get("maxAge") : null, -1L);
        long expiresAt = maxAge >= 0 ? start + maxAge * 1000L : Long.MAX_VALUE;
        boolean useOnce = options != null && "1".equals(options.get("useOnce"));
        for (Map.Entry<String, WebResourceResponse> e : resources.entrySet()) {
            WebResourceResponse response = e.getValue();
            if (e.getKey() == null || response == null) {
                continue;
            }
            byte[] body;
            try {
                body = readAll(response.getData());
            } catch (IOException ex) {
                continue;
            }
            synchronized (sPrecache) {
                sPrecache.put(e.getKey(), new Entry(response, body, expiresAt, useOnce));
            }
        }
    }

    public static void clearPrecacheResources(String[] urls) {
        synchronized (sPrecache) {
            if (urls == null) {
                sPrecache.clear();
                return;
            }
            for (String url : urls) {
                sPrecache.remove(url);
            }
        }
    }

    /** The precached response for the URL, or null when none is kept or it has expired. */
    public static WebResourceResponse getPrecacheResource(String url) {
        if (url == null) {
            return null;
        }
        Entry entry;
        synchronized (sPrecache) {
            entry = sPrecache.get(url);
            if (entry == null) {
                return null;
            }
            if (System.currentTimeMillis() > entry.expiresAt) {
                sPrecache.remove(url);
                return null;
            }
            if (entry.useOnce) {
                sPrecache.remove(url);
            }
        }
        return new WebResourceResponse(entry.mimeType, entry.encoding, entry.statusCode,
                entry.reason, entry.headers, new ByteArrayInputStream(entry.body));
    }

    /** Hands over the logins the engine saved: none, as no engine store exists here. */
    @SuppressWarnings("rawtypes")
    public static void getAllUsernamePassword(Context context, ValueCallback callback) {
        if (callback != null) {
            callback.onReceiveValue(new Map[0]);
        }
    }

    private static long parseLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
