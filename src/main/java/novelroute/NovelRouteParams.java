package novelroute;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a novel route (the window a novel link opens) is started with: key/value pairs such
 * as the book id, entry and view type, read back by the window and its helpers. A value read as
 * the wrong type, or missing, gives the default.
 */
public class NovelRouteParams {

    private final Map<String, Object> values = new HashMap<>();

    public NovelRouteParams put(String key, Object value) {
        if (key != null) {
            values.put(key, value);
        }
        return this;
    }

    public NovelRouteParams putString(String key, String value) {
        return put(key, value);
    }

    public NovelRouteParams putInt(String key, int value) {
        return put(key, value);
    }

    public NovelRouteParams putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public int getInt(String key, int defValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return defValue;
    }

    /** All values, keyed by name (read-only view). */
    public Map<String, Object> getValues() {
        return java.util.Collections.unmodifiableMap(values);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
