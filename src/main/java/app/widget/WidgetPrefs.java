/*
 * Wraps one SharedPreferences file in a lazily created singleton with typed get and put that
 * dispatch on the value's class name, plus a log-list format read and written by WidgetLogger.
 * Strings, integers, longs, floats and booleans use the matching SharedPreferences calls; any
 * other type is stored as a fastjson string and parsed back into the default value's class. Writes
 * use commit, so they block until saved. When prefs is null, every read returns its default or an
 * empty list and every write does nothing.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;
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
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WidgetPrefs instance = null;
    public SharedPreferences prefs = null;

    public static WidgetPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetPrefs.class) {
                if (instance == null) {
                    WidgetPrefs widgetPrefs = new WidgetPrefs();
                    // prefs is set only on the first call; if that call passes a null context it
                    // stays null for the life of the process, since later contexts are ignored.
                    if (context != null) {
                        widgetPrefs.prefs = SharedPreferencesUtils.getSharedPreferences(context, "quark_widget_sp_data");
                    }
                    instance = widgetPrefs;
                }
            }
        }
        return instance;
    }

    public Object get(String key, Object defaultValue) {
        // defaultValue must not be null: its class picks the getter and this line runs outside the
        // try. A stored value of another type makes the getter throw, which returns defaultValue.
        String simpleName = defaultValue.getClass().getSimpleName();
        if (this.prefs == null) {
            return defaultValue;
        }
        try {
            switch (simpleName) {
                case "String":
                    return this.prefs.getString(key, (String) defaultValue);
                case "Integer":
                    return Integer.valueOf(this.prefs.getInt(key, ((Integer) defaultValue).intValue()));
                case "Long":
                    return Long.valueOf(this.prefs.getLong(key, ((Long) defaultValue).longValue()));
                case "Float":
                    return Float.valueOf(this.prefs.getFloat(key, ((Float) defaultValue).floatValue()));
                case "Boolean":
                    return Boolean.valueOf(this.prefs.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
                default:
                    // Other types are stored as JSON
                    String string = this.prefs.getString(key, "");
                    // An absent or empty entry returns defaultValue instead of being parsed.
                    return (string.equals("") || string.length() <= 0) ? defaultValue : JSON.parseObject(string, defaultValue.getClass());
            }
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public List<String> getLogList(String key) {
        ArrayList arrayList = new ArrayList();
        if (this.prefs == null) {
            return arrayList;
        }
        String string = this.prefs.getString(key, "");
        if (TextUtils.isEmpty(string)) {
            return arrayList;
        }
        try {
            // Each element must be an object with a "log" string; a malformed element ends the
            // loop, keeping the entries read before it.
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getJSONObject(i).getString("log"));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return arrayList;
    }

    /**
     * A null value throws inside the try and yields false. The result is true whenever no
     * exception occurred, since commit's own boolean isn't checked.
     */
    public boolean put(String key, Object value) {
        Objects.toString(value);
        if (this.prefs == null) {
            return false;
        }
        boolean commit;
        try {
            SharedPreferences.Editor edit = this.prefs.edit();
            String simpleName = value.getClass().getSimpleName();
            int type = -1;
            // The hashCode switch, guarded by equals, maps the five type names to codes 0 to 4;
            // any other class keeps -1 and falls to the JSON branch.
            switch (simpleName.hashCode()) {
                case -1808118735:
                    if (simpleName.equals("String")) {
                        type = 3;
                        break;
                    }
                    break;
                case 2374300:
                    if (simpleName.equals("Long")) {
                        type = 1;
                        break;
                    }
                    break;
                case 1729365000:
                    if (simpleName.equals("Boolean")) {
                        type = 0;
                        break;
                    }
                    break;
                case 67973692:
                    if (simpleName.equals("Float")) {
                        type = 2;
                        break;
                    }
                    break;
                case -672261858:
                    if (simpleName.equals("Integer")) {
                        type = 4;
                        break;
                    }
                    break;
            }
            switch (type) {
                case 0:
                    edit.putBoolean(key, ((Boolean) value).booleanValue());
                    break;
                case 1:
                    edit.putLong(key, ((Long) value).longValue());
                    break;
                case 2:
                    edit.putFloat(key, ((Float) value).floatValue());
                    break;
                case 3:
                    edit.putString(key, (String) value);
                    break;
                case 4:
                    edit.putInt(key, ((Integer) value).intValue());
                    break;
                default:
                    edit.putString(key, JSON.toJSONString(value));
                    break;
            }
            edit.commit();
            commit = true;
        } catch (Throwable e) {
            commit = false;
        }
        return commit;
    }

    public void putLogList(String key, List<String> list) {
        if (this.prefs == null) {
            return;
        }
        // A null or empty list stores an empty string, which getLogList reads back as an empty
        // list.
        if (list == null || list.isEmpty()) {
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString(key, "");
            edit.commit();
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (String log : list) {
            try {
                // Each entry is wrapped as {"log": text}, the shape getLogList expects.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("log", log);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        SharedPreferences.Editor logEdit = this.prefs.edit();
        logEdit.putString(key, jsonArray.toString());
        logEdit.commit();
    }
}
