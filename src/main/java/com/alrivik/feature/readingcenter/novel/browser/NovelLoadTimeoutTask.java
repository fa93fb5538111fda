/*
 * Runs when posted and, if the owning client's browser view is not yet showing its normal view,
 * switches it to the error view and reports a load_error event tagged as a custom timeout.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import java.util.HashMap;

public final class NovelLoadTimeoutTask implements Runnable {
    public final NovelBrowserView.PageWebViewClient owner;

    public NovelLoadTimeoutTask(NovelBrowserView.PageWebViewClient pageWebViewClient) {
        this.owner = pageWebViewClient;
    }

    @Override
    public final void run() {
        NovelBrowserView novelBrowserView = this.owner.browserView;
        if (!novelBrowserView.isShowNormalView()) {
            novelBrowserView.showErrorView();
            HashMap hashMap = new HashMap();
            hashMap.put("reason", "time_out");
            hashMap.put("timeOutType", "custom");
            novelBrowserView.statPageEvent("load_error", hashMap);
        }
    }
}
