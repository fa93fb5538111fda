package com.alrivik.feature.homepage;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/** Layout values of the home page shared by its parts, and the places a home bubble can point to. */
public final class HomepageConfig {

    /** Where a guide bubble on the home page is shown: over the camera, voice or file pick button. */
    public enum BubbleShowLocation {
        CAMERA,
        VOICE,
        FILE_PICK
    }

    private HomepageConfig() {
    }

    /** Height of the home search bar, in px. */
    public static int getSearchBarHeight() {
        return (int) ResourceUtil.getDimen(R.dimen.homepage_searchbar_height_super);
    }

    /** Space between the logo and the search bar below it, in px. */
    public static int getLogoMarginBottom() {
        return (int) ResourceUtil.getDimen(R.dimen.homepage_logo_margin_bottom);
    }

    /**
     * Bottom inset of the logo when no doodle logo is shown: the plain logo draws to its bottom
     * edge, so there is none (0 px).
     */
    public static int getDefaultInsetBottom() {
        return 0;
    }
}
