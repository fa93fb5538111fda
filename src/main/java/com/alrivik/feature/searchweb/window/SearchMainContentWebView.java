/*
 * Pop-up layer view for search results: a web view sits 20dp below a top banner strip with a
 * handle image, and a bottom bar with an up arrow appears only in state 0. The PopWebViewLayer
 * installed through setPopViewHelper calls onLayerMoved, which swaps banner and bar visibility and
 * reports drag statistics. The first move after construction, loadUrl or reload is not reported.
 * Tapping the bottom bar asks the layer to switch to bottomUpThreshold. onMeasure makes the view
 * 20dp taller than the height its parent offers.
 */
package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.popwebview.PopWebViewTouchHandler;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;
import java.util.Map;

import util.DimenUtil;

/**
 * 搜索页内WebView
 */
public class SearchMainContentWebView extends FrameLayout implements BackupActionIconClickListener,
        PopWebViewTouchHandler.TouchListener  {

    private ContentWebView contentWebView;
    private FrameLayout topBanner;
    private FrameLayout bottomBar;
    private ImageView bannerImage;
    private ImageView upArrow;
    /**
     * Target state for a bottom bar tap; defaults to 2 and can be changed with
     * setBottomUpThreshold.
     */
    @PopWebViewTouchHandler.ThresholdState
    private int bottomUpThreshold = 2;
    private PopWebViewLayer popViewHelper;
    //track
    private Map<String, String> statArgs;
    /**
     * Starts true, so the first onLayerMoved after construction only clears it; loadUrl and reload
     * set it again.
     */
    private boolean suppressStat = true;

    public SearchMainContentWebView(@NonNull Context context, @NonNull ContentWebView view) {
        super(context);

        LayoutParams webViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The 20dp top margin equals the banner height, so the web view starts just below the
        // banner strip.
        webViewParams.topMargin = DimenUtil.dpToPxI(20);
        contentWebView = view;
        this.addView(contentWebView, webViewParams);

        topBanner = new FrameLayout(context);
        this.addView(topBanner, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPxI(20)));
        bannerImage = new ImageView(context);
        LayoutParams bannerParams = new LayoutParams(DimenUtil.dpToPxI(28),
                DimenUtil.dpToPxI(4));
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerParams.gravity = Gravity.CENTER;
        topBanner.addView(bannerImage, bannerParams);

        bottomBar = new FrameLayout(context);
        this.addView(bottomBar, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPxI(41)));
        upArrow = new ImageView(context);
        upArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams upArrowParam = new LayoutParams(DimenUtil.dpToPxI(34),
                DimenUtil.dpToPxI(14));

        upArrowParam.gravity = Gravity.CENTER;
        bottomBar.addView(upArrow, upArrowParam);
        // Hidden until onLayerMoved reports state 0.
        bottomBar.setVisibility(INVISIBLE);
        bottomBar.setOnClickListener(v -> {
            // Does nothing before a layer is set or after destroy() clears it.
            if (popViewHelper != null) {
                popViewHelper.switchToState(bottomUpThreshold, true, true, null);
            }
        });
        updateTheme();
    }

    public void updateTheme() {
        // The view and its bottom bar get the same white background with rounded top corners.
        // updateTheme also reloads both images and passes the theme change on to the web view.
        setBackground(createRoundBackground(ResourceUtil.getColor("default_background_white")));
        Drawable bottomBarBackground = createRoundBackground(ResourceUtil.getColor("default_background_white"));
        bottomBar.setBackground(bottomBarBackground);
        Drawable upArrowDrawable = ResourceUtil.getDrawable("pop_webview_up.png");
        upArrow.setImageDrawable(upArrowDrawable);
        Drawable bannerDrawable = ResourceUtil.getDrawable("pop_webview_banner.png");
        bannerImage.setImageDrawable(bannerDrawable);
        contentWebView.onThemeChanged();
    }

    public void loadUrl(String url) {
        // An empty or null URL returns early and leaves suppressStat unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        suppressStat = true;
        // Loads with an empty header map.
        HashMap<String, String> headers = new HashMap<>();
        contentWebView.loadUrlWithHeaders(url, headers);
    }

    public void reload() {
        suppressStat = true;
        contentWebView.retryOnNetworkError();
    }

    private static Drawable createRoundBackground(int color) {
        int r = DimenUtil.dpToPxI(20);
        // RoundRectShape takes x,y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded.
        float[] radius = new float[]{
                r, r, r, r, 0, 0, 0, 0
        };
        Shape shape = new RoundRectShape(radius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }

    public int getTopBannerHeight_dp() {
        // Hard-coded to match the 20dp banner height and web view top margin.
        return 20;
    }

    public int getBottomStateHeight_dp() {
        return 40;
    }

    @Override
    public ContentWebView getContentWebView() {
        return contentWebView;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        // Always null; the web view is exposed only through getContentWebView.
        return null;
    }

    @Override
    public int getJSDispatcherID() {
        // Returns 0 when there is no underlying web view.
        if (contentWebView.getWebView() != null) {
            return contentWebView.getWebView().getJsCallBackId();
        }
        return 0;
    }

    @Override
    public boolean isWebViewReady() {
        return true;
    }

    @Override
    public int getScrollOffset(MotionEvent event) {
        // -1 means no web view is present; otherwise this is the page's vertical scroll.
        if(contentWebView.getWebView() != null){
            return contentWebView.getWebView().getPageScrollY();
        }
        return -1;
    }

    @Override
    public void resetScroll() {
        if (contentWebView.getWebView() != null) {
            contentWebView.getWebView().getBrowserWebView().setScrollY(0);
        }
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setPopViewHelper(PopWebViewLayer popViewHelper) {
        this.popViewHelper = popViewHelper;
    }

    /** Lets go of the layer; the content web view is destroyed by its owner. */
    @Override
    public void destroy() {
        popViewHelper = null;
    }

    @Override
    public void onLayerMoved(PopWebViewTouchHandler.TouchPoint[] points, float offset, @PopWebViewTouchHandler.ThresholdState int state) {
        View banner = topBanner;
        View bottomBar = this.bottomBar;

        // State 0 shows the bottom bar and hides the banner; every other state does the reverse.
        // For example, state 2 shows the banner and hides the bar.
        if (state == 0) {
            bottomBar.setVisibility(VISIBLE);
            banner.setVisibility(INVISIBLE);
        } else {
            bottomBar.setVisibility(INVISIBLE);
            banner.setVisibility(VISIBLE);
        }

        // Runs on every move; suppression is handled inside.
        statLayerDrag(state);
    }

    // 首次状态变化（加载后）不上报
    private void statLayerDrag(@PopWebViewTouchHandler.ThresholdState int state) {
        if (suppressStat) {
            // Cleared so that later moves are reported.
            suppressStat = false;
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        StatEvent statEvent = StatEvent.ofBasic("dl_video_flow_page_native", null,
                StrUtil.concat3("dl_video_flow_page_native", "search_float", "drag"));
        // State 0 maps to layer_bottom with clk_type 1; states 1 and 2 map to layer_middle and
        // layer_top, both with clk_type 2. Any other value sets no event id and no clk_type.
        switch (state) {
            case 0:
                statEvent.setEventId("layer_bottom");
                data.put("clk_type", String.valueOf(1));
                break;
            case 1:
                statEvent.setEventId("layer_middle");
                data.put("clk_type", String.valueOf(2));
                break;
            case 2:
                statEvent.setEventId("layer_top");
                data.put("clk_type", String.valueOf(2));
                break;
        }
        data.put("ev_ct", "knowledge_video");
        // The page URL is percent-decoded before it is reported.
        data.put("url", Uri.decode(contentWebView.getUrl()));
        // Merged last, so any statArgs key that is also ev_ct, url or clk_type replaces the value
        // set above.
        if (statArgs != null && !statArgs.isEmpty()) {
            data.putAll(statArgs);
        }
        StatAgent.onEvent(statEvent, data);
    }

    @Override
    public void onDragEnd(PopWebViewTouchHandler.TouchPoint[] points, @PopWebViewTouchHandler.ThresholdState int state) {

    }

    @Override
    public void onSlide(PopWebViewTouchHandler.TouchPoint[] points, float rate, @PopWebViewTouchHandler.ThresholdState int fromState, @PopWebViewTouchHandler.ThresholdState int toState, boolean isReleaseSlide) {

    }

    public void setBottomUpThreshold(@PopWebViewTouchHandler.ThresholdState int threshold) {
        // Read on each bottom bar tap, so a change applies from the next tap.
        this.bottomUpThreshold = threshold;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For EXACTLY or AT_MOST, the view measures at exactly the offered height plus 20dp. At 3x
        // density an offer of 800px becomes exactly 860px, which makes room for the banner above
        // the web view. UNSPECIFIED passes through unchanged.
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            int newHeightSize = heightSize + DimenUtil.dpToPxI(20);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeightSize, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setStatArgs(Map<String, String> statArgs) {
        // Stores the caller's map reference, so later changes to that map appear in the next
        // report.
        this.statArgs = statArgs;
    }
}
