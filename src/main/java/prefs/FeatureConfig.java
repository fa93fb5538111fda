package prefs;

import fv2.PreferenceStore;

/**
 * The study features' persistent flags and counters (dialogs already shown, expansion counts and
 * dates), kept in the app's default preference store.
 */
public final class FeatureConfig {

    private FeatureConfig() {
    }

    /** The default preference store that holds the feature flags. */
    public static PreferenceStore.Store getInstance() {
        return PreferenceStore.getInstance();
    }
}
