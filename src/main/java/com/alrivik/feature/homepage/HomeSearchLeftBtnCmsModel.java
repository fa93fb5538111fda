package com.alrivik.feature.homepage;


/**
 * The button at the left of the home search bar. Its kind is chosen by the app (see
 * HomeSearchConfig.getLeftIconType); for the CMS-configured kind ({@link LeftIconType#OTHER}) the
 * icon and the page it opens come from CMS, read on each call so a config update applies at once.
 * The values for which the tree names no remote key stay at their defaults.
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


    private static final HomeSearchLeftBtnCmsModel INSTANCE = new HomeSearchLeftBtnCmsModel();

    private HomeSearchLeftBtnCmsModel() {
    }

    public static HomeSearchLeftBtnCmsModel getInstance() {
        return INSTANCE;
    }

    /** The icon of the CMS-configured button; "" when none is configured. */
    public String getIconUrl() {
        return "";
    }

    /** The page the CMS-configured button opens; "" when none is configured. */
    public String getUrl() {
        return "";
    }
}
