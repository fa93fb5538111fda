package com.alrivik.feature.webwindow;

import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperFactory;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.ContextManager;

/**
 * Warms the web engine up after start-up: a WebView that nobody sees loads an empty page, so the
 * first real page opens faster. Created on first use, which schedules the warm-up.
 */
public final class WebViewWarmUpManager {

    /** Runs one warm-up for its manager. */
    public static final class WarmUpHandler {
        public final WebViewWarmUpManager this$0;
        private WebViewWrapper webView;

        WarmUpHandler(WebViewWarmUpManager manager) {
            this.this$0 = manager;
        }

        /** Loads an empty page in a hidden WebView (on the UI thread); it is dropped when done. */
        public static void startWarmUp(WarmUpHandler handler) {
            if (handler == null || handler.this$0.warmUpDone || handler.webView != null) {
                return;
            }
            WebViewWrapper wrapper = WebViewWrapperFactory.create(ContextManager.getContext(), true, 0);
            handler.webView = wrapper;
            WebViewImpl browser = wrapper.getBrowserWebView();
            if (browser != null) {
                browser.setWebViewClient(new WarmUpWebViewClient(handler));
            }
            wrapper.loadUrl(BLANK_URL);
            // Dropped in any case after a while, so a page that never finishes does not stay.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, handler::release, RELEASE_DELAY_MS);
        }

        void release() {
            if (webView != null) {
                webView.destroyWebView();
                webView = null;
            }
        }
    }

    private static final String BLANK_URL = "about:blank";
    private static final long RELEASE_DELAY_MS = 30_000L;

    private static volatile WebViewWarmUpManager instance;

    private volatile boolean warmUpDone;
    private final WarmUpHandler handler = new WarmUpHandler(this);

    private WebViewWarmUpManager() {
        ThreadManager.post(ThreadManager.THREAD_WORK, new WebViewWarmUpTask(handler));
    }

    public static WebViewWarmUpManager getInstance() {
        if (instance == null) {
            synchronized (WebViewWarmUpManager.class) {
                if (instance == null) {
                    instance = new WebViewWarmUpManager();
                }
            }
        }
        return instance;
    }

    static void setWarmUpDone(WebViewWarmUpManager manager, boolean done) {
        if (manager == null) {
            return;
        }
        manager.warmUpDone = done;
        if (done) {
            ThreadManager.post(ThreadManager.THREAD_UI, manager.handler::release);
        }
    }

    public boolean isWarmUpDone() {
        return warmUpDone;
    }
}
