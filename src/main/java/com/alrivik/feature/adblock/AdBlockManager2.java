package com.alrivik.feature.adblock;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

/**
 * The ad-block script for web pages and which pages may use ad marking. Marking works on
 * network pages only. The tree names no remote key or resource for the ad-block script, so it
 * stays empty (nothing is injected) until set.
 */
public final class AdBlockManager2 {

    private static final AdBlockManager2 INSTANCE = new AdBlockManager2();

    private volatile String mInjectJs = "";

    private AdBlockManager2() {
    }

    public static AdBlockManager2 getInstance() {
        return INSTANCE;
    }

    public boolean shouldInject(String url) {
        return !TextUtils.isEmpty(mInjectJs) && URLUtil.isNetworkUrl(url);
    }

    public String getInjectJs() {
        String js = mInjectJs;
        return js != null ? js : "";
    }

    public boolean canMarkAd(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url) && !URLUtil.isLocalUrl(url);
    }

    /** Whether the page at this URL is one whose ads can be marked. */
    public boolean isAdUrl(String pageUrl) {
        return canMarkAd(pageUrl);
    }
}
