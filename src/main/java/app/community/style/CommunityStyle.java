package app.community.style;

import app.config3.ConfigReader;

/**
 * The community's display style, one app-wide setting ("communityStyle", 1 when unset, as
 * CommunityUtils.isNewCommunityStyle reads it): 0 is the old style; 1 and 2 are the new ones, in
 * which a post's images show as a gallery and a post's book bar opens the post (1) or the
 * mentioned-books dialog (2). The callers pass the page or scene they draw; every one of them
 * follows the same setting.
 */
public final class CommunityStyle {

    private static final String KEY_STYLE = "communityStyle";

    private CommunityStyle() {
    }

    /** The style that the page or scene shows. */
    public static int getStyle(int scene) {
        return ConfigReader.getCachedInt(KEY_STYLE, 1);
    }

    public static int get(int scene) {
        return getStyle(scene);
    }

    public static int styleOf(int scene) {
        return getStyle(scene);
    }

    /** The style as a flag: 0 for the old style, otherwise the new style's value. */
    public static int styleFlag(int scene) {
        return getStyle(scene);
    }

    /** Whether the page shows a post's images as a gallery (any new style). */
    public static boolean isGalleryStyle(int scene) {
        return getStyle(scene) != 0;
    }
}
