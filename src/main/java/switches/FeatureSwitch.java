package switches;

/**
 * Feature switches read by several parts: whether the picture-word and table results open in the
 * new image picker (isEnabled) and whether shared-album traces are written (traceEnabled). The tree
 * names no remote key for them, so both stay off until set.
 */
public final class FeatureSwitch {

    public static final FeatureSwitch INSTANCE = new FeatureSwitch();

    /** Whether shared-album traces are written. */
    public static volatile boolean traceEnabled = false;

    private volatile boolean mEnabled = false;

    private FeatureSwitch() {
    }

    /** Whether picture-word and table results open in the new image picker. */
    public boolean isEnabled() {
        return mEnabled;
    }
}
