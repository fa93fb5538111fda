package com.uc.compass.base;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * The container's switches and configs, read from the app's CMS parameters by key. Every key
 * read is watched; when CMS changes it, the listeners hear the key, the old and the new value.
 */
public class Settings {
    public interface IListener {
        void onSettingChange(String key, Object oldValue, String newValue);
    }

    private static final Settings sInstance = new Settings();

    private final List<IListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> mValues = new ConcurrentHashMap<>();
    private final Set<String> mWatched = ConcurrentHashMap.newKeySet();

    public static Settings getInstance() {
        return sInstance;
    }

    public void addListener(IListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IListener listener) {
        mListeners.remove(listener);
    }

    /** The value of key, or null. */
    public String getString(String key) {
        if (key == null) {
            return null;
        }
        watch(key);
        String value = mValues.get(key);
        if (value == null) {
            value = CMSService.getInstance().getParamConfig(key, null);
            if (value != null) {
                mValues.put(key, value);
            }
        }
        return value;
    }

    /** "1" or "true" is on; anything else, or no value, is off. */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    public int getInteger(String key, int defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Whether url matches the URL list under key: entries are split by commas; an entry matches
     * as a host (or parent domain), or as a URL prefix where "*" stands for any text.
     */
    public boolean isMatched(String key, String url) {
        String list = getString(key);
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        for (String raw : list.split(",")) {
            String entry = raw.trim();
            if (entry.isEmpty()) {
                continue;
            }
            if (!entry.contains("/") && host != null) {
                String h = entry.startsWith("*.") ? entry.substring(2) : entry;
                if (host.equalsIgnoreCase(h) || host.toLowerCase().endsWith("." + h.toLowerCase())) {
                    return true;
                }
                continue;
            }
            if (entry.contains("*")) {
                String regex = Pattern.quote(entry).replace("*", "\\E.*\\Q") + ".*";
                if (url.matches(regex)) {
                    return true;
                }
            } else if (url.startsWith(entry)) {
                return true;
            }
        }
        return false;
    }

    private void watch(String key) {
        if (mWatched.add(key)) {
            CMSService.getInstance().addParamConfigListener(key, (name, value, flag) -> update(name, value));
        }
    }

    /** Takes a new value of key and tells the listeners when it differs. */
    public void update(String key, String value) {
        if (key == null) {
            return;
        }
        String old = value != null ? mValues.put(key, value) : mValues.remove(key);
        if (TextUtils.equals(old, value)) {
            return;
        }
        for (IListener listener : mListeners) {
            listener.onSettingChange(key, old, value);
        }
    }
}
