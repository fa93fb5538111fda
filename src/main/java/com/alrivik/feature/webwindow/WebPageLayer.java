package com.alrivik.feature.webwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarMetrics;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The page layer of a {@link WebWindow}: the address bar at the top, banners under it, the
 * WebView below and float views and indicators above everything. The address bar can slide up
 * out of sight; then, and while a video plays full screen, the WebView fills the layer.
 */
public class WebPageLayer extends FrameLayout {

    /** Hears the layer's address bar changes. */
    public interface Callback {
        void onAddressBarStateChanged(int state);
    }

    /** The bar is sliding out of sight. */
    public static final int BAR_STATE_HIDING = 0;
    /** The bar is out of sight. */
    public static final int BAR_STATE_HIDDEN = 1;
    /** The bar is fully shown. */
    public static final int BAR_STATE_SHOWN = 2;

    private static final long BAR_ANIM_DURATION = 200L;

    private final FrameLayout contentContainer;
    private final LinearLayout bannerContainer;
    private final FrameLayout floatContainer;
    private final FrameLayout indicatorContainer;
    private AddressBar addressBar;
    private WebViewWrapper webView;
    private Callback callback;
    private WebGestureDetector gestureDetector;
    private ValueAnimator barAnimator;
    private int addressBarState = BAR_STATE_SHOWN;
    private int addressBarOffset;
    private boolean floatPanelShowing;
    private boolean sourceDelegateEnabled;
    private boolean videoFullscreen;

    public WebPageLayer(Context context) {
        super(context);
        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bannerContainer = new LinearLayout(context);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);
        addView(bannerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floatContainer = new FrameLayout(context);
        addView(floatContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorContainer = new FrameLayout(context);
        addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // ---- address bar ----

    public void setAddressBar(AddressBar bar) {
        if (addressBar == bar) {
            return;
        }
        if (addressBar != null) {
            removeView(addressBar);
        }
        addressBar = bar;
        if (bar != null) {
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            addView(bar, indexOfChild(bannerContainer), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight()));
        }
        relayout(false);
    }

    public AddressBar getAddressBar() {
        return addressBar;
    }

    private int barHeight() {
        return AddressBarMetrics.getHeight();
    }

    public int getAddressBarState() {
        return addressBarState;
    }

    static void setAddressBarState(WebPageLayer layer, int state) {
        layer.addressBarState = state;
    }

    /** Tells the callback the bar state and lays out the content for it. */
    static void onAddressBarStateChanged(WebPageLayer layer) {
        layer.applyBarOffset(layer.addressBarOffset);
        if (layer.callback != null) {
            layer.callback.onAddressBarStateChanged(layer.addressBarState);
        }
    }

    /** A frame of the bar animation: the bar offset in px (0 shown, minus bar height hidden). */
    static void applyAnimatedValue(WebPageLayer layer, int offset) {
        layer.applyBarOffset(offset);
    }

    private void applyBarOffset(int offset) {
        addressBarOffset = offset;
        int height = addressBar != null && addressBar.getVisibility() != View.GONE ? barHeight() : 0;
        if (addressBar != null) {
            addressBar.setTranslationY(offset);
            addressBar.setShrinkProgress(height == 0 ? 0f : -offset / (float) height);
        }
        int top = isWebViewFillParent() ? 0 : Math.max(0, height + offset);
        bannerContainer.setTranslationY(top);
        int bannerHeight = bannerContainer.getHeight();
        contentContainer.setTranslationY(top + bannerHeight);
        LayoutParams lp = (LayoutParams) contentContainer.getLayoutParams();
        lp.bottomMargin = top + bannerHeight;
        contentContainer.setLayoutParams(lp);
    }

    /** Slides the bar out of sight. */
    public void hideAddressBar() {
        if (addressBar == null || addressBarState != BAR_STATE_SHOWN) {
            return;
        }
        addressBarState = BAR_STATE_HIDING;
        startBarAnimation(addressBarOffset, -barHeight(), true);
    }

    /** Shows the bar again. */
    public void showAddressBar(boolean animate) {
        cancelBarAnimation();
        addressBarState = BAR_STATE_SHOWN;
        if (animate && addressBarOffset != 0) {
            startBarAnimation(addressBarOffset, 0, false);
        } else {
            addressBarOffset = 0;
            onAddressBarStateChanged(this);
        }
    }

    private void startBarAnimation(int from, int to, boolean hiding) {
        cancelBarAnimation();
        barAnimator = ValueAnimator.ofInt(from, to);
        barAnimator.setDuration(BAR_ANIM_DURATION);
        barAnimator.setInterpolator(new DecelerateInterpolator());
        barAnimator.addUpdateListener(new LayerAnimUpdateListener(this));
        if (hiding) {
            barAnimator.addListener(new AddressBarAnimEndListener(this));
        }
        barAnimator.start();
    }

    private void cancelBarAnimation() {
        if (barAnimator != null) {
            barAnimator.removeAllListeners();
            barAnimator.cancel();
            barAnimator = null;
        }
    }

    // ---- content ----

    public void setWebView(WebViewWrapper view) {
        if (webView == view) {
            return;
        }
        contentContainer.removeAllViews();
        webView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    /** True when the WebView takes the whole layer: a video plays full screen or the bar is hidden. */
    public boolean isWebViewFillParent() {
        return videoFullscreen || addressBar == null || addressBar.getVisibility() == View.GONE
                || addressBarState == BAR_STATE_HIDDEN;
    }

    /** Lays the bar and content out again; the bar is shown (animated if asked). */
    public void relayout(boolean animate) {
        showAddressBar(animate);
    }

    /** A video of the page entered or left full screen; the bar hides while it plays. */
    public void onVideoFullscreenChange() {
        videoFullscreen = !videoFullscreen;
        if (addressBar != null) {
            addressBar.setVisibility(videoFullscreen ? View.GONE : View.VISIBLE);
        }
        applyBarOffset(addressBarOffset);
    }

    // ---- banners, float views and indicators ----

    public void addBannerView(View banner) {
        if (banner == null) {
            return;
        }
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        bannerContainer.addView(banner);
        post(() -> applyBarOffset(addressBarOffset));
    }

    public void removeBannerView(View banner) {
        bannerContainer.removeView(banner);
        post(() -> applyBarOffset(addressBarOffset));
    }

    public void addFloatView(View view) {
        if (view != null && view.getParent() == null) {
            floatContainer.addView(view);
        }
    }

    public void removeFloatView(View view) {
        floatContainer.removeView(view);
    }

    public List<View> getFloatContainerChildren() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < floatContainer.getChildCount(); i++) {
            children.add(floatContainer.getChildAt(i));
        }
        return children;
    }

    public boolean isFloatPanelShowing() {
        return floatPanelShowing;
    }

    public void setFloatPanelShowing(boolean showing) {
        this.floatPanelShowing = showing;
    }

    public void addIndicatorLayer(View view) {
        if (view != null && view.getParent() == null) {
            indicatorContainer.addView(view);
        }
    }

    // ---- touches ----

    public void setGestureDetector(WebGestureDetector detector) {
        this.gestureDetector = detector;
    }

    /** Whether touches are also given to the gesture detector (swipe back, drag the bar). */
    public void setEnableSourceDelegateDispatchTouchEvent(boolean enable) {
        this.sourceDelegateEnabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (sourceDelegateEnabled && gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Gives the event to the children, past the gesture detector. */
    public void superDispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }
}
