package com.alrivik.feature.flutter;

import com.uc.sdk.ulog.ULog;

/**
 * Posted to a background thread when a Flutter page window is made for a container: notes which
 * page the container opened. The tree names nothing more this task hands the page to, so it only
 * logs the page key.
 */
final class CachedManifest implements Runnable {

    private final String pageUrl;

    CachedManifest(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public void run() {
        ULog.i("FlutterAppPresenter", "container window for page " + FlutterPageUtil.getPageKey(pageUrl));
    }
}
