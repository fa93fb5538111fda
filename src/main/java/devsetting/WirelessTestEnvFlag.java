package devsetting;

import fv2.PreferenceStore;

/**
 * Whether the security guard runs against its test environment. The developer setting stores
 * the flag in {@link PreferenceStore} under the same key read here.
 */
public final class WirelessTestEnvFlag {

    private static final String KEY = "";

    private WirelessTestEnvFlag() {
    }

    public static boolean isEnabled() {
        return PreferenceStore.getBoolean(KEY, false);
    }
}
