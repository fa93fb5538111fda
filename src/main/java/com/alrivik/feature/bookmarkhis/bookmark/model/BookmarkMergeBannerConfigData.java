package com.alrivik.feature.bookmarkhis.bookmark.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config "cms_bookmark_merge_banner_config": how often the banner that offers to merge local
 * bookmarks into the account may show, and its texts. An empty text keeps the built-in one.
 */
@Keep
public class BookmarkMergeBannerConfigData extends BaseCMSBizData {

    /** How many times the banner may show; 0 or less keeps the built-in count. */
    public int displayCount;

    public String bannerTitle;

    public String bannerSubtitle;

    /** The text of the button that checks the local bookmarks. */
    public String checkTitle;

    /** The text of the button that merges them. */
    public String mergeTitle;

    /** The title shown when the merge needs an app upgrade. */
    public String upgradeTitle;
}
