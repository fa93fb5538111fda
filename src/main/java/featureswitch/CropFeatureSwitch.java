package featureswitch;

/**
 * Switch for the large crop/enhance model in the license editor: while it is on, the license
 * filter list also offers photo enhance and anti-glare, and reloaded pages use the big-model
 * filter configs. The tree names no remote key for this switch, so it stays at its default (off)
 * until something sets it.
 */
public final class CropFeatureSwitch {
    private static volatile boolean enabled = false;

    private CropFeatureSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
