package projection;

/**
 * Switches of casting (projection). The tree names no remote key for them, so each stays at its
 * default: asking the cloud for a cast URL of a cloud file is not disabled.
 */
public final class ProjectionConfig {

    private ProjectionConfig() {
    }

    /** Whether asking the cloud for a cast URL of a cloud file is turned off; off by default. */
    public static boolean isCloudUrlDisabled() {
        return false;
    }

    /** Whether casting uses the enhanced Apollo player (developer switch; off by default). */
    public static boolean isEnhancedApolloEnabled() {
        return fv2.PreferenceStore.getInstance().getBoolean("video_projection_enhanced_apollo_enable", false);
    }
}
