package hostswitch;

import cms.CmsConfig;

/**
 * Whether the app talks to its alternate service hosts (trade, token, upgrade) instead of the
 * primary ones. The switch is a CMS flag and is off by default.
 */
public final class HostSwitch {

    private static final String KEY_ALTERNATE_HOST = "cms_use_alternate_host";

    private HostSwitch() {
    }

    public static boolean isAlternateHostEnabled() {
        return CmsConfig.getBoolean(KEY_ALTERNATE_HOST, false);
    }

    public static boolean useAlternateHost() {
        return isAlternateHostEnabled();
    }

    /** Same as {@link #isAlternateHostEnabled()}: the alternate hosts are the new ones. */
    public static boolean isNewHostEnabled() {
        return isAlternateHostEnabled();
    }

    public static boolean isPrimaryHost() {
        return !isAlternateHostEnabled();
    }
}
