/*
 * String-keyed bag of loosely typed values, filled from JSON text, a JSONObject, a map or typed
 * puts. Getters coerce the stored value to the requested type and fall back to a default, or 0 for
 * getFloat, when the key is missing or the value cannot be converted. The cacheable flag, which
 * starts true, the name and the Class tag are only stored and returned.
 */
package lifecycle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMap {
    /**
     * Null values are allowed, and getValues returns this same instance, so changes made through
     * it show here.
     */
    private final Map<String, Object> values = new HashMap<>();
    private boolean cacheable = true;
    private Class<?> clazz;
    private String type;

    public DataMap() {

    }

    /**
     * Empty or malformed text leaves the map empty, because the JSONException is swallowed.
     */
    public DataMap(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject json = new JSONObject(string);
                putJson(json);
            } catch (JSONException ignore) {
            }
        }
    }

    public DataMap(JSONObject json) {
        putJson(json);
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    /**
     * getName and setName use the type field, while getType and setType use clazz.
     */
    public String getName() {
        return type;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * A non-Boolean value is true only when its toString is exactly "1" or "true", so "TRUE", 2 or
     * JSONObject.NULL give false. Only an absent key or a null value returns defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);

        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value != null) {
            String s = value.toString();
            return TextUtils.equals(s, "1") || TextUtils.equals(s, "true");
        } else {
            return defaultValue;
        }
    }

    /**
     * Absent, non-numeric or unparseable values give 0; for example "2.5" gives 2.5f.
     */
    public float getFloat(String key) {
        Object object = values.get(key);
        float ret = 0f;
        if (object instanceof Float) {
            ret = (float) object;
        } else if (object instanceof Number) {
            ret = ((Number) object).floatValue();
        } else if (object instanceof String) {
            try {
                ret = Float.parseFloat((String) object);
            } catch (Exception ignort) {
            }
        }
        return ret;
    }

    /**
     * intValue truncates, so a Double 3.9 gives 3. A string must parse as a decimal integer, so
     * "3.9" or "abc" leaves defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        Object object = values.get(key);
        if (object instanceof Integer) {
            value = (int) object;
        } else if (object instanceof Number) {
            value = ((Number) object).intValue();
        } else if (object instanceof String) {
            try {
                value = Integer.parseInt((String) object);
            } catch (Exception ignort) {
            }
        }
        return value;
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    /**
     * Any non-null value comes back through toString, so a stored 5 becomes "5"; only absent or
     * null values get defaultValue.
     */
    public String getString(String key, String defaultValue) {
        Object object = values.get(key);
        if (object instanceof String) {
            return (String) object;
        } else if (object != null) {
            return object.toString();
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the stored value only when it already is an instance of type, with no conversion, so
     * an Integer asked for as Long.class gives null.
     */
    @Nullable
    public <T> T getTyped(String key, Class<T> type) {
        Object object = values.get(key);

        if (object != null) {
            try {
                if (type.isInstance(object)) {
                    //noinspection unchecked
                    return (T) object;
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    public Class<?> getType() {
        return clazz;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putObject(String key, Object object) {
        values.put(key, object);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putAll(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        values.putAll(data);
    }

    /**
     * Copies each top-level key, overwriting equal keys. Nested objects and arrays are stored as
     * JSONObject and JSONArray, and JSON null as JSONObject.NULL. names() is null for an empty
     * object, which gives zero loop passes.
     */
    public void putJson(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            JSONArray names = json.names();
            int length = names != null ? names.length() : 0;

            for (int i = 0; i < length; i++) {
                String key = names.optString(i);
                Object value = json.opt(key);
                values.put(key, value);
            }
        } catch (Exception ignore) {
        }
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setName(String type) {
        this.type = type;
    }

    public void setType(Class<?> clazz) {
        this.clazz = clazz;
    }

}
