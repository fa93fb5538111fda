package com.alrivik.feature.bookmarkhis.bookmark.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config "cms_bookmark_login_banner_config": when the bookmark page asks a guest to log in,
 * and the texts of its login banner. Switches are "1" for on.
 */
@Keep
public class BookmarkLoginCmsData extends BaseCMSBizData {

    /** Asks for login when a bookmark is added. */
    public String addBookmarkLoginSwitch;

    /** Asks for login on the bookmark page. */
    public String bookmarkLoginSwitch;

    /** Shows the login banner. */
    public String bannerSwitch;

    public String bannerTitle;

    public String bannerSubTitle;

    /** How many times the login prompt may show in all. */
    public String totalTimes;

    /** How many times the login prompt may show in a day. */
    public String timesPerDay;
}
