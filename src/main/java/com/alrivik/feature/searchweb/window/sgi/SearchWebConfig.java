/*
 * Each getter reads its key from KeyValueStore on every call, returning false or "" when nothing
 * is stored. Each setter writes its key straight back, so the object holds no copy and every
 * caller sees the latest value.
 */
package com.alrivik.feature.searchweb.window.sgi;

import fv2.KeyValueStore;

/**
 * The search result window's developer settings (a switch, a flag and two texts that the debug
 * menu edits), kept in the settings store so they last across starts.
 */
public final class SearchWebConfig {

    /**
     * These strings are the stored names; renaming one leaves earlier values behind under the old
     * key.
     */
    private static final String KEY_BOOL = "debug_search_web_bool";
    private static final String KEY_FLAG = "debug_search_web_flag";
    private static final String KEY_STRING = "debug_search_web_string";
    private static final String KEY_TEXT = "debug_search_web_text";

    private static final SearchWebConfig INSTANCE = new SearchWebConfig();

    private SearchWebConfig() {
    }

    public static SearchWebConfig instance() {
        return INSTANCE;
    }

    public boolean getSearchBool() {
        return KeyValueStore.getBoolean(KEY_BOOL, false);
    }

    /**
     * A null Boolean is stored as false, so getSearchBool cannot tell a cleared value from an
     * explicit false.
     */
    public void setSearchBool(Boolean value) {
        KeyValueStore.putBoolean(KEY_BOOL, value != null && value);
    }

    public boolean getSearchFlag() {
        return KeyValueStore.getBoolean(KEY_FLAG, false);
    }

    public void setSearchFlag(Boolean value) {
        KeyValueStore.putBoolean(KEY_FLAG, value != null && value);
    }

    public String getSearchString() {
        return KeyValueStore.getString(KEY_STRING, "");
    }

    /**
     * A null string is stored as "", the same value the getter returns when nothing was ever set.
     */
    public void setSearchString(String value) {
        KeyValueStore.putString(KEY_STRING, value != null ? value : "");
    }

    public String getSearchText() {
        return KeyValueStore.getString(KEY_TEXT, "");
    }

    public void setSearchText(String value) {
        KeyValueStore.putString(KEY_TEXT, value != null ? value : "");
    }
}
