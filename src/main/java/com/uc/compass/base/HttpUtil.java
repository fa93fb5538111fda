package com.uc.compass.base;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** HTTP helpers of the container. */
public final class HttpUtil {
    private HttpUtil() {
    }

    /** Whether url starts with http:// or https:// (any case). */
    public static boolean isHttpScheme(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    public static boolean isGetOrPostMethod(String method) {
        return "GET".equalsIgnoreCase(method) || "POST".equalsIgnoreCase(method);
    }

    /**
     * Header lines ("Name: value", one a line; a status line is skipped) as a map. Returns null
     * for null input; a repeated name keeps its values joined by ", ".
     */
    public static Map<String, String> convertToHeaders(String rawHeaders) {
        if (rawHeaders == null) {
            return null;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : rawHeaders.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0 || line.startsWith("HTTP/")) {
                continue;
            }
            put(headers, line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** A multi-valued header map as a map of joined values; null for null input. */
    public static Map<String, String> convertToHeaders(Map<String, ? extends List<String>> multiHeaders) {
        if (multiHeaders == null) {
            return null;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, ? extends List<String>> entry : multiHeaders.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                put(headers, entry.getKey(), value);
            }
        }
        return headers;
    }

    private static void put(Map<String, String> headers, String name, String value) {
        String old = headers.get(name);
        headers.put(name, old == null ? value : old + ", " + value);
    }
}
