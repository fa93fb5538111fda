package com.alrivik.feature.webwindow.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.webview.export.WebView;

import java.util.WeakHashMap;

/**
 * Reloads a web view whose render process died, once it can be drawn again. A view that keeps
 * crashing is reloaded at most once in ten seconds, so a page that kills its renderer does not
 * loop.
 */
public final class WebViewReloadManager {

    private static final long MIN_INTERVAL_MS = 10_000L;

    private static final WebViewReloadManager INSTANCE = new WebViewReloadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WeakHashMap<WebView, Long> lastReload = new WeakHashMap<>();

    private WebViewReloadManager() {
    }

    public static WebViewReloadManager getInstance() {
        return INSTANCE;
    }

    /** The render process of the view died: reload it (on the main thread). */
    public void handleRenderProcessGone(WebView view) {
        reload(view);
    }

    /** Reloads the view's page, unless it was reloaded this way within ten seconds. */
    public void reload(final WebView view) {
        if (view == null || view.isDestroied()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        synchronized (lastReload) {
            Long last = lastReload.get(view);
            if (last != null && now - last < MIN_INTERVAL_MS) {
                return;
            }
            lastReload.put(view, now);
        }
        mainHandler.post(() -> {
            if (view.isDestroied()) {
                return;
            }
            String url = view.getUrl();
            if (TextUtils.isEmpty(url)) {
                view.reload();
            } else {
                view.loadUrl(url);
            }
        });
    }
}
