package utoken;

/**
 * Whether the share-code (U token) entry shows in the share panel. The tree names no remote key
 * for this switch, so it stays off until set.
 */
public final class UTokenManager {

    private static final UTokenManager INSTANCE = new UTokenManager();

    private volatile boolean mEnabled = false;

    private UTokenManager() {
    }

    public static UTokenManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
