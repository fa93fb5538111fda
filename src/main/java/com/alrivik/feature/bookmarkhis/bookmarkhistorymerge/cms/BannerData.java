package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.cms;

/**
 * The banner of the bookmark / history page: its image (a local path of the downloaded image)
 * and the page it opens.
 */
public class BannerData {
    public String imagePath;
    public String url;
}
