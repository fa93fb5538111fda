package com.alrivik.feature.homepage;

import com.uc.sdk.cms.CMSService;

/**
 * The button at the left of the home search bar. Its kind is chosen by the app (see
 * HomeSearchConfig.getLeftIconType); for the CMS-configured kind ({@link LeftIconType#OTHER}) the
 * icon and the page it opens come from CMS, read on each call so a config update applies at once.
 */
public final class HomeSearchLeftBtnCmsModel {

    public enum LeftIconType {
        /** no left button */
        NONE,
        /** the deep-think (AI model) switch */
        DEEP_THINK,
        /** the AI file pick button */
        AI_PICK,
        /** a CMS-configured button: an icon that opens a page */
        OTHER
    }

    static final String KEY_ICON_URL = "cms_home_search_left_btn_icon";
    static final String KEY_URL = "cms_home_search_left_btn_url";

    private static final HomeSearchLeftBtnCmsModel INSTANCE = new HomeSearchLeftBtnCmsModel();

    private HomeSearchLeftBtnCmsModel() {
    }

    public static HomeSearchLeftBtnCmsModel getInstance() {
        return INSTANCE;
    }

    /** The icon of the CMS-configured button; "" when none is configured. */
    public String getIconUrl() {
        return CMSService.getInstance().getParamConfig(KEY_ICON_URL, "");
    }

    /** The page the CMS-configured button opens; "" when none is configured. */
    public String getUrl() {
        return CMSService.getInstance().getParamConfig(KEY_URL, "");
    }
}
