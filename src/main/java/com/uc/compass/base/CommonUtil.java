package com.uc.compass.base;

import android.view.View;
import android.view.ViewParent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/** Small helpers of the container: URLs, flags, maps, views and the event scripts for pages. */
public final class CommonUtil {
    private static final int MAX_PRINT_URL_LENGTH = 200;

    private CommonUtil() {
    }

    /** The URL without its query and fragment. */
    public static String getPathUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    /** The URL without its fragment. */
    public static String stripUrlHash(String url) {
        if (url == null) {
            return null;
        }
        int h = url.indexOf('#');
        return h >= 0 ? url.substring(0, h) : url;
    }

    /** The URL as it may go into a log: without query or fragment, and cut to a sane length. */
    public static String getPrintUrl(String url) {
        String path = getPathUrl(url);
        if (path != null && path.length() > MAX_PRINT_URL_LENGTH) {
            path = path.substring(0, MAX_PRINT_URL_LENGTH) + "...";
        }
        return path;
    }

    /** Whether url is empty or the blank page. */
    public static boolean isBlankUrl(String url) {
        if (url == null) {
            return true;
        }
        String u = url.trim();
        return u.isEmpty() || u.equalsIgnoreCase("about:blank");
    }

    /** Whether every bit of flag is set in value. */
    public static boolean checkBit(int value, int flag) {
        return (value & flag) == flag;
    }

    public static <T> T nonNullOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * map[key] as a T, or defaultValue when it is missing or of another type. A number or a
     * "true"/"false" text is converted when T asks for it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T valueFromMap(Map map, String key, T defaultValue, Class<T> type) {
        if (map == null || key == null || type == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (type.isInstance(value)) {
            return (T) value;
        }
        try {
            if (type == String.class) {
                return (T) String.valueOf(value);
            }
            String s = String.valueOf(value).trim();
            if (type == Boolean.class) {
                if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                    return (T) Boolean.TRUE;
                }
                if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                    return (T) Boolean.FALSE;
                }
                return defaultValue;
            }
            if (type == Integer.class) {
                return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(s));
            }
            if (type == Long.class) {
                return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(s));
            }
            if (type == Float.class) {
                return (T) Float.valueOf(value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(s));
            }
            if (type == Double.class) {
                return (T) Double.valueOf(value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(s));
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue;
    }

    /** The nearest view above v (v itself included) that is a T, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T findParent(View v, Class<T> type) {
        Object current = v;
        while (current != null) {
            if (type.isInstance(current)) {
                return (T) current;
            }
            if (!(current instanceof View)) {
                return null;
            }
            ViewParent parent = ((View) current).getParent();
            current = parent;
        }
        return null;
    }

    /** The script that fires event on the page's window with detail as the event's detail. */
    public static String getWindowDispatchEventJS(String event, Object detail) {
        return "(function(){var e=new CustomEvent(" + JSONObject.quote(event) + ",{detail:"
                + toJs(detail) + "});window.dispatchEvent(e);})();";
    }

    /**
     * The script that fires type on the page's document with data as its detail; id (a callback
     * id or a target option) goes with it, so the page can tell who it is for.
     */
    public static StringBuilder getDispatchEventJS(String type, Object data, int id) {
        StringBuilder sb = new StringBuilder();
        sb.append("(function(){var e=new CustomEvent(").append(JSONObject.quote(type))
                .append(",{detail:").append(toJs(data)).append("});e.compassId=").append(id)
                .append(";document.dispatchEvent(e);})();");
        return sb;
    }

    private static String toJs(Object data) {
        if (data == null) {
            return "null";
        }
        if (data instanceof String) {
            String s = ((String) data).trim();
            if ((s.startsWith("{") && s.endsWith("}")) || (s.startsWith("[") && s.endsWith("]"))) {
                return s;
            }
            return JSONObject.quote((String) data);
        }
        if (data instanceof Map) {
            return new JSONObject((Map) data).toString();
        }
        if (data instanceof Collection) {
            return new JSONArray((Collection) data).toString();
        }
        if (data instanceof Number || data instanceof Boolean) {
            return String.valueOf(data);
        }
        return String.valueOf(data);
    }
}
