package com.alrivik.feature.usercenter.constellation;

import java.util.HashMap;
import java.util.Map;

import fv2.PreferenceStore;

/**
 * The constellation the user picked, as ConstellationSelectCallback stores it: its name
 * ("constellation_name") and its date range ("constellation_date"), empty while none is picked.
 */
public final class ConstellationStore {

    private ConstellationStore() {
    }

    public static Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>();
        all.put("constellation_name", PreferenceStore.getString("constellation_name", ""));
        all.put("constellation_date", PreferenceStore.getString("constellation_date", ""));
        return all;
    }
}
