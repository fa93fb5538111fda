package mobilize;

import cms.CmsConfig;

/**
 * The cloud drive built into the browser. While it is enabled, links that would open the
 * separate cloud drive app are handled inside instead.
 */
public final class QuarkDriveManager {

    static final String CMS_KEY_ENABLED = "cms_inner_cloud_drive_enable";

    private static final QuarkDriveManager INSTANCE = new QuarkDriveManager();

    private QuarkDriveManager() {
    }

    public static QuarkDriveManager getInstance() {
        return INSTANCE;
    }

    /** Whether the built-in cloud drive is switched on (a CMS switch, on unless turned off). */
    public boolean isEnabled() {
        return CmsConfig.getBoolean(CMS_KEY_ENABLED, true);
    }
}
