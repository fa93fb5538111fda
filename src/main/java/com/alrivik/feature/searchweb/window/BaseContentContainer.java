/*
 * Abstract FrameLayout base for a search page's content area: it holds the owning window, a
 * current URL and a load state for subclasses. The constructor calls the subclass's init() and
 * then starts tracking the main content web view. It then writes the presenter's trace id into the
 * web core settings, but only when every object from the web view down to the settings exists.
 * Subclasses supply loading, release, the JS injector and state reporting.
 */
package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.startup.trace.ActivePromotionTrace;

import logging.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseContentContainer<T extends BaseSearchWebWindow> extends FrameLayout {

    /**
     * Set in the constructor before init() runs, so subclass init code and the trace step can
     * reach the window and its presenter.
     */
    public T window;

    /**
     * Volatile, so a write on one thread is visible to reads on another.
     */
    protected volatile String currentUrl;

    /**
     * 加载状态，0表示初始状态
     */
    protected volatile int currentState = 0;

    public BaseContentContainer(@NonNull Context context, T win) {
        super(context);
        window = win;

        AtomicBoolean inited = new AtomicBoolean(false);
        if (!inited.getAndSet(true)) {
            // This runs inside the superclass constructor, before any subclass field initializers,
            // and getMainContentWebView() is used on the next line. init() must therefore create
            // the main content web view itself.
            init();
            Logger2.track(getMainContentWebView());
            // 将追踪ID写入内核设置
            if(getMainContentWebView().getWebView() != null && getMainContentWebView().getWebView().getBrowserWebView() != null && getMainContentWebView().getWebView().getBrowserWebView().getUCExtension() != null && getMainContentWebView().getWebView().getBrowserWebView().getUCExtension().getUCSettings() != null) {
                // Reached only when the whole web view, extension and settings chain is non-null;
                // otherwise no trace info is applied.
                String traceInfo = window.getPresenter().getTraceId();
                ActivePromotionTrace.applyTracingInfo(getMainContentWebView().getWebView().getBrowserWebView().getUCExtension(), traceInfo);
                SgiLogger.log("web core setting tracing info:" + traceInfo);
            }
        }
    }

    protected abstract void init();

    public abstract void loadUrl(String url);

    public abstract void release();

    public abstract ContentWebView getMainContentWebView();

    public abstract JsInjector getJSTOInjector();

    public abstract int getCurrentState();


}
