/*
 * Hosts a Flutter page inside a native window. A NewFlutterViewWrapper set through setContentView
 * receives the window's lifecycle calls, and onWindowStateChange maps numeric window states onto
 * those calls, status bar updates and render-surface switches. When the wrapper reports native
 * direct call support, the window can animate on the render thread. A frame token taken from the
 * wrapper's engine start or first frame time then decides whether an animation waits for a content
 * frame, and releaseFrameToken hands it back. During state 3 with direct call support, the window
 * can freeze its measured size until a later state unlocks it. The presenter must be set before
 * setStubView, onPause or onResume, because those call it without a null check.
 */
package com.alrivik.feature.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.alrivik.feature.airship.widget.window.AirshipWindow;
import com.alrivik.feature.flutter.FlutterUtil.WindowAnim;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.NotificationDef;

import collectionhelpers.StringUtils2;
import display.DisplayInfo;
import messaging.EventCenter;
import flutter.boost.FlutterBoostFacade;
import host.HostServicesRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import mvp.BasePresenter;
import mvp.BaseShareListener;
import statusbar.StatusBarListener;
import stubstat.StubViewStat;
import stubview.StubViewCreator;
import systemui.ResourceIds;

public class FlutterAppWindow extends AbsWindow implements AirshipWindow, BaseShareListener {
    /**
     * Null until setContentView; the methods that use it check for null first and do nothing, or
     * return null, without it.
     */
    private NewFlutterViewWrapper flutterViewWrapper;
    /**
     * When set and immersive mode is enabled, state 12 hides the status bar and state 13 shows it
     * again.
     */
    private boolean immerse = false;
    /**
     * Read by isLandscapeModel and checked on attach, where true makes the presenter finish the
     * activity.
     */
    private boolean landscape = false;
    private FlutterAppPresenter presenter;
    private AirshipWindow.ContainerEvent containerEvent;
    /**
     * Picks the render-thread animation: bottomPush slides vertically, noAnim switches at once
     * with zero duration, and any other value slides horizontally.
     */
    private WindowAnim renderThreadWindowAnim = WindowAnim.rightPush;
    /**
     * Taken from the wrapper's engine start or first frame time; zero means none is held. It gates
     * both shouldWaitFor...ContentFrame checks and goes back to the wrapper through
     * releaseFrameToken.
     */
    private long frameToken;
    /**
     * Set when state 0 follows a hide; from then on a pop animation may wait for a content frame
     * and a push animation no longer does.
     */
    private boolean contentFrameArrived;
    /**
     * Set by state 2, or by state 17 or 12 on their first run with direct call support; it keeps
     * 17 and 12 from taking a token twice and lets state 0 take the engine start token.
     */
    private boolean wasHidden;
    private View stubView;
    /**
     * Together with lockedWidth and lockedHeight, holds the size captured at state 3 while
     * measuring is frozen.
     */
    private boolean sizeLocked;
    private int lockedWidth;
    private int lockedHeight;

    /**
     * Turns off the drawing cache and reports creation to the stat helper; onDestroy sends the
     * matching destroy event.
     */
    public FlutterAppWindow(Context context) {
        super(context);
        this.setWindowNickName("FlutterAppWindow");
        this.setCanUseDrawingCache(false);

        CameraNuStatHelper.onWindowCreate();
    }

    /**
     * Distance for the bottom slide: the parent view's height, or the screen height from
     * DisplayInfo when there is no View parent or it has not been laid out yet (height 0). For
     * example, a parent 2000 px tall gives 2000.
     */
    private int getRenderThreadAnimationHeight() {
        View parentView = getParent() instanceof View ? (View) getParent() : null;
        int height = parentView == null ? 0 : parentView.getHeight();
        return height > 0 ? height : DisplayInfo.metrics.heightPixels;
    }

    /**
     * Distance for the horizontal slide, with a fallback to the resources' display width when the
     * parent is missing or has zero width.
     */
    private int getRenderThreadAnimationWidth() {
        View parentView = getParent() instanceof View ? (View) getParent() : null;
        int width = parentView == null ? 0 : parentView.getWidth();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Hands the held token to the wrapper's setFrameTime and clears it, so repeat calls do nothing
     * until a new token is taken. With no wrapper, the token stays held.
     */
    private void releaseFrameToken() {
        if (frameToken != 0 && flutterViewWrapper != null) {
            flutterViewWrapper.setFrameTime(frameToken);
            frameToken = 0;
        }
    }

    @Override
    public void changeStatusBarTheme(StatusBarParam param) {
        // A null request reapplies the stored mStatusBarParam unchanged.
        if (param == null) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }

        boolean lightStatusBar = param.isLightStyle();
        // Light-style requests are ignored entirely while the window's tag is the string
        // "videocast".
        if (lightStatusBar && getTag() instanceof String && "videocast".equals((String) getTag())) {
            return;
        }
        // On the cloud disk full player page, a dark request also paints the navigation bar with
        // the default white background color, but only when the context is an Activity.
        boolean isCloudDiskCloudSideView = !lightStatusBar && "cloud_disk_/clouddrive/video_series_full_player".equals(getWindowPageName());
        Context context = getContext();
        if (isCloudDiskCloudSideView && context instanceof Activity) {
            ResourceIds.setNavigationBarColor((Activity) context, com.alrivik.ui.resource.ResourceUtil.getColor("default_background_white"));
        }
        // On these two cloud disk video pages, a light request is not used as given: the stored
        // param is forced to light style on black instead.
        boolean isCloudDiskFullVideo = lightStatusBar && "cloud_disk_/clouddrive/video_series_player".equals(getWindowPageName());
        boolean isCloudDiskLocalVideo = lightStatusBar && "cloud_disk_/clouddrive/video_series_full_player".equals(getWindowPageName());

        if (!isCloudDiskFullVideo && !isCloudDiskLocalVideo) {
            // The per-page tweaks below edit the passed param in place before it reaches the base
            // class, so the caller's object keeps the changes. Camera asset pages turn a light
            // request dark.
            if (lightStatusBar && StringUtils2.matches(getWindowPageName(), "camera_assets_home_page")) {
                param.setLightStyle(false);
            }
            if (lightStatusBar && StringUtils2.matches(getWindowPageName(), "camera_assets_user_guide")) {
                param.setLightStyle(false);
            }

            if (lightStatusBar && StringUtils2.matches(getWindowPageName(), "wallpaper_wallpaper_preview")) {
                param.setLightStyle(true);
            }
            // The note edit page gets a white background and dark style whatever was requested,
            // while the note home page is changed only when light was asked for.
            if (StringUtils2.matches(getWindowPageName(), "cloud_note_editpage")) {
                param.setBackgroundColor(Color.WHITE);
                param.setLightStyle(false);
            }
            if (lightStatusBar && StringUtils2.matches(getWindowPageName(), "cloud_note_homepage")) {
                param.setLightStyle(false);
                param.setBackgroundColor(Color.WHITE);
            }
            super.changeStatusBarTheme(param);
        } else {
            mStatusBarParam.setLightStyle(true);
            mStatusBarParam.setBackgroundColor(Color.BLACK);
            super.changeStatusBarTheme(mStatusBarParam);

            // The full player page also sets the navigation bar to a fixed color here.
            if (isCloudDiskLocalVideo) {
                ResourceIds.setNavigationBarColor((Activity) context, -16777216);
            }
        }
    }

    @Override
    public long configureRenderThreadPopAnimation(ViewPropertyAnimator animator) {
        // Clears leftover transforms so the exit starts from rest, then animates out: down by the
        // animation height for bottomPush, or right by the full width otherwise (1080 px on a 1080
        // px parent). noAnim jumps to alpha 0 with zero duration. The returned value is the
        // duration in milliseconds, 300 or 0.
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        if (renderThreadWindowAnim == WindowAnim.bottomPush) {
            animator.translationY(getRenderThreadAnimationHeight());
        } else if (renderThreadWindowAnim == WindowAnim.noAnim) {
            animator.alpha(0).setDuration(0);
            return 0;
        } else {
            animator.translationX(getRenderThreadAnimationWidth());
        }
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        return 300;
    }

    @Override
    public long configureRenderThreadPushAnimation(ViewPropertyAnimator animator) {
        // Sets the start state, and the animator runs back toward identity. bottomPush starts one
        // full height below. The default slide starts at 80% of the width (864 px for a 1080 px
        // parent), so it covers only part of the distance. noAnim starts invisible and appears at
        // once. Returns 300 ms, or 0 for noAnim.
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        if (renderThreadWindowAnim == WindowAnim.bottomPush) {
            setTranslationY(getRenderThreadAnimationHeight());
            animator.translationY(0);
        } else if (renderThreadWindowAnim == WindowAnim.noAnim) {
            setAlpha(0);
            animator.alpha(1).setDuration(0);
            return 0;
        } else {
            setTranslationX(getRenderThreadAnimationWidth() * 0.8f);
            animator.translationX(0);
        }
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        return 300;
    }

    /**
     * Prefers the deep link of the Flutter-side top page when non-empty, else the wrapper's own
     * deep link; returns null without a wrapper.
     */
    public String getDeepLink() {
        if (flutterViewWrapper != null) {
            if (!TextUtils.isEmpty(flutterViewWrapper.getFlutterInternalTopPageDeepLink())) {
                return flutterViewWrapper.getFlutterInternalTopPageDeepLink();
            }
            return flutterViewWrapper.getDeepLink();
        }
        return null;
    }

    public FlutterAppPresenter getFlutterAppPresenter() {
        return presenter;
    }

    public AbsWindow getAbsWindow() {
        return this;
    }

    @Override
    public void setWindowContainerEvent(AirshipWindow.ContainerEvent container) {
        containerEvent = container;
    }

    public AirshipWindow.ContainerEvent getWindowContainerEvent() {
        return containerEvent;
    }

    /**
     * Same preference as getDeepLink, applied to page names. changeStatusBarTheme matches against
     * this value, so its page rules follow the top Flutter page.
     */
    public String getWindowPageName() {
        if (flutterViewWrapper != null) {
            if (!TextUtils.isEmpty(flutterViewWrapper.getFlutterInternalTopPageName())) {
                return flutterViewWrapper.getFlutterInternalTopPageName();
            }
            return flutterViewWrapper.getPageName();
        }
        return null;
    }

    public boolean isLandscapeModel() {
        return landscape;
    }

    @Override
    public boolean isWindowAnimationEnabled() {
        // Only noAnim turns window animation off; every other value keeps it on.
        return renderThreadWindowAnim != WindowAnim.noAnim;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (flutterViewWrapper != null) {
            flutterViewWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for insets to be dispatched again on every attach.
        ViewCompat.requestApplyInsets(this);
        if (landscape) {
            presenter.finishActivity();
        }
    }

    @Override
    public void onCreate() {
        if (flutterViewWrapper != null) {
            flutterViewWrapper.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (flutterViewWrapper != null) {
            flutterViewWrapper.onDestroy();
        }

        CameraNuStatHelper.onWindowDestroy();
        // Memory release is scheduled with a 1000 ms delay, after the wrapper has been destroyed.
        SystemUtil.scheduleMemoryRelease(1000L);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipping layout leaves children where the last pass put them until unlocking calls
        // requestLayout.
        if (sizeLocked) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizeLocked) {
            setMeasuredDimension(lockedWidth, lockedHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPause() {
        // The token is handed back before pausing, so a paused window holds none.
        releaseFrameToken();
        if (flutterViewWrapper != null) {
            flutterViewWrapper.onPause();
        }
        presenter.getClass();
    }

    @Override
    public void onResume() {
        if (flutterViewWrapper != null) {
            flutterViewWrapper.onResume();
        }
        presenter.getClass();
    }

    @Override
    public void onStart() {
        if (flutterViewWrapper != null) {
            flutterViewWrapper.onStart();
        }

        CameraNuStatHelper.onWindowStart();
    }

    @Override
    public void onStop() {
        if (flutterViewWrapper != null) {
            flutterViewWrapper.onStop();
        }

        CameraNuStatHelper.onWindowStop();
    }

    @Override
    public void onWindowStateChange(byte state) {
        // While the size is locked, measure reports the stored size and layout passes are skipped.
        if (state == 3) {
            // Locks only once, only with direct call support, and only after a real layout, since
            // a zero size would freeze the window at nothing. For example, 1080x2200 is stored and
            // reported until one of the listed states unlocks it.
            if (!sizeLocked && flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable() && getWidth() > 0 && getHeight() > 0) {
                lockedWidth = getWidth();
                lockedHeight = getHeight();
                sizeLocked = true;
            }
        } else if (state == 0
                || state == 2
                || state == 17
                || state == 20
                || state == 8
                || state == 1
                || state == 4
                || state == 13) {
            // Unlocking asks for a new layout so the window takes its real size again.
            if (sizeLocked) {
                sizeLocked = false;
                requestLayout();
            }
        }
        // Size locking runs before the base handler, while the per-state work below runs after it.
        super.onWindowStateChange(state);

        // On return after a hide, any older token is handed back first. The engine start time then
        // becomes the token and the content frame is marked as arrived, so the next pop animation
        // may wait for it.
        if (state == 0 && wasHidden) {
            if (flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()) {
                releaseFrameToken();
                contentFrameArrived = true;
                frameToken = flutterViewWrapper.getEngineStartTime();
            }
        } else if (state == 2) {
            wasHidden = true;
        } else if (state == 17) {
            // The first start with direct call support takes the first frame time as the token;
            // wasHidden keeps a later start from replacing it.
            if (!wasHidden && flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()) {
                wasHidden = true;
                frameToken = flutterViewWrapper.getFirstFrameTime();
            }
            onStart();
        } else if (state == 16) {
            // Pausing also disables the status bar param, which state 20 enables again.
            onPause();
            mStatusBarParam.setEnabled(false);
        } else if (state == 20) {
            // With direct call support, the status bar and insets are refreshed before resuming;
            // otherwise resume runs first.
            if (flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()) {
                mStatusBarParam.setEnabled(true);
                changeStatusBarTheme(mStatusBarParam);
                ViewCompat.requestApplyInsets(this);
                onResume();
            } else {
                onResume();
                mStatusBarParam.setEnabled(true);
                changeStatusBarTheme(mStatusBarParam);
            }
        } else if (state == 1) {
            releaseFrameToken();
            // firstShow is static, so only the first window shown in the process checks the page
            // filter. Unless its page is listed there, that first show skips promoting the render
            // surface. Later shows always promote when a wrapper exists.
            if (firstShow) {
                firstShow = false;
                if (flutterViewWrapper == null || !NewFlutterViewWrapper.SurfaceViewPageFilter.SurfaceViewPageFilterHolder.instance.containsPage(flutterViewWrapper.getPageName())) {
                    return;
                }
            }
            if (flutterViewWrapper != null) {
                flutterViewWrapper.promoteRenderSurface2();
            }
        } else if (state == 19) {
            onStop();
        } else if (state == 3) {
            // With direct call support the wrapper gets onShow; without it the render surface
            // falls back.
            if (flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()) {
                flutterViewWrapper.onShow();
            } else if (flutterViewWrapper != null) {
                flutterViewWrapper.fallbackRenderSurface2();
            }
        } else if (state == 11) {
            onPause();
            onStop();
        } else if (state == 8) {
            onStart();
            onResume();
        } else if (state == 13) {
            // Teardown order: the token is handed back, an immersive window shows the status bar
            // again, the message is sent, and then onDestroy runs.
            releaseFrameToken();
            if (immerse && StatusBarListener.isImmersiveEnabled()) {
                setStatusBarShow(true);
            }
            EventCenter.getInstance().sendMessage(NotificationDef.N_ON_CHECK_RECEIVE_PC_MUTUAL_MESSAGE, 0, 0, true);
            onDestroy();
        } else if (state == 12) {
            // Same first-time token capture as in state 17.
            if (!wasHidden && flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()) {
                wasHidden = true;
                frameToken = flutterViewWrapper.getFirstFrameTime();
            }
            if (immerse && StatusBarListener.isImmersiveEnabled()) {
                setStatusBarShow(false);
            }
            // With direct call support, the engine is detached and the soft keyboard is hidden on
            // a later post, after the message. Otherwise the keyboard is hidden right away, before
            // the message.
            if (flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()) {
                EventCenter.getInstance().sendMessage(NotificationDef.N_ON_CHECK_RECEIVE_PC_DIALOG, 0, 0, true);
                flutterViewWrapper.detachEngine();
                post(() -> SystemUtil.hideSoftInput(getContext(), this));
            } else {
                SystemUtil.hideSoftInput(getContext(), this);
                EventCenter.getInstance().sendMessage(NotificationDef.N_ON_CHECK_RECEIVE_PC_DIALOG, 0, 0, true);
            }
        }
    }

    @Override
    public Runnable pauseRenderingForNativeExitAnimation() {
        // Works only with direct call support. It starts a native window animation on the shared
        // engine's renderer and returns a task that pauses rendering for that window id when run.
        // An id of 0 means nothing was started, and null is returned then and in every other case.
        if (flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()) {
            FlutterRenderer renderer = FlutterBoostFacade.getInstance().getEngine().getRenderer();
            long windowId = renderer.beginNativeWindowAnimation();
            if (windowId != 0) {
                return () -> {
                    NewFlutterViewWrapper.pauseRendering(renderer, windowId);
                };
            }
        }
        return null;
    }

    public void setContentView(NewFlutterViewWrapper view) {
        // The wrapper is stored before onCreate, which forwards to it, so it receives onCreate
        // right after being added as a layer.
        flutterViewWrapper = view;
        addLayer(view);
        onCreate();
    }

    public void setImmerse(boolean immerse) {
        this.immerse = immerse;
    }

    public void setOrientationLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Throws ClassCastException for any presenter that is not a FlutterAppPresenter.
        presenter = (FlutterAppPresenter) basePresenter;
    }

    public void setRenderThreadWindowAnimation(WindowAnim windowAnimation) {
        renderThreadWindowAnim = windowAnimation;
    }

    public void setStubView(StubViewCreator creator) {
        // Does nothing when the creator has no content view. Otherwise the view is added as a
        // full-size layer, and the presenter, which must already be set, receives the creator.
        // Preload-enabled stubs record a second stat event.
        if (creator.getContentView() != null) {
            stubView = creator.getContentView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addLayer(creator.getContentView(), layoutParams);
            presenter.setStubView(creator);
            HostServicesRegistry.getInstance().getFlutter();
            StubViewStat.onStubAdded();
            if (creator.isPreloadEnabled()) {
                StubViewStat.onStubPreload();
            }
        }
    }

    @Override
    public boolean shouldWaitForPopAnimationContentFrame() {
        // A pop waits only after a content frame has arrived while a token is still held.
        return flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable() && frameToken > 0 && contentFrameArrived;
    }

    @Override
    public boolean shouldWaitForPushAnimationContentFrame() {
        // A push waits only while a token is held and no content frame has arrived, and never for
        // noAnim.
        return flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable() && frameToken > 0 && !contentFrameArrived && renderThreadWindowAnim != WindowAnim.noAnim;
    }

    @Override
    public boolean supportStateResume() {
        return true;
    }

    @Override
    public boolean supportStateStop() {
        return true;
    }

    @Override
    public boolean useRenderThreadWindowAnimation() {
        // Render-thread animation needs direct call support, a hardware-accelerated view and one
        // of the three handled animation values; any other value returns false.
        return flutterViewWrapper != null && flutterViewWrapper.isNativeDirectCallAvailable()
                && isHardwareAccelerated()
                && (renderThreadWindowAnim == WindowAnim.rightPush
                || renderThreadWindowAnim == WindowAnim.bottomPush
                || renderThreadWindowAnim == WindowAnim.noAnim);
    }

    @Override
    public boolean waitForWindowAnimationContentFrame(Runnable callback) {
        // The wrapper's waitForRouteFrame decides whether to wait. When it doesn't, or there is no
        // wrapper, the token is handed back at once.
        boolean waiting = flutterViewWrapper != null && flutterViewWrapper.waitForRouteFrame(frameToken, callback);
        if (!waiting) {
            releaseFrameToken();
        }
        return waiting;
    }

    public void dispatchFlutterEvent(String event) {
        // Null or empty events are dropped; a non-empty event makes the wrapper pop a page with
        // it.
        if (flutterViewWrapper != null && !TextUtils.isEmpty(event)) {
            flutterViewWrapper.popPage(event);
        }
    }

    public void dispatchFlutterEventWithValue(String event, String value) {
        // Needs both a non-empty event and a non-empty value before the wrapper pushes a page.
        if (flutterViewWrapper != null && !TextUtils.isEmpty(event) && !TextUtils.isEmpty(value)) {
            flutterViewWrapper.pushPage(event, value);
        }
    }

    /**
     * Shared by all instances and cleared by the first state 1 that any window receives.
     */
    private static boolean firstShow = true;
}
