package cmsswitch;

/**
 * Build switch of the CMS start-up flow: on, the start runs a full CMS update whose completion may
 * issue the deferred request, and the debug stats are on; off, the start only schedules the SDK's
 * own update check. Like com.alrivik.FeatureFlags, the value is not a compile-time constant, so
 * both branches stay in the code.
 */
public final class CmsSwitch {
    private static final boolean ENABLED = Boolean.valueOf("true");

    private CmsSwitch() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }
}
