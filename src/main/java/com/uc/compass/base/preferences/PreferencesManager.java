package com.uc.compass.base.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands out the container's preference groups by name (one SharedPreferences file each). */
public final class PreferencesManager {
    private static final PreferencesManager sInstance = new PreferencesManager();

    private final Map<String, PreferencesGroup> groups = new ConcurrentHashMap<>();

    public static PreferencesManager getInstance() {
        return sInstance;
    }

    /** The group of this name; null when the app's context is not there yet. */
    public PreferencesGroup get(String name) {
        if (name == null) {
            return null;
        }
        PreferencesGroup group = groups.get(name);
        if (group == null) {
            group = PreferencesGroup.open(name);
            if (group != null) {
                PreferencesGroup old = groups.putIfAbsent(name, group);
                group = old != null ? old : group;
            }
        }
        return group;
    }
}
