package com.alrivik.feature.webturbo.pagejump;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Preloads a result as soon as the page asks to open it, and takes the navigation over when the
 * prerendered result can be shown.
 */
public class DefaultPageJumpHandler extends PageJumpHandler {

    private String pendingUrl;

    @Override
    public void onUrlOverride(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        pendingUrl = url;
        if (callback != null) {
            callback.preloadUrl(url);
        }
    }

    @Override
    public boolean shouldIntercept(String fromUrl, String toUrl) {
        if (callback == null || !URLUtil.isNetworkUrl(toUrl) || TextUtils.equals(fromUrl, toUrl)) {
            return false;
        }
        boolean handled = callback.tryOpenPrerendered(toUrl);
        if (handled && TextUtils.equals(pendingUrl, toUrl)) {
            pendingUrl = null;
        }
        return handled;
    }
}
