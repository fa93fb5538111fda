/*
 * Widget settings stored in one SharedPreferences file opened through SharedPreferencesUtils. A
 * shared instance reads and writes values by their runtime type: String, Integer, Boolean, Float
 * and Long go to the matching getter or putter, and any other type is stored as JSON by fastjson.
 * Log lists are stored as a JSON array of {"log": text} objects. Writes use commit, which is
 * synchronous. While prefs is null, every method returns its default or does nothing.
 */
package app.widget2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetPrefs {

    public SharedPreferences prefs;


    private static volatile WidgetPrefs instance = null;

    /**
     * Double-checked locking on the volatile field builds one instance. Only the first call's
     * context is used, so if that context is null, prefs stays null for the process.
     */
    public static WidgetPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetPrefs.class) {
                if (instance == null) {
                    WidgetPrefs created = new WidgetPrefs();
                    if (context != null) {
                        created.prefs = SharedPreferencesUtils.getSharedPreferences(context, "quark_widget_sp_data");
                    }
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * defaultValue must not be null, because its class is read before the try and chooses the
     * getter. Any failure returns the default. Example: reading a key stored as a long with an
     * Integer default throws ClassCastException and yields the default. For other types, an empty
     * string also yields the default.
     */
    public Object get(String key, Object defaultValue) {
        String type = defaultValue.getClass().getSimpleName();
        Object value = defaultValue;
        if (prefs == null) return value;
        try {
            switch (type) {
                case "String":
                    value = prefs.getString(key, (String) defaultValue);
                    break;
                case "Integer":
                    value = prefs.getInt(key, (Integer) defaultValue);
                    break;
                case "Boolean":
                    value = prefs.getBoolean(key, (Boolean) defaultValue);
                    break;
                case "Float":
                    value = prefs.getFloat(key, (Float) defaultValue);
                    break;
                case "Long":
                    value = prefs.getLong(key, (Long) defaultValue);
                    break;
                default: {
                    String json = prefs.getString(key, "");
                    if (!json.equals("") && json.length() > 0)
                        value = JSON.parseObject(json, defaultValue.getClass());
                }
            }
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * A null prefs, an empty string or a parse error gives the entries read so far, which may be
     * none. Each element must be an object with a "log" string.
     */
    public List<String> getLogList(String key) {
        List<String> result = new ArrayList<>();
        if (prefs == null) return result;
        String mapJson = prefs.getString(key, "");
        if (TextUtils.isEmpty(mapJson)) {
            return result;
        }
        try {
            JSONArray jsonArray = new JSONArray(mapJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                result.add(jsonObject.getString("log"));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * True means no exception was thrown; commit's own result is not checked. A null value fails
     * at getClass and returns false.
     */
    public boolean put(String key, Object value) {
        Objects.toString(value);
        boolean b = false;
        if (prefs == null) return b;
        try {
            Editor editor = prefs.edit();
            switch (value.getClass().getSimpleName()) {
                case "String":
                    editor.putString(key, (String) value);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) value);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) value);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) value);
                    break;
                case "Long":
                    editor.putLong(key, (Long) value);
                    break;
                default: {
                    editor.putString(key, JSON.toJSONString(value));
                }
            }
            editor.commit();
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    /**
     * A null or empty list is stored as "", which getLogList reads back as an empty list.
     */
    public void putLogList(String key, List<String> list) {
        if (prefs == null) return;
        if (list != null && !list.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String str : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("log", str);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
            Editor editor = prefs.edit();
            editor.putString(key, jsonArray.toString());
            editor.commit();
        } else {
            Editor editor = prefs.edit();
            editor.putString(key, "");
            editor.commit();
        }
    }
}
