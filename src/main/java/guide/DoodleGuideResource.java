package guide;

import cms.CmsConfig;

/**
 * Where the guide of the doodle drawing panel takes its pictures from: the guide image (media)
 * and the small icon shown beside it. Both addresses come from the config and are read each time,
 * so a config update applies to the next guide shown; an empty address means no guide picture.
 */
public final class DoodleGuideResource {

    private static final String KEY_MEDIA_URL = "cms_doodle_draw_guide_media_url";
    private static final String KEY_ICON_URL = "cms_doodle_draw_guide_icon_url";

    private static final DoodleGuideResource INSTANCE = new DoodleGuideResource();

    private DoodleGuideResource() {
    }

    public static DoodleGuideResource getInstance() {
        return INSTANCE;
    }

    public String getMediaUrl() {
        return CmsConfig.getString(KEY_MEDIA_URL, "");
    }

    public String getIconUrl() {
        return CmsConfig.getString(KEY_ICON_URL, "");
    }
}
