/*
 * One shared instance keeps an in-memory copy of the preference file and answers every read from
 * that copy alone. The first getInstance call loads the copy through init. A later init compares
 * the file with the copy and tells listeners what differs, so a change written to the file by
 * other code is seen only after the next init. setParam changes the copy and the file together and
 * notifies at once. Listeners are kept per key and are called on the thread that made the change.
 */
package com.alrivik.business.us.cd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrivik.util.AppContextProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cloud-delivered parameters: string values by key that the update service hands down and that
 * are kept in the app's preferences. Typed getters parse the stored string and fall back to the
 * default when the key is missing or does not parse. Listeners registered for a key hear every
 * change of it.
 */
public final class CDParamsService {

    private static final String PREFS = "cd_params";
    private static final CDParamsService INSTANCE = new CDParamsService();

    private final Map<String, String> mValues = new ConcurrentHashMap<>();
    private final Map<String, List<ICDParamChangeListener>> mListeners = new ConcurrentHashMap<>();
    /**
     * Set only at the end of an init that found a context; while no context exists it stays false,
     * and each getInstance tries the load again.
     */
    private volatile boolean mLoaded;

    private CDParamsService() {
    }

    public static CDParamsService getInstance() {
        INSTANCE.ensureLoaded();
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    /**
     * Not synchronized, so two threads may both call init; init itself is synchronized, and the
     * second call finds no differences and sends no notifications.
     */
    private void ensureLoaded() {
        if (!mLoaded) {
            init();
        }
    }

    /** Reads the stored parameters; listeners hear every value that differs from the one held. */
    public synchronized void init() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        Map<String, ?> all = prefs.getAll();
        Map<String, String> fresh = new HashMap<>();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            if (e.getValue() != null) {
                // getAll can hold non-string values; String.valueOf turns, say, an Integer 5 into
                // "5". Entries with a null value are skipped and count as absent.
                fresh.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        List<String> removed = new ArrayList<>();
        for (String key : mValues.keySet()) {
            if (!fresh.containsKey(key)) {
                removed.add(key);
            }
        }
        // Deletions are notified first, then additions and updates.
        for (String key : removed) {
            mValues.remove(key);
            notifyChange(ICDParamChangeListener.ParamChangeType.DELETE, key, null);
        }
        for (Map.Entry<String, String> e : fresh.entrySet()) {
            // put returns the value it replaced. An old "1" with a new "1" is silent, an old "1"
            // with a new "2" gives UPDATE, and no old value gives ADD.
            String old = mValues.put(e.getKey(), e.getValue());
            if (old == null) {
                notifyChange(ICDParamChangeListener.ParamChangeType.ADD, e.getKey(), e.getValue());
            } else if (!old.equals(e.getValue())) {
                notifyChange(ICDParamChangeListener.ParamChangeType.UPDATE, e.getKey(), e.getValue());
            }
        }
        // Set after the notifications, so listeners called during the first load still see
        // isLoaded() as false.
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public String getParamValue(String key) {
        // The null check is needed because ConcurrentHashMap rejects a null key in get.
        return key == null ? null : mValues.get(key);
    }

    public String getParamValue(String key, String def) {
        String value = getParamValue(key);
        return value != null ? value : def;
    }

    public String getParam(String key) {
        return getParamValue(key);
    }

    public String getParam(String key, String def) {
        return getParamValue(key, def);
    }

    public String getParamConfig(String key, String def) {
        return getParamValue(key, def);
    }

    public String getString(String key, String def) {
        return getParamValue(key, def);
    }

    /** "1" and "true" are true, "0" and "false" false; anything else gives the default. */
    public boolean getBoolean(String key, boolean def) {
        String value = getParamValue(key);
        if (value == null) {
            return def;
        }
        // Trimmed first, so " TRUE " is true, while "yes" or "2" gives the default.
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }

    public int getInt(String key, int def) {
        String value = getParamValue(key);
        // "  " passes isEmpty, trims to "", fails to parse and gives the default. "12 " gives 12,
        // and "3000000000" overflows int and gives the default.
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getIntValue(String key, int def) {
        return getInt(key, def);
    }

    public long getLong(String key, long def) {
        String value = getParamValue(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Sets (or, with null, removes) a value, keeps it and tells the key's listeners. */
    public void setParam(String key, String value) {
        if (key == null) {
            return;
        }
        // The memory copy changes before the file, so readers see the new value at once, while
        // apply writes the file in the background.
        String old = value == null ? mValues.remove(key) : mValues.put(key, value);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            if (value == null) {
                prefs.edit().remove(key).apply();
            } else {
                prefs.edit().putString(key, value).apply();
            }
        }
        // The file is rewritten even for an unchanged value, but listeners hear only a real
        // change; removing an absent key notifies nobody.
        if (value == null) {
            if (old != null) {
                notifyChange(ICDParamChangeListener.ParamChangeType.DELETE, key, null);
            }
        } else if (old == null) {
            notifyChange(ICDParamChangeListener.ParamChangeType.ADD, key, value);
        } else if (!old.equals(value)) {
            notifyChange(ICDParamChangeListener.ParamChangeType.UPDATE, key, value);
        }
    }

    public void registerListener(String key, ICDParamChangeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<ICDParamChangeListener> list = mListeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // If two threads create a list for the same key, putIfAbsent keeps the first, and the
            // other thread adds to that one. The cast holds because the field is always a
            // ConcurrentHashMap.
            List<ICDParamChangeListener> prev = ((ConcurrentHashMap<String, List<ICDParamChangeListener>>) mListeners).putIfAbsent(key, list);
            if (prev != null) {
                list = prev;
            }
        }
        // Registering the same listener twice still gets one call per change.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addParamChangeListener(String key, ICDParamChangeListener listener) {
        registerListener(key, listener);
    }

    private void notifyChange(ICDParamChangeListener.ParamChangeType type, String key, String value) {
        List<ICDParamChangeListener> list = mListeners.get(key);
        if (list == null) {
            return;
        }
        // Listeners run in the order they registered, over a copy-on-write snapshot, so a listener
        // registered during a callback is first called on the next change.
        for (ICDParamChangeListener l : list) {
            l.onUcParamChange(type, key, value);
        }
    }
}
