package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

/**
 * Tells which urls need an icon key of their own rather than their host: in-app module urls
 * (those carrying a qk_biz module, like the fixed home urls of NaviIconCache.getIconKey) share one
 * host, so their icons are keyed by the url's hash.
 */
public final class ToolPanelCallback {
    private ToolPanelCallback() {
    }

    public static boolean matches(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !TextUtils.isEmpty(URLUtil.getParamFromUrl(url, "qk_biz"));
    }
}
