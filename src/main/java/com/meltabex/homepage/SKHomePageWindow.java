/*
 * Builds a scanner home window with a pager that fills the window and cannot be swiped, a bottom
 * bar pinned under it, and a floating capture button at the bottom right when the feature config
 * turns it on. One routine works out whether the bar and the capture button show, from the config,
 * the bottomBarVisible flag and whether the current page is the capture page, and hiding the
 * capture button also removes any photo sniffer hint. The host's numeric window states are turned
 * into resume, stop and destroy events on a LifecycleRegistry that this window owns. Short-lived
 * views (the sniffer hint, one replaceable layer view and a white overlay) are added to and
 * removed from the layer container, some of them by delayed runnables on ThreadManager.
 */
package com.meltabex.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.bririlin.scank.ScankHolder;
import com.bririlin.scank.config.DefaultSKConfigProvider;
import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.view.bottom.SKBottomBar;
import com.meltabex.homepage.view.bottom.SKHomeFloatingCaptureView;
import com.meltabex.homepage.view.vpage.SKViewPager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;
import com.meltabex.homepage.HomePageListeners.CaptureClickListener;

import app.home.main.HomeViewContract;
import homelifecycle.PelteZaObserver;
import page.PageConfigItem;
import skconfig.FeatureConfig;
import bottombar.BottomBarItem;
import bottombar.BottomBarListener;
import dimen.DimenUtils;
import stat.PageHost;
import service.ScanSnifferProvider;
import sniffer.PhotoSnifferView;

import java.util.List;

public class SKHomePageWindow extends AbsWindow implements HomeView, PageHost {

    private final SKHomeWindowContext homeContext;
    /**
     * Read once in the constructor, so later changes in the provider are not picked up; it decides
     * whether the bottom bar and the floating capture button exist at all.
     */
    private final FeatureConfig featureConfig;
    private final LifecycleRegistry lifecycleRegistry;
    private final SKViewPager viewPager;
    private final SKBottomBar bottomBar;
    @Nullable
    private final SKHomeFloatingCaptureView floatingCaptureView;
    /**
     * Must be set before the first draw, since dispatchDraw calls onEnter on it directly; the
     * sniffer hint also receives it when it is created.
     */
    private HomePresenter presenter;
    // 控制底部栏是否展示的配置
    private boolean bottomBarVisible = true;
    /**
     * Starts at 0, which isCapturePage treats as the capture page while no page config is set.
     */
    private int currentPage;
    // 图片嗅探提示view
    @Nullable
    private ScanSnifferProvider.Bubble snifferHolder;
    /**
     * At most one view is kept here; addLayerView removes the previous one before adding a new
     * one.
     */
    private View layerView;
    /**
     * Null until setPageConfig is called; until then isCapturePage falls back to index 0.
     */
    private SKHomePageConfig pageConfig;

    public SKHomePageWindow(Context context, SKHomeWindowContext homeContext) {
        super(context);
        this.homeContext = homeContext;

        setWindowNickName("sk_home");
        setEnableSwipeGesture(false);
        setCanUseDrawingCache(false);
        setStatusBarShow(false);

        // The cast assumes the provider is a DefaultSKConfigProvider.
        featureConfig = ((DefaultSKConfigProvider) ScankHolder.getInstance().getConfigProvider()).getBottomButtonStyle();

        // The window itself is the LifecycleOwner, and getLifecycle hands out this registry.
        lifecycleRegistry = new LifecycleRegistry(this);

        FrameLayout contentView = new FrameLayout(context);
        // Children are stacked in the order they are added, so the bar and the capture button draw
        // over the pager.
        getLayerContainer().addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        viewPager = new SKViewPager(context);
        // With swiping off, the page changes only through setCurrentPage, which keeps currentPage,
        // the pager and the bar selection in step.
        viewPager.setSwipeDisabled(true);
        contentView.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        bottomBar = new SKBottomBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        contentView.addView(bottomBar, params);

        if (featureConfig.isFloatingCaptureEnabled()) {
            floatingCaptureView = new SKHomeFloatingCaptureView(context, featureConfig);
            // Width and height come from config values in dp and are converted to pixels.
            params = new FrameLayout.LayoutParams(DimenUtils.dpToPx(featureConfig.getCaptureWidth()), DimenUtils.dpToPx(featureConfig.getCaptureHeight()));
            params.gravity = Gravity.END | Gravity.BOTTOM;
            params.rightMargin = DimenUtils.dpToPx(0);
            // The sniffer hint uses this same margin plus the button height, so it sits just above
            // the button.
            params.bottomMargin = DimenUtils.dpToPx(featureConfig.getCaptureBottomMargin());
            contentView.addView(floatingCaptureView, params);
        } else {
            floatingCaptureView = null;
        }
        // Applies the first visibility state: pageConfig is still null and currentPage is 0, so
        // the capture button shows as long as bottomBarVisible is true.
        updateVisibility();

        lifecycleRegistry.addObserver(new PelteZaObserver("SKWindow", "home window", lifecycleRegistry));
        // The observer is added first so it receives ON_CREATE, which moves the registry to
        // CREATED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * A disabled bar is GONE whatever the flag says; an enabled bar is hidden as INVISIBLE, so it
     * keeps its layout space. The capture button shows only when the flag is true and the page is
     * the capture page. For example, with the flag true and page 1 of type "video", the button
     * becomes GONE and the hint is removed.
     */
    private void updateVisibility() {
        if (featureConfig.isBottomBarEnabled()) {
            bottomBar.setVisibility(bottomBarVisible ? VISIBLE : View.INVISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        if (floatingCaptureView == null) {
            return;
        }
        boolean visible = bottomBarVisible && isCapturePage(currentPage);
        floatingCaptureView.setVisibility(visible ? VISIBLE : View.GONE);
        if (!visible) {
            hidePhotoSnifferView();
        }
    }

    /**
     * With a config and an index in range, the page's type must be "main"; otherwise only index 0
     * counts. For example, with three pages and index 5, this falls through to 5 == 0 and returns
     * false.
     */
    private boolean isCapturePage(int pageIndex) {
        if (pageConfig != null && pageIndex >= 0 && pageIndex < pageConfig.getPages().size()) {
            return TextUtils.equals("main", ((PageConfigItem) pageConfig.getPages().get(pageIndex)).getType());
        }
        return pageIndex == 0;
    }

    private boolean isFloatingCaptureVisible() {
        return floatingCaptureView != null && VISIBLE == floatingCaptureView.getVisibility();
    }

    @Override
    public void setBottomBarListener(BottomBarListener listener) {
        bottomBar.setListener(listener);
        if (floatingCaptureView != null) {
            // Capture clicks go to the same listener, which must also implement
            // CaptureClickListener; the cast happens only when a click arrives.
            floatingCaptureView.setCaptureClickListener(view -> {
                ((CaptureClickListener) listener).onCaptureClick();
            });
        }
    }

    @Override
    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Cancels the pending delayed hide and then runs it at once, so the hint goes away now and is
     * not removed a second time later.
     */
    public void hidePhotoSnifferView() {
        if (snifferHolder != null) {
            ThreadManager.removeRunnable(hideSnifferRunnable);
            hideSnifferRunnable.run();
        }
    }

    /**
     * Clears snifferHolder after removing the view, so a second run does nothing.
     */
    private final Runnable hideSnifferRunnable = new Runnable() {
        @Override
        public void run() {
            if (snifferHolder != null) {
                ((PhotoSnifferView) snifferHolder).getView().setVisibility(View.INVISIBLE);
                getLayerContainer().removeView(((PhotoSnifferView) snifferHolder).getView());
                snifferHolder = null;
            }
        }
    };

    /**
     * The hint view is created once and added as GONE; it becomes visible only in the show
     * callback. Each call restarts the hide timer to delayMillis.
     */
    public void showPhotoSnifferView(String hintText, final long delayMillis) {
        if (snifferHolder == null) {
            snifferHolder = new PhotoSnifferView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (featureConfig.isFloatingCaptureEnabled()) {
                params.gravity = Gravity.END | Gravity.BOTTOM;
                // For example, a 20 dp margin and a 60 dp button give 80 dp, which puts the hint's
                // bottom edge at the button's top.
                params.bottomMargin = DimenUtils.dpToPx(featureConfig.getCaptureBottomMargin() + featureConfig.getCaptureHeight());
                final int captureWidth = DimenUtils.dpToPx(featureConfig.getCaptureWidth());
                ((PhotoSnifferView) snifferHolder).getView().addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                    final int width = r - l;
                    if (width > 0) {
                        // The hint is aligned to the right edge, so moving it by half the width
                        // difference centres it over the button. A 300 px hint over a 200 px
                        // button moves 50 px right; a narrower hint moves left.
                        v.setTranslationX((width - captureWidth) / 2f);
                    }
                });
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // Without the capture button, the hint is centred horizontally, 90 dp above the
                // bottom.
                params.bottomMargin = DimenUtils.dpToPx(90f);
            }
            ((PhotoSnifferView) snifferHolder).getView().setVisibility(GONE);
            ((PhotoSnifferView) snifferHolder).setPresenter(presenter);
            // It goes into the layer container, not contentView, so it draws over the bar and the
            // button.
            getLayerContainer().addView(((PhotoSnifferView) snifferHolder).getView(), params);
        }

        ((PhotoSnifferView) snifferHolder).show(hintText, (ValueCallback<Boolean>) visible -> {
            // The callback can arrive after the hint has been removed.
            if (snifferHolder == null) {
                return;
            }
            // If the capture button was hidden while the hint was loading, the hint is dropped
            // instead of shown.
            if (featureConfig.isFloatingCaptureEnabled() && !isFloatingCaptureVisible()) {
                hidePhotoSnifferView();
                return;
            }
            ((PhotoSnifferView) snifferHolder).getView().setVisibility(VISIBLE);
            ThreadManager.removeRunnable(hideSnifferRunnable);
            // Removing the runnable before posting it makes the hide fire delayMillis after the
            // latest show.
            ThreadManager.postDelayed(2, hideSnifferRunnable, delayMillis);
        });
    }

    /**
     * 直接替换Layer层中的指定View.
     */
    public void addLayerView(View layerView) {
        // Replaces any previous layer view, so only one is ever attached.
        if (this.layerView != null) {
            removeLayerView();
        }
        this.layerView = layerView;
        layerView.setVisibility(VISIBLE);
        addLayer(layerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        invalidate();
    }

    /**
     * 直接移除Layer层中的指定View.
     */
    public void removeLayerView() {
        if (layerView != null) {
            try {
                // If removal fails, the view is still set to GONE and forgotten.
                removeLayer(layerView);
            } catch (Throwable ignored) {
            }
            layerView.setVisibility(View.GONE);
            layerView = null;
        }
    }

    /**
     * 按需加上白色覆盖层并重绘
     */
    public void restoreOverlay() {
        // The overlay is added only when the context asks for it; enableWhiteOverlay schedules its
        // own removal.
        if (homeContext.needWhiteOverlay()) {
            enableWhiteOverlay(true);
        }
        invalidate();
    }

    @CallSuper
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after every draw pass, not only the first one.
        presenter.onEnter();
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        SKHomeWindowContext context = homeContext;
        LifecycleRegistry registry = lifecycleRegistry;
        // The numeric states fall into three groups: the first set resumes, the second stops and
        // 13 destroys. Each guard skips the event when the registry is already in its target
        // state. The registry still sends the steps in between, such as ON_START before ON_RESUME
        // and ON_PAUSE before ON_STOP.
        if (state == 17
                || state == 8
                || state == 1
                || state == 0) {
            if (registry.getCurrentState() != Lifecycle.State.RESUMED) {
                // The active tag is set to WINDOW on resume and on stop, but not on destroy.
                context.setActiveTag(SKHomeWindowContext.ActiveTag.WINDOW);
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }
        } else if (state == 3
                || state == 16
                || state == 11
                || state == 4) {
            if (registry.getCurrentState() != Lifecycle.State.CREATED) {
                context.setActiveTag(SKHomeWindowContext.ActiveTag.WINDOW);
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }
        } else if (state == 13) {
            if (registry.getCurrentState() != Lifecycle.State.DESTROYED) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            }
        }
    }

    public void setPageConfig(SKHomePageConfig pageConfig, SKViewPager.PageProvider viewProvider) {
        // Stored before updateVisibility so the capture-page check can use the page types.
        this.pageConfig = pageConfig;
        viewPager.setViewProvider(viewProvider);
        List<BottomBarItem> barItems = pageConfig.getBottomBarItems();
        bottomBar.setItems(barItems, false);
        updateVisibility();
    }

    /**
     * Re-applies what depends on the shown page (capture button, sniffer hint) and redraws.
     */
    public void refreshPageState() {
        updateVisibility();
        invalidate();
    }

    /**
     * The index is not checked for range here; isCapturePage treats an out-of-range index other
     * than 0 as a page that is not the capture page.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        viewPager.setCurrentIndex(page);
        bottomBar.selectItem(page);
        updateVisibility();
    }

    /**
     * The callback always receives true. When floating capture is on, or the bar is disabled, the
     * shared visibility routine does the work. Otherwise only the bar is switched between VISIBLE
     * and INVISIBLE, returning early when it is already in that state and a callback is given.
     */
    public void setBottomBarVisible(boolean visible, @Nullable ValueCallback<Boolean> callback) {
        bottomBarVisible = visible;
        if (featureConfig.isFloatingCaptureEnabled() || !featureConfig.isBottomBarEnabled()) {
            updateVisibility();
            if (callback != null) {
                callback.onReceiveValue(true);
            }
            return;
        }
        if (visible) {
            if (bottomBar.getVisibility() == View.VISIBLE && callback != null) {
                callback.onReceiveValue(true);
                return;
            }
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            if (bottomBar.getVisibility() == View.INVISIBLE && callback != null) {
                callback.onReceiveValue(true);
                return;
            }
            bottomBar.setVisibility(View.INVISIBLE);
        }
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }

    private View whiteOverlay;
    /**
     * Removes the overlay when the delay set in enableWhiteOverlay runs out; it does nothing if
     * the overlay is already gone.
     */
    private final Runnable removeOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            ULog.i("MemberCenter", "mRemoveOverlayRunnable whiteOverlay: " + whiteOverlay);
            if (whiteOverlay != null) {
                getLayerContainer().removeView(whiteOverlay);
                whiteOverlay = null;
            }
        }
    };

    /**
     * true adds a single overlay if none exists and schedules its removal 300 ms later; repeated
     * true calls reuse the same view. false removes it at once and cancels the pending removal.
     */
    public void enableWhiteOverlay(boolean m) {
        ULog.i("MemberCenter", "enableWhiteOverlay: " + m + " whiteOverlay: " + whiteOverlay);
        if (m) {
            if (null == whiteOverlay) {
                whiteOverlay = new View(getContext());
                whiteOverlay.setBackgroundColor(Color.WHITE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                getLayerContainer().addView(whiteOverlay, lp);
            }
            ThreadManager.postDelayed(2, removeOverlayRunnable, 300L);
        } else {
            if (null != whiteOverlay) {
                getLayerContainer().removeView(whiteOverlay);
                whiteOverlay = null;
            }
            ThreadManager.removeRunnable(removeOverlayRunnable);
        }
    }

    @Override
    public SKBottomBar getBottomBar() {
        return bottomBar;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public String getPageName() {
        return "quark_scan_king";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    public HomeViewContract getMainPageView() {
        // This is the pager's first view, not the current page's view.
        View firstComponent = viewPager.getFirstView();
        // Returns null unless the pager's first view is a HomeViewContract.
        return firstComponent instanceof HomeViewContract ? (HomeViewContract) firstComponent : null;
    }

    @NonNull
    @Override
    public int[] getPageDisplaySize() {
        // These are measured sizes, so both are 0 until the pager has been measured.
        return new int[]{viewPager.getMeasuredWidth(), viewPager.getMeasuredHeight()};
    }
}
