package homeconfig;

import cms.CmsConfig;

/**
 * The home page layout switch: when on, positions on the home page (such as the search bar top)
 * are read from the laid-out views; when off, the callers use their fixed values.
 */
public final class HomeLayoutConfig {

    private static final String KEY_LAYOUT_CONFIG_ENABLE = "cms_home_layout_config_enable";

    private HomeLayoutConfig() {
    }

    /** The CMS switch, on by default. */
    public static boolean isEnabled() {
        return CmsConfig.getBoolean(KEY_LAYOUT_CONFIG_ENABLE, true);
    }
}
