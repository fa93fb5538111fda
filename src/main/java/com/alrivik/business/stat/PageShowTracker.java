/*
 * Handles a page-show report: null input is ignored, the cloud drive home page gets extra home
 * actions, then the page is logged, its name recorded as current, and it is passed to a lazily
 * created change handler.
 */
package com.alrivik.business.stat;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.appcomment.AppCommentManager;
import com.alrivik.newfeature.UTPageChangeManager;

import pagestate.PageState;
import app.camera.contract.PageInfo;
import app.camera.contract.StatEvent;

public class PageShowTracker {
    private static UTPageChangeManager.PageChangeHandler pageChangeListener;

    public static void trackPageShow(PageInfo pageInfo, boolean batch) {
        if (pageInfo == null) {
            return;
        }
        // Only this page name counts as home here; it fires a JS bridge event, a fixed home stat
        // event and any cached comment dialog.
        if (TextUtils.equals(pageInfo.getPageName(), "page_clouddrive_home")) {
            JsSdkBridge.getInstance().dispatchEvent("EVT_Browser_GoToHome", null);
            StatAgent.onEvent(19999, StatEvent.ofBasic("Page_home_default", "Page_home_default", "a2s0k.8937521"));
            AppCommentManager.getInstance().showCachedDialog();
        }

        BookShelfFeedLoadCallback.Dispatcher.getInstance().dispatch(new PageLeaveRunnable(pageInfo));
        CrashSDKWrapper.logAction("user_action:", "onUTPageShow: " + pageInfo.getPageName());
        PageState.currentPageName = pageInfo.getPageName();
        // The class lock ensures one handler is created even when threads report pages at once,
        // and serializes the onPageShow calls.
        synchronized (PageShowTracker.class) {
            if (pageChangeListener == null) {
                pageChangeListener = new UTPageChangeManager.PageChangeHandler(UTPageChangeManager.getInstance());
            }
            pageChangeListener.onPageShow(pageInfo);
        }
    }
}
