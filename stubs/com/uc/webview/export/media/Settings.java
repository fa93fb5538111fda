/*
 * Stand-in for the web engine SDK's media Settings (com.uc.webview.export.media), which no public
 * registry serves: the media options the engine passes to a player factory, read by key.
 */
package com.uc.webview.export.media;

import java.util.HashMap;
import java.util.Map;

public class Settings {
    private final Map<String, String> mValues = new HashMap<>();

    public void set(String key, String value) {
        mValues.put(key, value);
    }

    public String get(String key) {
        return mValues.get(key);
    }
}
