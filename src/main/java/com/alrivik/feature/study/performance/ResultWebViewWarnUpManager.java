/*
 * Keeps a single web view preloaded with a URL so that a later request for that same URL can reuse
 * it instead of building a new one. warmUp creates or reuses the held view, loads the URL and
 * schedules recycleTask to destroy it three minutes later. takeWebView hands the held view over
 * only when the URL matches and the view is not destroyed. Every read and write of the two fields
 * happens under the singleton's monitor, including inside recycleTask.
 */
package com.alrivik.feature.study.performance;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.util.StudyLog;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import resultweb.WarnUpWebView;

public class ResultWebViewWarnUpManager {

    /**
     * The view currently held for reuse, or null; it is set together with warmUpUrl and cleared
     * together with it.
     */
    private WarnUpWebView warmUpWebView;

    private String warmUpUrl;

    /**
     * Destroys the held view if it is still alive, then clears both fields. It locks the outer
     * instance so it cannot interleave with takeWebView or warmUp.
     */
    private Runnable recycleTask = new Runnable() {
        @Override
        public void run() {
            synchronized (ResultWebViewWarnUpManager.this) {
                if (warmUpWebView != null && warmUpWebView.getWebView() != null) {
                    if (!warmUpWebView.getWebView().isDestroyed()) {
                        warmUpWebView.getWebView().destroy();
                        StudyLog.logInfo("CameraResultWindow", "Recycle Warn Up　WebView");
                    }
                }
                warmUpWebView = null;
                warmUpUrl = null;
            }
        }
    };

    public static ResultWebViewWarnUpManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A match clears both fields, so the caller owns the view; a recycleTask still pending will
     * later find null and destroy nothing. A mismatch returns a new, unloaded view and leaves the
     * held one in place.
     */
    public synchronized WarnUpWebView takeWebView(Context context, String webViewUrl) {
        if (TextUtils.equals(webViewUrl, warmUpUrl) &&
                warmUpWebView != null && !warmUpWebView.getWebView().isDestroyed()) {
            StudyLog.logInfo("CameraResultWindow", "use Warn Up　WebView");
            WarnUpWebView webView = warmUpWebView;
            warmUpWebView = null;
            warmUpUrl = null;
            return webView;
        } else {
            return new WarnUpWebView(context);
        }
    }

    public synchronized void warmUp(Context context, String url) {
        // The switch defaults to "1", so warm-up stays on unless the config holds some other
        // value.
        boolean enable = TextUtils.equals(CMSService.getInstance().getParamConfig(
                "cd_cms_enable_warn_up", "1"), "1");
        if (!enable) {
            return;
        }
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        int networkType = Network.networkType;
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        // With a view already held, the same URL returns without extending the timer, while a
        // different URL reloads that same view and restarts the timer.
        if (warmUpWebView != null) {
            if (TextUtils.equals(url, warmUpUrl)) {
                // do nothing
                return;
            } else {
                StudyLog.logInfo("CameraResultWindow", "Use exit webview to warn up %s", url);
                warmUpUrl = url;
                warmUpWebView.getWebView().loadUrl(url);
                // The pending recycle is removed before posting, so only one is queued; 3 * 60 *
                // 1000 = 180000 ms.
                ThreadManager.removeRunnable(recycleTask);
                ThreadManager.postDelayed(2, recycleTask, 3 * 60 * 1000);
            }
        } else {
            StudyLog.logInfo("CameraResultWindow", "Warn Up Result　WebView with %s", url);
            // In this branch warmUpWebView is null, so the call only resets warmUpUrl; the lock is
            // reentrant on the same monitor.
            recycleTask.run();
            warmUpUrl = url;
            warmUpWebView = new WarnUpWebView(context);
            warmUpWebView.getWebView().loadUrl(url);
            ThreadManager.removeRunnable(recycleTask);
            ThreadManager.postDelayed(2, recycleTask, 3 * 60 * 1000);
        }
    }

    /**
     * INSTANCE is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static ResultWebViewWarnUpManager INSTANCE = new ResultWebViewWarnUpManager();

        static ResultWebViewWarnUpManager getInstance() {
            return INSTANCE;
        }
    }
}
