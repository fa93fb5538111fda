/*
 * Lays out a web search page as a custom ViewGroup: an address bar under a top inset, the page
 * content below it, and overlays for layer views, a 1 px bar shadow, a back button, an
 * exit-landscape button and bottom float views. Most methods first ask InstrumentAPI whether the
 * static hook handles their id and, if so, forward the call there, often instead of the local
 * body. onMeasure and onLayout size and place each child, deriving the content's top and height
 * from webViewState, webViewFillParent and the bar heights. dispatchTouchEvent tracks vertical
 * drags below the bar, and the exposure callbacks bind exposure data to the web view's extension
 * once it exists.
 */
package com.alrivik.feature.searchweb.window;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.monitor.compose.ComposeProvider;
import com.bririlin.monitor.compose.ComposeProxy;
import com.alrivik.feature.webwindow.WebGestureDetector;
import com.alrivik.feature.webwindow.WebSearchHelper;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarShadowView;
import com.alrivik.feature.webwindow.view.BottomFloatView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.startup.trace.TraceUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.webprogressbar.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.camera.contract.PageInfo;
import stat.PageStat;

import exposure.ExposureInfo;
import spm.SpmRegistry;

import exposure.ExposureCallback;
import exposure.PageStateCallback;

import dimen.DimenUtils;

/**
 * The annotation names getBizURI() as the bizURI source and asks for the view-actually-visible
 * callback, which isViewActuallyVisible answers.
 */
@ComposeProxy(bizURI = "getBizURI()", page = "sgi_feed", spmName = "sgi_feed", spmRoot = "search", type = ComposeProvider.PROVIDER, useSpmEventListener = true, useViewActuallyVisibleCallback = true)
public class WebPageLayer extends ViewGroup implements ProgressBar.ProgressListener, PageInfo, ExposureCallback, PageStateCallback {
    /**
     * Static hook consulted by most methods: when InstrumentAPI.support reports it handles a
     * method's id, the call goes to surgeon$dispatch with this and the arguments.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Bar height used for the content when webViewState is 0, and the low end of the shrink range
     * in setAddressBarOffsetY.
     */
    private int addressBarMinHeight;
    /**
     * Pixels the address bar is pushed up from the top inset; 0 leaves it in place, and both
     * onLayout and setAddressBarOffsetY move the bar by this amount.
     */
    private int addressBarOffsetY;
    private AddressBar addressBar;
    /**
     * expandAddressBar sets this to 0 and skips its work when it is already 0.
     */
    private int addressState = 0;
    private boolean backButtonEnabled = false;
    private View backButton;
    private FrameLayout bottomFloatContainer;
    /**
     * One listener instance shared by every bottom float view added through addBottomFloatView.
     */
    private BottomFloatView.BottomFloatListener callback = new BottomFloatCallback();
    /**
     * Decided on ACTION_DOWN: true only when the touch starts below the address bar (or there is
     * no bar) and no bottom float view locks vertical drags.
     */
    private boolean canVerticalDrag;
    private AddressBarShadowView barShadowView = null;
    private BaseContentContainer contentContainer;
    /**
     * Rounded y where the current vertical drag began, or -1 when none is in progress.
     */
    private int dragStartY;
    private int downX;
    private int downY;
    private FrameLayout exitLandscapeContainer;
    private ImageView exitLandscapeIcon;
    private ValueAnimator expandAnimator;
    private WebGestureDetector gestureManager;
    private boolean isVerticalDragging;
    private ArrayList<View> layerViews;
    private ValueAnimator showAnimator;
    /**
     * 0 until showPage first runs, then 1, which makes later showPage calls return at once.
     */
    private int showState = 0;
    private int shadowHeight;
    /**
     * -1 marks the dimension resource as not yet read; getScrollThresholdForChangeAddressBar fills
     * it on first use.
     */
    private int scrollThreshold = -1;
    /**
     * When false, dispatchTouchEvent stops copying events to the gesture manager.
     */
    private boolean sourceDelegateEnabled = true;
    /**
     * Top pixels reserved above the address bar; the bar is laid out from here and the content
     * starts below it.
     */
    private int topStatusBarInset = 0;
    private int touchSlop;
    /**
     * 0 makes the content sit under the bar's minimum height; any other value, including the
     * default 1, uses the bar's full height.
     */
    private int webViewState = 1;
    /**
     * When true the content fills the whole layer and the address bar is hidden.
     */
    private boolean webViewFillParent;
    /**
     * Returned by getBizURI; empty until setCompleteUrl is called.
     */
    private String completeUrl = "";

    /**
     * Set by markViewVisible and reported by isViewActuallyVisible.
     */
    private boolean viewActuallyVisible = false;
    /**
     * Exposure data kept while the web view's extension is missing, so the extension callback can
     * bind it later.
     */
    private ExposureInfo pendingProvider = null;

    /**
     * Empty callback type; setCallback accepts one but stores nothing locally.
     */
    interface WebPageCallback {

    }

    /**
     * Provider setup is handled only by the hook; without it this call does nothing.
     */
    @Override
    public void onProviderInit(@NotNull ExposureInfo exposureInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "85")) {
            surgeon.surgeon$dispatch("85", new Object[]{this, exposureInfo});
        }
    }

    @Override
    public void onProviderRelease(@NotNull ExposureInfo exposureInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "84")) {
            surgeon.surgeon$dispatch("84", new Object[]{this, exposureInfo});
        }
    }

    /**
     * No local body: onVisibilityChanged and resetScroll call this, so their hidden-side work
     * happens only through the hook.
     */
    @Override
    public void onHidden() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            surgeon.surgeon$dispatch("66", new Object[]{this});
        }
    }

    @Override
    public void onProviderExpo(@NotNull ExposureInfo provider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "83")) {
            surgeon.surgeon$dispatch("83", new Object[]{this, provider});
            return;
        }
        // Binds only when the content container, its main web view and the wrapped WebView all
        // exist; otherwise the exposure is not bound.
        if(contentContainer != null && contentContainer.getMainContentWebView() != null && contentContainer.getMainContentWebView().getWebView() != null) {
            WebViewWrapper webView = contentContainer.getMainContentWebView().getWebView();
            if(webView.getUCExtentsion() != null) {
                TraceUtil.bindExposure(webView.getUCExtentsion(), provider);
            } else {
                // The extension is not ready yet; report once it becomes available.
                pendingProvider = provider;
                // The callback reads pendingProvider when it fires, so an exposure arriving later
                // but before the extension replaces the stored one and the newest is bound; the
                // field is cleared afterwards.
                webView.setUCExtensionCallback(() -> {
                    TraceUtil.bindExposure(webView.getUCExtentsion(), pendingProvider);
                    pendingProvider = null;
                });
            }
        }
    }

    /**
     * Tracks a possible vertical drag, then lets super dispatch to children and, when enabled,
     * hands the same event to the gesture manager; the value returned is the children's result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int i;
        switch (action) {
            // ACTION_DOWN resets the drag state and records the rounded start point for the slope
            // checks on later moves.
            case 0:
                boolean z;
                if ((getAddressBar() == null || getAddressBar().getBottom() <= event.getY()) && !isBottomFloatObjectLockVerticalDrag()) {
                    z = true;
                } else {
                    z = false;
                }
                this.canVerticalDrag = z;
                this.dragStartY = -1;
                this.downX = Math.round(event.getX());
                this.downY = Math.round(event.getY());
                this.isVerticalDragging = false;
                break;
            // ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE end any drag and block new ones until
            // the next down; other actions leave the state alone.
            case 1:
            case 3:
            case 4:
                this.dragStartY = -1;
                this.isVerticalDragging = false;
                this.canVerticalDrag = false;
                break;
            case 2:
                if (this.canVerticalDrag) {
                    float x = event.getX();
                    float y = event.getY();
                    float f = x - this.downX;
                    float f2 = y - this.downY;
                    // A drag begins once vertical travel exceeds the touch slop and is more than
                    // twice the horizontal travel: with slop 8, dx 3 and dy 10 it starts (10 > 8
                    // and 10 > 6), with dx 6 it does not (10 < 12).
                    if (!this.isVerticalDragging && Math.abs(f2) > this.touchSlop && Math.abs(f2) > Math.abs(f) * 2.0f) {
                        this.dragStartY = Math.round(y);
                        this.isVerticalDragging = true;
                    }
                    // Once started, the drag stays on for every later move until up or cancel,
                    // even if the slope changes.
                    if (this.isVerticalDragging) {
                        i = Math.round(y);
                        // Dragging the address bar is only handled through the patch hook.
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "48")) {
                            surgeon.surgeon$dispatch("48", new Object[]{this, i});
                        }
                    }
                }
                break;
        }
        // Children see the event first; the gesture manager gets it afterwards and its result is
        // ignored.
        boolean dispatch = super.dispatchTouchEvent(event);
        if (this.sourceDelegateEnabled && this.gestureManager != null) {
            this.gestureManager.onTouchEvent(event);
        }
        return dispatch;
    }

    /**
     * Registers the layer with SpmRegistry straight away and caches the platform touch slop that
     * dispatchTouchEvent compares against.
     */
    public WebPageLayer(Context context) {
        super(context);
        SpmRegistry.register(this);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Re-measures and lays out only the content at the current width, without requestLayout;
     * measureContent reads getMeasuredHeight, so the layer must already have been measured.
     */
    static void remeasureAndRelayout(WebPageLayer layer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            surgeon.surgeon$dispatch("60", new Object[]{layer});
        } else {
            layer.measureContent(View.MeasureSpec.makeMeasureSpec(layer.getWidth(), View.MeasureSpec.EXACTLY));
            layer.layoutContent();
        }
    }

    /**
     * Null until attachAddressBar has run.
     */
    public View getAddressBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (View) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return this.addressBar;
    }

    public int getAddressBarState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return (Integer) surgeon.surgeon$dispatch("59", new Object[]{this});
        }
        return this.addressState;
    }

    /**
     * Reads the pixel height from the bar's layout params, so it is 0 when the bar or its params
     * are missing and matches the bar only when the params hold a fixed size.
     */
    private int getAddressBarHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (Integer) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return (this.addressBar == null || this.addressBar.getLayoutParams() == null) ? 0 : this.addressBar.getLayoutParams().height;
    }

    private int getAddressBarMinHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Integer) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return this.addressBarMinHeight;
    }

    public AddressBarShadowView getBarShadowView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (AddressBarShadowView) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.barShadowView;
    }

    /**
     * Creates the list on first use so addLayerView never meets null; onMeasure and onLayout read
     * the field directly and skip it while it is null.
     */
    private ArrayList<View> getLayerViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (ArrayList) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        if (this.layerViews == null) {
            this.layerViews = new ArrayList<>();
        }
        return this.layerViews;
    }

    /** The window goes back a page: the address bar is shown in full again. */
    public void onGoBack() {
        expandAddressBar();
    }

    /** The address bar's animation ended: the content is laid out again for the bar's height. */
    public void syncBarState() {
        remeasureAndRelayout(this);
    }

    /** Shows or hides the page content; the bar and overlays stay as they are. */
    public void setContentVisible(boolean visible) {
        if (this.contentContainer != null) {
            this.contentContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The window was shown: the layer and its page (hidden at first) are really on screen now. */
    public void onShow() {
        showPage(false);
        setContentVisible(true);
        markViewVisible();
    }

    /** Incognito mode changes the colours, so the theme is applied again. */
    public void onIncognitoModeChanged(boolean incognito) {
        applyTheme();
    }

    public void markViewVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81")) {
            surgeon.surgeon$dispatch("81", new Object[]{this});
            return;
        }
        this.viewActuallyVisible = true;
    }

    @Keep
    public String getBizURI() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "79")) {
            return (String) surgeon.surgeon$dispatch("79", new Object[]{this});
        }
        return this.completeUrl;
    }

    public void setCompleteUrl(String completeUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            surgeon.surgeon$dispatch("80", new Object[]{this, completeUrl});
            return;
        }
        this.completeUrl = completeUrl;
    }

    @Override
    public boolean isViewActuallyVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82")) {
            return (Boolean) surgeon.surgeon$dispatch("82", new Object[]{this});
        }
        return this.viewActuallyVisible;
    }

    /**
     * Loaded from resources on the first call and cached after that, with -1 as the unset marker.
     */
    private int getScrollThresholdForChangeAddressBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            return (Integer) surgeon.surgeon$dispatch("62", new Object[]{this});
        }
        if (this.scrollThreshold == -1) {
            this.scrollThreshold = (int) ResourceUtil.getDimension(R.dimen.scroll_threshold_for_switch_search_bar);
        }
        return this.scrollThreshold;
    }

    private int getWebViewState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return (Integer) surgeon.surgeon$dispatch("58", new Object[]{this});
        }
        return this.webViewState;
    }

    /**
     * Static entry that reaches the private setter, still going through its hook check.
     */
    static void applyWebViewState(WebPageLayer layer, int state) {
        layer.setWebViewState(state);
    }

    /**
     * True if any BottomFloatView child of the container locks vertical drags; other children and
     * a missing container count as not locking.
     */
    private boolean isBottomFloatObjectLockVerticalDrag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (Boolean) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        if (this.bottomFloatContainer != null) {
            for (int i = 0; i < this.bottomFloatContainer.getChildCount(); i++) {
                View view = this.bottomFloatContainer.getChildAt(i);
                if ((view instanceof BottomFloatView) && ((BottomFloatView) view).isLockVerticalDrag()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void layoutContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this});
            return;
        }
        if (this.contentContainer != null) {
            int width = getWidth();
            int measuredHeight = getHeight();
            int addressBarHeight;
            // The content top must match the height measureContent gives it: with inset 24 and bar
            // height 56 the content runs from y 80 to the bottom, and from 0 when it fills the
            // parent.
            if (this.webViewFillParent) {
                addressBarHeight = 0;
            } else if (getWebViewState() == 0) {
                addressBarHeight = this.topStatusBarInset + getAddressBarMinHeight();
            } else {
                addressBarHeight = this.topStatusBarInset + getAddressBarHeight();
            }
            this.contentContainer.layout(0, addressBarHeight, width, measuredHeight);
        }
    }

    private void measureContent(int widthMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, widthMeasureSpec});
            return;
        }
        if (this.contentContainer != null) {
            int height;
            // Height is the layer's measured height minus inset and bar: 1920 - 24 - 56 = 1840
            // with the full bar, or 1920 - 24 - 36 = 1860 with a minimum height of 36 when
            // webViewState is 0.
            if (this.webViewFillParent) {
                height = getMeasuredHeight();
            } else if (getWebViewState() == 0) {
                height = (getMeasuredHeight() - this.topStatusBarInset) - getAddressBarMinHeight();
            } else {
                height = (getMeasuredHeight() - this.topStatusBarInset) - getAddressBarHeight();
            }
            this.contentContainer.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }

    /**
     * Moves the bar, its shadow and the bottom float views to a new upward offset and reports the
     * shrink progress.
     */
    private void setAddressBarOffsetY(int offsetY) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, offsetY});
            return;
        }
        int oldOffsetY = this.addressBarOffsetY;
        this.addressBarOffsetY = offsetY;
        // A second hook can replace only the visual update, after the new offset is already
        // stored.
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "28")) {
            surgeon1.surgeon$dispatch("28", new Object[]{this, offsetY, oldOffsetY});
        } else if (offsetY != oldOffsetY && getHeight() > 0 && this.addressBar != null) {
            // The shift is relative to the bar's current top: inset 24, offset 10 and top 24 give
            // -10, moving the bar up 10 px; the shadow gets the same shift so it stays under the
            // bar.
            int relativeOffsetY = (this.topStatusBarInset - this.addressBarOffsetY) - this.addressBar.getTop();
            // Progress is the offset over the height range: height 56, minimum 36 and offset 10
            // give 10 / 20 = 0.5; the range must be nonzero for a finite value.
            float progress = ((float) this.addressBarOffsetY) / (getAddressBarHeight() - getAddressBarMinHeight());
            this.addressBar.offsetTopAndBottom(relativeOffsetY);
            this.addressBar.setShrinkProgress(progress);
            if (this.barShadowView != null) {
                this.barShadowView.offsetTopAndBottom(relativeOffsetY);
            }
            if (this.bottomFloatContainer != null) {
                for (int i = 0; i < this.bottomFloatContainer.getChildCount(); i++) {
                    View view = this.bottomFloatContainer.getChildAt(i);
                    // Each BottomFloatView child receives the same progress so it can follow the
                    // bar.
                    if (view instanceof BottomFloatView) {
                        ((BottomFloatView) view).onShrinkProgress(progress);
                    }
                }
            }
        }
    }

    private void setAddressState(int addressState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this, addressState});
        } else {
            this.addressState = addressState;
        }
    }

    private void setWebViewState(int webViewState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this, webViewState});
        } else {
            this.webViewState = webViewState;
        }
    }

    /**
     * Adds a full-size overlay: keeping it in layerViews lets onMeasure pass it the layer's specs
     * and onLayout stretch it over the whole layer.
     */
    public void addLayerView(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, view});
            return;
        }
        getLayerViews().add(view);
        addView(view);
    }

    /**
     * Sets the shared callback on every view passed in, creates the container on first use, and
     * adds the view only if it has no parent, so a repeat add or a view attached elsewhere is left
     * where it is.
     */
    public void addBottomFloatView(BottomFloatView bottomFloatView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, bottomFloatView});
            return;
        }
        bottomFloatView.setCallback(this.callback);
        if (this.bottomFloatContainer == null) {
            this.bottomFloatContainer = new FrameLayout(getContext());
            addView(this.bottomFloatContainer);
        }
        if (bottomFloatView.getView().getParent() == null) {
            this.bottomFloatContainer.addView(bottomFloatView.getView());
        }
    }

    /**
     * Ignores null and a missing container; the container stays even when it becomes empty.
     */
    public void removeBottomFloatView(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, view});
        } else if (view != null && this.bottomFloatContainer != null) {
            this.bottomFloatContainer.removeView(view);
        }
    }

    /**
     * Passes through to the bar; does nothing before attachAddressBar.
     */
    public void setAddressBarInteractive(boolean interactive) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{this, interactive});
            return;
        }
        if (this.addressBar != null) {
            this.addressBar.setInteractive(interactive);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this});
        } else if (this.addressBar != null) {
            int parentWidth = getWidth();
            int addressHeightOffset = this.topStatusBarInset + getAddressBarHeight();
            this.addressBar.layout(0, this.topStatusBarInset, parentWidth, addressHeightOffset);
            int offsetY = (this.topStatusBarInset - this.addressBarOffsetY) - this.addressBar.getTop();
            this.addressBar.offsetTopAndBottom(offsetY);
        }
        // Content is placed after the bar; its top depends only on webViewState and the bar
        // heights, not on the bar's current offset.
        layoutContent();
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "31")) {
            surgeon1.surgeon$dispatch("31", new Object[]{this});
        } else if (this.layerViews != null) {
            for (View view : this.layerViews) {
                view.layout(0, 0, getWidth(), getHeight());
            }
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "36")) {
            surgeon2.surgeon$dispatch("36", new Object[]{this});
        } else if (this.barShadowView != null && this.barShadowView.getVisibility() == View.VISIBLE) {
            this.barShadowView.layout(0, this.addressBar.getBottom(), this.barShadowView.getMeasuredWidth(), this.addressBar.getBottom() + this.barShadowView.getMeasuredHeight());
        }
        ISurgeon surgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon3, "37")) {
            surgeon3.surgeon$dispatch("37", new Object[]{this});
        }
        ISurgeon surgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon4, "30")) {
            surgeon4.surgeon$dispatch("30", new Object[]{this});
        } else if (this.backButton != null) {
            int marginTop = (int) ResourceUtil.convertDipToPixels(getContext(), 15.0f);
            int marginLeft = (int) ResourceUtil.convertDipToPixels(getContext(), 20.0f);
            this.backButton.layout(marginLeft, marginTop, this.backButton.getMeasuredWidth() + marginLeft, this.backButton.getMeasuredHeight() + marginTop);
        }
        ISurgeon surgeon5 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon5, "38")) {
            surgeon5.surgeon$dispatch("38", new Object[]{this});
        } else if (this.exitLandscapeContainer != null) {
            int exitLandscapeRight = getMeasuredWidth();
            int exitLandscapeBottom = getMeasuredHeight();
            this.exitLandscapeContainer.layout(exitLandscapeRight - this.exitLandscapeContainer.getMeasuredWidth(), exitLandscapeBottom - this.exitLandscapeContainer.getMeasuredHeight(), exitLandscapeRight, exitLandscapeBottom);
        }
        ISurgeon surgeon6 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon6, "29")) {
            surgeon6.surgeon$dispatch("29", new Object[]{this});
        } else if (this.bottomFloatContainer != null) {
            int containerRight = getWidth();
            int containerBottom = getHeight();
            this.bottomFloatContainer.layout(0, containerBottom - this.bottomFloatContainer.getMeasuredHeight(), containerRight, containerBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this layer's own size first; measureContent and the bottom
        // container read getMeasuredHeight, so this order matters.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureContent(widthMeasureSpec);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, widthMeasureSpec});
        } else if (this.addressBar != null) {
            this.addressBar.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getAddressBarHeight(), View.MeasureSpec.EXACTLY));
            this.addressBar.setParentHeight(getMeasuredHeight());
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "19")) {
            surgeon1.surgeon$dispatch("19", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
        } else if (this.layerViews != null) {
            for (View view : this.layerViews) {
                view.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "22")) {
            surgeon2.surgeon$dispatch("22", new Object[]{this});
        } else if (this.barShadowView != null) {
            // Full width and shadowHeight tall, which attachAddressBar sets to 1 px.
            this.barShadowView.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.shadowHeight, View.MeasureSpec.EXACTLY));
        }
        ISurgeon surgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon3, "18")) {
            surgeon3.surgeon$dispatch("18", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
        }
        ISurgeon surgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon4, "17")) {
            surgeon4.surgeon$dispatch("17", new Object[]{this});
        } else if (this.backButton != null) {
            int backButtonSize = (int) ResourceUtil.convertDipToPixels(getContext(), 22.0f);
            this.backButton.measure(View.MeasureSpec.makeMeasureSpec(backButtonSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(backButtonSize, View.MeasureSpec.EXACTLY));
        }
        ISurgeon surgeon5 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon5, "23")) {
            surgeon5.surgeon$dispatch("23", new Object[]{this});
        } else if (this.exitLandscapeContainer != null) {
            int screenWidth = ResourceUtil.screenWidth;
            this.exitLandscapeContainer.measure(View.MeasureSpec.makeMeasureSpec(DimenUtils.dpToPx(48.0f), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DimenUtils.dpToPx(57.0f), View.MeasureSpec.EXACTLY));
        }
        ISurgeon surgeon6 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon6, "16")) {
            surgeon6.surgeon$dispatch("16", new Object[]{this});
        } else if (this.bottomFloatContainer != null) {
            // Full width and the height left under the full address bar, regardless of inset or
            // webViewFillParent: 1920 - 56 = 1864.
            this.bottomFloatContainer.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getAddressBarHeight(), View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any value other than VISIBLE (0), so INVISIBLE or GONE for this view or an ancestor,
        // calls onHidden.
        if (visibility != 0) {
            onHidden();
        }
    }

    /**
     * Reloads colours and drawables by name, so it has to run again after a theme or incognito
     * change; each part is skipped until it exists, and each BottomFloatView child is told to
     * update.
     */
    public void applyTheme() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            surgeon.surgeon$dispatch("67", new Object[]{this});
            return;
        }
        if (this.barShadowView != null) {
            this.barShadowView.setBackgroundColor(ResourceUtil.getColor("default_cutting_line"));
        }
        if (this.backButton != null) {
            this.backButton.setBackgroundDrawable(ResourceUtil.getDrawable("webpage_back.svg"));
        }
        if (this.exitLandscapeContainer != null) {
            this.exitLandscapeContainer.setBackgroundDrawable(ResourceUtil.getDrawable("exit_landscape_bg.png"));
        }
        if (this.exitLandscapeIcon != null) {
            this.exitLandscapeIcon.setImageDrawable(ResourceUtil.getDrawable("exit_landscape_icon.svg"));
        }
        if (this.bottomFloatContainer != null) {
            for (int i = 0; i < this.bottomFloatContainer.getChildCount(); i++) {
                View view = this.bottomFloatContainer.getChildAt(i);
                if (view instanceof BottomFloatView) {
                    ((BottomFloatView) view).onThemeChanged();
                }
            }
        }
    }

    public void resetScroll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this});
            return;
        }
        // Drops any recorded drag start before the hidden handling runs.
        this.dragStartY = -1;
        onHidden();
    }

    /**
     * Must run before showPage, which uses the bar and shadow directly; it adds the bar as a
     * child, makes this layer its progress listener and creates a hidden 1 px shadow.
     */
    public void attachAddressBar(AddressBar addressBar, int addressBarMinHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, addressBar, addressBarMinHeight});
            return;
        }
        this.addressBar = addressBar;
        addressBar.setProgressListener(this);
        addView(this.addressBar);
        this.addressBarMinHeight = addressBarMinHeight;
        this.barShadowView = new AddressBarShadowView(getContext());
        this.barShadowView.setVisibility(View.GONE);
        this.barShadowView.setBackgroundColor(ResourceUtil.getColor("default_cutting_line"));
        addView(this.barShadowView);
        this.shadowHeight = 1;
        // Reapplies the current fill-parent flag so the new bar's visibility matches it.
        setWebViewFillParent(this.webViewFillParent);
    }

    public void expandAddressBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon.surgeon$dispatch("50", new Object[]{this});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "51")) {
            surgeon1.surgeon$dispatch("51", new Object[]{this, Boolean.TRUE});
        } else if (getAddressBarState() != 0) {
            setAddressState(0);
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "53")) {
                surgeon2.surgeon$dispatch("53", new Object[]{this});
            }
            ISurgeon surgeon3 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon3, "61")) {
                surgeon3.surgeon$dispatch("61", new Object[]{this, 300L});
            } else {
                // The animator is built once and reused; its starting values from ofInt are
                // replaced below.
                if (this.expandAnimator == null) {
                    this.expandAnimator = ValueAnimator.ofInt(0, 1);
                    this.expandAnimator.setDuration(300L);
                    this.expandAnimator.addUpdateListener(animation -> setAddressBarOffsetY((Integer) animation.getAnimatedValue()));
                    this.expandAnimator.addListener(new ConflictSelectListener(this));
                }
                this.expandAnimator.setDuration(300L);
                // Animates from the current offset back to 0 over 300 ms: an offset of 40 steps
                // down to 0, each frame calling setAddressBarOffsetY, which moves the bar, shadow
                // and float views.
                this.expandAnimator.setIntValues(this.addressBarOffsetY, 0);
                this.expandAnimator.start();
            }
        }
    }

    public void showPage(boolean animated) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, animated});
            return;
        }
        // Runs at most once: the first call sets showState to 1 and later calls return here.
        if (this.showState == 1) {
            return;
        }
        this.showState = 1;
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "43")) {
            surgeon1.surgeon$dispatch("43", new Object[]{this});
        } else {
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "44")) {
                surgeon2.surgeon$dispatch("44", new Object[]{this});
            }
            ISurgeon surgeon3 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon3, "45")) {
                surgeon3.surgeon$dispatch("45", new Object[]{this});
            } else {
                // A running fade is cancelled before the layer is reset.
                ValueAnimator valueAnimator = this.showAnimator;
                if (valueAnimator != null && valueAnimator.isRunning()) {
                    this.showAnimator.cancel();
                }
            }
        }
        // Makes the layer visible and resets the bar and shadow to full alpha and no translation;
        // needs attachAddressBar to have run.
        setVisibility(View.VISIBLE);
        getAddressBar().setAlpha(1.0f);
        getBarShadowView().setAlpha(1.0f);
        getAddressBar().setTranslationY(0.0f);
        getBarShadowView().setTranslationY(0.0f);
        // Animated shows fade the whole layer from 0 to 1 over 300 ms, with the animator built
        // once and restarted; non-animated shows leave the layer's alpha as it is.
        if (animated) {
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "46")) {
                surgeon2.surgeon$dispatch("46", new Object[]{this});
            } else {
                if (this.showAnimator == null) {
                    this.showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    this.showAnimator.addUpdateListener(animation -> setAlpha((Float) animation.getAnimatedValue()));
                    this.showAnimator.setDuration(300L);
                }
                this.showAnimator.start();
            }
        }
    }

    /**
     * No local body; only the hook acts on this.
     */
    public void setEnableShrinkAddressBarByTouchEvent(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            surgeon.surgeon$dispatch("71", new Object[]{this, enable});
        }
    }

    /**
     * Adds the content at child index 0 so the bar and overlays draw over it, then creates a
     * hidden back button and a hidden exit-landscape container with a 30 dp icon at its right
     * centre, 4 dp in; applyTheme then gives them their drawables.
     */
    public void setContentView(BaseContentContainer contentView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, contentView});
            return;
        }
        this.contentContainer = contentView;
        addView(contentView, 0);
        this.backButton = new View(getContext());
        this.backButton.setVisibility(View.GONE);
        addView(this.backButton);
        if (this.backButtonEnabled) {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "75")) {
                surgeon1.surgeon$dispatch("75", new Object[]{this});
            } else {
                this.backButtonEnabled = true;
                if (this.backButton != null) {
                    this.backButton.setVisibility(View.VISIBLE);
                    this.backButton.setOnClickListener(v -> {
                    });
                }
            }
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "8")) {
            surgeon1.surgeon$dispatch("8", new Object[]{this});
        } else {
            this.exitLandscapeContainer = new FrameLayout(getContext());
            this.exitLandscapeContainer.setVisibility(View.GONE);
            addView(this.exitLandscapeContainer);
            this.exitLandscapeIcon = new ImageView(getContext());
            int screenWidth = ResourceUtil.screenWidth;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(30.0f), DimenUtils.dpToPx(30.0f));
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.rightMargin = DimenUtils.dpToPx(4.0f);
            this.exitLandscapeContainer.addView(this.exitLandscapeIcon, layoutParams);
            this.exitLandscapeIcon.setOnClickListener(v -> {
            });
        }
        applyTheme();
    }

    /**
     * dispatchTouchEvent feeds every event to this detector while sourceDelegateEnabled is true.
     */
    public void setGestureManager(WebGestureDetector gestureManager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, gestureManager});
        } else {
            this.gestureManager = gestureManager;
        }
    }

    /**
     * Like setEnableShrinkAddressBarByTouchEvent and setEnableScroll, the value goes only to the
     * hook and is not stored.
     */
    public void setCallback(WebPageCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "78")) {
            surgeon.surgeon$dispatch("78", new Object[]{this, callback});
        }
    }

    public void setEnableSourceDelegateDispatchTouchEvent(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, enable});
        } else {
            this.sourceDelegateEnabled = enable;
        }
    }

    public void setEnableScroll(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, enable});
        }
    }

    public void setTopStatusBarInset(int inset) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            surgeon.surgeon$dispatch("72", new Object[]{this, inset});
            return;
        }
        // Only a changed inset triggers requestLayout, since both the bar and the content
        // positions depend on it.
        if (this.topStatusBarInset != inset) {
            this.topStatusBarInset = inset;
            requestLayout();
        }
    }

    /**
     * Stores the flag and relayouts the content; if a bar exists it is hidden when filling and
     * shown otherwise, with the shadow hidden in both cases. barShadowView is non-null here
     * because attachAddressBar creates it together with the bar.
     */
    public void setWebViewFillParent(boolean webViewFillParent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this, webViewFillParent});
            return;
        }
        this.webViewFillParent = webViewFillParent;
        if (this.contentContainer != null) {
            this.contentContainer.requestLayout();
        }
        if (this.addressBar != null) {
            if (webViewFillParent) {
                this.addressBar.setVisibility(View.GONE);
                this.barShadowView.setVisibility(View.GONE);
                return;
            }
            this.addressBar.setVisibility(View.VISIBLE);
            this.barShadowView.setVisibility(View.GONE);
        }
    }

    public String getUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // Returns an empty string when the content or its main web view is missing.
        if (this.contentContainer == null || this.contentContainer.getMainContentWebView() == null) {
            return "";
        }
        return this.contentContainer.getMainContentWebView().getUrl();
    }

    /**
     * Sends the event straight to the children, skipping this class's drag tracking and the
     * gesture manager.
     */
    public void dispatchTouchEventDirect(MotionEvent ev) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            surgeon.surgeon$dispatch("63", new Object[]{this, ev});
        } else {
            super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            return (Map) surgeon.surgeon$dispatch("70", new Object[]{this});
        }
        HashMap<String, String> extras = new HashMap<>();
        // The query taken from the current URL is added only when non-empty, while ev_ct is set on
        // every call.
        String queryWord = WebSearchHelper.extractQuery(getUrl());
        if (!TextUtils.isEmpty(queryWord)) {
            extras.put("query", queryWord);
        }
        extras.put("ev_ct", "clouddrive");
        extras.toString();
        getUrl();
        return extras;
    }

    /**
     * Fixed page name for page statistics.
     */
    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (String) surgeon.surgeon$dispatch("69", new Object[]{this});
        }
        PageStat pageStat = WebSearchHelper.PAGE_STAT;
        return "page_clouddrive_search_web";
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            return (String) surgeon.surgeon$dispatch("68", new Object[]{this});
        }
        // SPM value comes from WebSearchHelper.
        return WebSearchHelper.SPM;
    }
}
