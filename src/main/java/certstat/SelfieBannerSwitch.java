package certstat;

/**
 * Whether the selfie crop page shows its scale-gesture guide banner (at most once a day). The tree
 * names no remote key for it, so it keeps its default: on.
 */
public final class SelfieBannerSwitch {

    private SelfieBannerSwitch() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
