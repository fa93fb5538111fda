/*
 * Stand-in for the web engine SDK's WebHistoryItem (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.WebHistoryItem: one entry of the back-forward list.
 */
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebHistoryItem {
    private final String mUrl;
    private final String mOriginalUrl;
    private final String mTitle;
    private final Bitmap mFavicon;

    public WebHistoryItem(String url, String originalUrl, String title, Bitmap favicon) {
        mUrl = url;
        mOriginalUrl = originalUrl;
        mTitle = title;
        mFavicon = favicon;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }
}
