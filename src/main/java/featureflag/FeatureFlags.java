package featureflag;

/**
 * Build switches of the novel module. USE_LOCAL makes the module read its configurable texts
 * from the app's own CMS (NovelTextEngineLocal) instead of the novel SDK. Like
 * com.alrivik.FeatureFlags, the value is not a compile-time constant, so both branches stay in the
 * code.
 */
public final class FeatureFlags {
    public static final boolean USE_LOCAL = Boolean.valueOf("false");

    private FeatureFlags() {
    }
}
