/*
 * Builds and holds two pre-rendered search windows: a skeleton window that loads the skeleton URL
 * from AiSearchSwitch, and a hidden page window that loads a search's base URL. Both are kept only
 * through weak references, so a getter can return null once nothing else holds the window. The
 * take methods hand a window to the caller and forget it. createWindow pairs a presenter with a
 * window, choosing the feed or plain variants by SearchWindowUtil.isFeedMode. attachWindow puts a
 * window into the hidden layer, or, for visible pre-render, into the bottom half of the content
 * layer together with a button that sends it back to the hidden layer. Listeners must be set
 * before prepareSkeleton for its callbacks to fire.
 */
package com.alrivik.feature.searchweb.window.sgi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.sgi.monitor.SgiMonitor;
import com.alrivik.feature.searchweb.window.sgi.prerender.PreRenderEnum;
import com.alrivik.feature.searchweb.window.sigfeed.SgiFeedWebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;

import dimen.DimenUtil;
import search.params.SearchWindowParams;
import app.searchweb.sgifeed.SgiFeedController;

/**
 * Creates and holds the pre-rendered skeleton window and the hidden pre-rendered page window.
 */
public class PreRenderManager {

    Context context;
    WindowManager2 mWindowManager;

    /**
     * Set by prepareSkeleton and cleared by takeSkeletonWindow or destroySkeleton. Its referent
     * may already be collected while the reference is still set, which is why hasSkeletonWindow
     * checks both.
     */
    private WeakReference<SGIWebWindow> skeletonRef;
    /**
     * Set by prepareHiddenPage. Holds at most one hidden page; preparing a new page detaches the
     * old one first.
     */
    private WeakReference<SGIWebWindow> pageRef;
    private PreRenderListener preRenderListener;
    private LoadListener loadListener;
    /**
     * Created lazily on the first visible attach and then reused, so its click handler is
     * registered only once.
     */
    private Button closeButton;
    /**
     * Pre-render states keyed by web view id; reloadIfError reads it to spot a skeleton that
     * failed to load.
     */
    private prerenderstate.PreRenderStateMap preRenderState = new prerenderstate.PreRenderStateMap();

    public PreRenderManager(Context context, WindowManager2 windowManager) {
        this.context = context;
        this.mWindowManager = windowManager;
    }

    static LoadListener getLoadListener(PreRenderManager manager) {
        return manager.loadListener;
    }

    private String getInitialUrl() {
        return AiSearchSwitch.getSkeletonUrl();
    }

    /**
     * Does nothing for a null window or one that already has a parent, because adding a view that
     * has a parent would throw. A hidden attach marks the window as pre-render and makes it fill
     * the hidden layer.
     */
    private void attachWindow(WindowManager2 windowManager, SGIWebWindow window, boolean render) {
        if (window == null || window.getParent() != null) {
            return;
        }
        if (!render) {
            window.setIsPreRender(true);
            windowManager.getHiddenLayer().addView(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            if (closeButton == null) {
                closeButton = new Button(context);
                closeButton.setText("关闭可见预渲染窗口");
                closeButton.setVisibility(View.VISIBLE);
                // Turns visible pre-render off, then moves the skeleton into the hidden layer. The
                // skeleton is removed before the recursive call so that the parent check in that
                // call does not skip it.
                closeButton.setOnClickListener(v -> {
                    AiSearchSwitch.setVisiblePreRender(false);
                    util.ViewUtils.removeFromParent(closeButton);
                    SGIWebWindow window1 = getSkeletonWindow();
                    util.ViewUtils.removeFromParent(window1);
                    attachWindow(mWindowManager, window1, false);
                });
            }
            // The button may still sit in the layer from an earlier visible attach; removing it
            // first lets the addView below succeed.
            util.ViewUtils.removeFromParent(closeButton);


            // Half the screen height; on a 2000 px screen the window is 1000 px tall and pinned to
            // the bottom.
            int height = DeviceInfo3.ScreenUtilHelper.getScreenHeight() / 2;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.BOTTOM;
            // Index 0 draws the window beneath the content layer's existing children. The button
            // goes in at index 1, just above the window.
            windowManager.getContentLayer().addView(window, 0, layoutParams);

            int margin = ResourceUtil.defaultMargin;

            // The size is converted from dp, but the bottom margin of 150 is applied as raw
            // pixels.
            int widthTmp = DimenUtil.dpToPx(100.0F);
            int heightTmp = DimenUtil.dpToPx(60.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthTmp, heightTmp);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.bottomMargin = 150;
            windowManager.getContentLayer().addView(closeButton, 1, params);
        }
    }

    /**
     * Reloads the skeleton URL into the same web view only when the state map records ERROR for
     * that web view id. Returns true only in that case; the hidden page is never checked.
     */
    public boolean reloadIfError() {
        if (hasSkeletonWindow()) {
            SGIWebWindow window = skeletonRef.get();
            if (window != null) {
                if (PreRenderEnum.ERROR == getPreRenderState().get(window.getWebViewId())) {
                    window.getWebViewWrapper().loadUrl(getInitialUrl(), SearchWindowUtil.getLoadOptions());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the hidden page to the caller, who then owns detaching it. Returns null if no page was
     * prepared, if it was already taken, or if it was collected.
     */
    public SGIWebWindow takePreRenderPage() {
        if (pageRef != null) {
            SGIWebWindow window = pageRef.get();
            pageRef.clear();
            pageRef = null;
            return window;
        } else {
            return null;
        }
    }

    /**
     * onSkeletonTaken fires only when a live window is handed over; a collected skeleton still
     * clears the reference and returns null.
     */
    public SGIWebWindow takeSkeletonWindow() {
        if (skeletonRef != null) {
            SGIWebWindow window = skeletonRef.get();
            skeletonRef.clear();
            skeletonRef = null;
            if (window != null && preRenderListener != null) {
                ((SGIController.PreRenderCallback) preRenderListener).onSkeletonTaken(window.getWebViewId());
            }
            return window;
        } else {
            return null;
        }
    }

    public SGIWebWindow getSkeletonWindow() {
        if (skeletonRef != null) {
            return skeletonRef.get();
        } else {
            return null;
        }
    }

    public prerenderstate.PreRenderStateMap getPreRenderState() {
        return preRenderState;
    }

    public boolean hasSkeletonWindow() {
        return skeletonRef != null && skeletonRef.get() != null;
    }

    /**
     * Detaches any previous page without destroying it, and clears the reference even if its
     * referent is gone. Because this happens before the params check, a call with null params
     * still discards the old page.
     */
    public BaseSearchWebWindow prepareHiddenPage(String url, SearchWindowParams params, boolean feedMode) {
        boolean hasHiddenSearch = pageRef != null && pageRef.get() != null;
        if (hasHiddenSearch) {
            SGIWebWindow page = pageRef != null ? pageRef.get() : null;
            detachWindow(page, "page");
        }
        if (pageRef != null) {
            pageRef.clear();
            pageRef = null;
        }

        if (params == null) {
            return null;
        }
        String hid = params.getPredictHidValue();
        String baseUrl = params.getBaseUrl();
        // init
        SGIWebWindow preRenderWindow = createWindow(url, baseUrl, null, null);
        if (preRenderWindow == null) {
            SgiLogger.log("preRender page create error!!!");
            return null;
        }
        if (preRenderWindow.getPresenter() != null) {
            // The preload query is fed in before attachView, so the page's input is set before the
            // presenter injects script and window params.
            preRenderWindow.getPresenter().onInputChanged(com.alrivik.feature.searchpage.main.SearchSpeedStat.getInputPreloadQuery());
            preRenderWindow.getPresenter().attachView(preRenderWindow, params, baseUrl, "");
            preRenderWindow.getPresenter().setFullScreenMode(feedMode);
        }
        SgiMonitor.onPreRenderPage(preRenderWindow.getWebViewId(), hid);
        preRenderWindow.getWebViewWrapper().loadUrl(baseUrl, SearchWindowUtil.getLoadOptions());
        pageRef = new WeakReference<>(preRenderWindow);

        // attach
        SgiLogger.log("hidden preRender page attach.");
        attachWindow(mWindowManager, preRenderWindow, false);
        SgiLogger.logDetail("hidden preRender page attach end.", false);
        return preRenderWindow;
    }

    /**
     * Returns false without creating anything while a live skeleton exists. Whether the skeleton
     * is attached visibly or hidden depends on the switch at this moment.
     */
    public boolean prepareSkeleton(String url) {
        if (hasSkeletonWindow()) {
            SgiLogger.log("preRender window was created!!");
            return false;
        }
        // init
        SGIWebWindow sgiWebWindow = createWindow(url, getInitialUrl(), preRenderListener, loadListener);
        if (sgiWebWindow == null) {
            SgiLogger.log("preRender skeleton create error!!!");
            return false;
        }
        if (sgiWebWindow.getPresenter() != null) {
            sgiWebWindow.getPresenter().attachView(sgiWebWindow, null, getInitialUrl(), "");
        }
        sgiWebWindow.getContentContainer().loadUrl(getInitialUrl(), SearchWindowUtil.getLoadOptions());
        skeletonRef = new WeakReference<>(sgiWebWindow);
        // attach
        SgiLogger.log("hidden preRender skeleton attach.");
        attachWindow(mWindowManager, sgiWebWindow, AiSearchSwitch.isVisiblePreRender());
        // Fires only after attachWindow, so the listener sees the window already placed in a
        // layer.
        if (preRenderListener != null) {
            ((SGIController.PreRenderCallback) preRenderListener).onSkeletonAttached(sgiWebWindow.getWebViewId());
        }
        SgiLogger.logDetail("hidden preRender skeleton attach end.", false);
        return true;
    }

    /**
     * The url argument is only logged; realUrl is what the window and the load listener receive.
     * The presenter gets the window as its view and a PreRenderWindowListener bound to this
     * manager for page events, and the window gets the presenter as its callbacks. Nothing is
     * loaded here; callers load the URL afterwards. Any non-null listener must also implement the
     * matching SGIController callback interface, or the casts fail.
     */
    public SGIWebWindow createWindow(String url, String realUrl, PreRenderListener preRenderListener, LoadListener loadListener) {
        SgiLogger.log("sgi window create with:"+url+".");
        SGIWebWindow sgiWebWindow;
        BaseSearchWebPresenter presenter = getPreSearchEngine();
        sgiWebWindow = createAiWebWindow(presenter);
        presenter.setContractView(sgiWebWindow);
        presenter.setPageJumpListener(new PreRenderWindowListener(this));
        sgiWebWindow.setWindowCallBacks(presenter);
        sgiWebWindow.onRealUrlChanged(realUrl);
        int webViewId = sgiWebWindow.getWebViewId();
        if (preRenderListener != null) {
            ((SGIController.PreRenderCallback) preRenderListener).onWindowCreated(webViewId);
        }
        SgiLogger.logDetail("sgi window create end.", false);
        sgiWebWindow.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(4, null);
        SgiLogger.logDetail("sgi window:"+webViewId+" load url:"+realUrl, false);
        if (loadListener != null) {
            ((SGIController.LoadCallback) loadListener).onLoadUrl(webViewId, realUrl);
        }
        return sgiWebWindow;
    }

    private SgiSearchWindowCallbacks getPreSearchEngine() {
        // createAiWebWindow reads the same flag, so the presenter and window variants match as
        // long as the flag does not change between the two calls.
        return SearchWindowUtil.isFeedMode() ? new SgiFeedController(mWindowManager) : new SgiSearchWindowCallbacks(mWindowManager);
    }

    private SGIWebWindow createAiWebWindow(BaseSearchWebPresenter presenter) {
        return !SearchWindowUtil.isFeedMode() ? new SGIWebWindow(context, presenter, WebWindowParams.LOAD_FROM_SOURCE_01)
                : new SgiFeedWebWindow(context, presenter, WebWindowParams.LOAD_FROM_SOURCE_01);
    }

    /**
     * Detaches and destroys the skeleton. Unlike takeSkeletonWindow, it sends no onSkeletonTaken
     * callback.
     */
    public void destroySkeleton() {
        if (skeletonRef != null) {
            SGIWebWindow sgiWebWindow = skeletonRef.get();
            if (sgiWebWindow != null) {
                detachWindow(sgiWebWindow, "skeleton");
                sgiWebWindow.destroy();
            }
            skeletonRef.clear();
            skeletonRef = null;
        }
    }

    public void detachWindow(SGIWebWindow webWindow, String type) {
        if (webWindow == null) {
            return;
        }
        // The pre-render flag is cleared before the window leaves its parent, reversing what a
        // hidden attach set.
        webWindow.setIsPreRender(false);
        util.ViewUtils.removeFromParent(webWindow);
        SgiLogger.log("onDetach() called with: time = [" + System.currentTimeMillis() + "] window = [" + webWindow.getWebViewId() + "], type = [" + type + "]");
    }

    public void onWindowLaidOut(SGIWebWindow window) {
        // In visible mode only, replaces the half-height bottom layout set by attachWindow with
        // full-size params.
        if (AiSearchSwitch.isVisiblePreRender()) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setLayoutParams(layoutParams);
            SgiLogger.log("time:" + System.currentTimeMillis() + " webViewId:" + window.getWebViewId() + " onLayouted.");
        }
    }

    /**
     * Only windows created after this call receive the listener; existing windows keep the one
     * passed at their creation.
     */
    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setPreRenderListener(PreRenderListener preRenderListener) {
        this.preRenderListener = preRenderListener;
    }

    interface PreRenderListener {
    }

    interface LoadListener {
    }
}
