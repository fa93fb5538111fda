/*
 * Turns NovelSettingData into JSON text and back, stored in one preferences entry. save writes
 * every int and boolean field found by settingFields under "reader" and each extra entry under
 * "extra", and load reverses this into a fresh NovelSettingData. Both methods are synchronized on
 * the single instance, so a load never runs during a save.
 */
package settingstore;

import android.text.TextUtils;

import com.norveza.platform.framework.util.SharedPrefsUtil;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import readersetting.ReaderSettings;
import settingdata.NovelSettingData;

/**
 * Keeps the novel setting center's data across runs, as one JSON text in the preferences: the
 * reader settings' fields under "reader", the other settings under "extra".
 */
public class NovelSettingStore {

    private static final String PREFS_NAME = "novel_setting";
    private static final String KEY_DATA = "novel_setting_data";

    private static final NovelSettingStore INSTANCE = new NovelSettingStore();

    private NovelSettingStore() {
    }

    public static NovelSettingStore getInstance() {
        return INSTANCE;
    }

    /** The saved data, or null when nothing was saved yet or the saved text cannot be read. */
    public synchronized NovelSettingData load() {
        // An empty default means that a missing entry and a saved empty text both end as null.
        String text = SharedPrefsUtil.getString3(PREFS_NAME, KEY_DATA, "");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // Starts from a new object, so a field absent from the saved "reader" object (e.g. one
            // saved before the field existed) keeps the value ReaderSettings is constructed with.
            NovelSettingData data = new NovelSettingData();
            JSONObject reader = json.optJSONObject("reader");
            if (reader != null) {
                for (Field field : settingFields()) {
                    if (!reader.has(field.getName())) {
                        continue;
                    }
                    // Fields are matched by name, and only the two types settingFields picks are
                    // written; getInt and getBoolean throw on values that cannot be read as those
                    // types, which lands in the catch.
                    if (field.getType() == int.class) {
                        field.setInt(data.readerSettings, reader.getInt(field.getName()));
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(data.readerSettings, reader.getBoolean(field.getName()));
                    }
                }
            }
            JSONObject extra = json.optJSONObject("extra");
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.extraSettings.put(key, extra.getString(key));
                }
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void save(NovelSettingData data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject reader = new JSONObject();
            if (data.readerSettings != null) {
                for (Field field : settingFields()) {
                    // field.get boxes the int or boolean, so JSONObject stores it as a number or a
                    // boolean.
                    reader.put(field.getName(), field.get(data.readerSettings));
                }
            }
            JSONObject extra = new JSONObject();
            if (data.extraSettings != null) {
                for (java.util.Map.Entry<String, String> entry : data.extraSettings.entrySet()) {
                    extra.put(entry.getKey(), entry.getValue());
                }
            }
            JSONObject json = new JSONObject();
            json.put("reader", reader);
            json.put("extra", extra);
            // The whole text is replaced in one write, so a save leaves no mix of old and new
            // values.
            SharedPrefsUtil.putString(PREFS_NAME, KEY_DATA, json.toString());
        } catch (Exception e) {
            // A value that cannot be written leaves the earlier saved data as it was.
        }
    }

    /** The reader settings' own public instance fields of type int or boolean. */
    private static java.util.List<Field> settingFields() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        // getFields lists only public fields, including inherited ones; static ones are skipped so
        // only per-object values are kept.
        for (Field field : ReaderSettings.class.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers)) {
                continue;
            }
            if (field.getType() == int.class || field.getType() == boolean.class) {
                fields.add(field);
            }
        }
        return fields;
    }
}
