package pushguide;

import cms.CmsConfig;

/**
 * The texts of the in-app push guide when a page gives none: the title and the message, from the
 * CMS, with the app's own defaults.
 */
public final class PushGuideConfig {

    private static final PushGuideConfig sInstance = new PushGuideConfig();

    private PushGuideConfig() {
    }

    public static PushGuideConfig getInstance() {
        return sInstance;
    }

    public String getDefaultTitle() {
        return CmsConfig.getString("cms_push_guide_default_title", "开启消息通知");
    }

    public String getDefaultMessage() {
        return CmsConfig.getString("cms_push_guide_default_message", "开启通知，及时收到你关注的内容");
    }
}
