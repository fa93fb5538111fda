package hostswitch;


/**
 * Whether the app talks to its alternate service hosts (trade, token, upgrade) instead of the
 * primary ones. The switch is a CMS flag and is off by default.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class HostSwitch {


    private HostSwitch() {
    }

    public static boolean isAlternateHostEnabled() {
        return false;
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
