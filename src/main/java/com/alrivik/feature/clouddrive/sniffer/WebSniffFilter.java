package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;

/**
 * Decides whether a sniffed item belongs to the page a web window shows now: a playable item
 * (video or audio with a URL) found on that very page.
 */
public class WebSniffFilter {

    public static final class Holder {
        private static final WebSniffFilter INSTANCE = new WebSniffFilter();

        private Holder() {
        }

        public static WebSniffFilter getInstance() {
            return INSTANCE;
        }
    }

    public boolean matches(WebWindow window, SnifferItem item) {
        if (window == null || item == null || item.isHidden) {
            return false;
        }
        if (item.type != SnifferItem.Type.VIDEO && item.type != SnifferItem.Type.AUDIO) {
            return false;
        }
        if (TextUtils.isEmpty(item.getResolvedUrl())) {
            return false;
        }
        String pageUrl = window.getUrl();
        return !TextUtils.isEmpty(pageUrl) && TextUtils.equals(stripFragment(pageUrl), stripFragment(item.pageUrl));
    }

    private static String stripFragment(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }
}
