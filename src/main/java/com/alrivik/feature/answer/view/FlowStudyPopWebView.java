/*
 * Builds the pop-up result view for the answer flow: a transparent container holding a gradient
 * top bar with a hidden crop button, a swiper web view below it, a drag-handle banner, an error
 * view and a shimmer loading skeleton. An int state field decides which of these is visible.
 * showLoading sets it to 1, onResultClosed to 2, hideLoading to 3 and destroy to 4, and once it is
 * 4 most calls return early. Content loading, events and JS data go to the swiper web view, while
 * the DragTouchHandler methods decide per gesture whether a touch moves the sheet or reaches the
 * content.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PrerenderManager2;
import com.alrivik.feature.study.result.prerender.PrerenderParams;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.talvovex.base.shimmer.ShimmerFrameLayout;
import com.alrivik.feature.study.result.webbg.CameraSwiperResultWebView;
import com.alrivik.feature.study.result.webbg.PreRenderWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import util.DimenUtil;

import jsapi.JsApiCallback;

import org.json.JSONObject;

import app.camera.result.CameraResultPageVModel;
import app.camera.result.CameraResultView;

import com.alrivik.feature.study.result.study.framework.bottombar.StudyBottomBar;

public class FlowStudyPopWebView extends FrameLayout implements CameraResultView, DragTouchHandler {
    private PopWebViewLayer popWebViewLayer;
    /**
     * True only when the view was opened from the camera and pre-rendering is enabled; getWebView
     * returns a wrapper only in this mode.
     */
    private boolean usePreRender;
    private final boolean isFromCamera;

    private FrameLayout container;
    private ImageTextButton cropButton;
    private final FrameLayout bannerContainer;
    private ErrorView errorView;
    private LoadingView loadingView;
    /**
     * destroy sets this to null together with state 4, and most methods check that state before
     * using it.
     */
    private CameraSwiperResultWebView swiperWebView;

    /**
     * Per-gesture flags for interceptTouchEvent: isTouchDown means the gesture began inside the
     * banner and is left to the children, and isTouchIntercepted means it was taken. Both are
     * reset on down, up and cancel.
     */
    private boolean isTouchIntercepted;
    private boolean isTouchDown;

    public FlowStudyPopWebView(@NonNull Context context, boolean fromCamera) {
        super(context);
        isFromCamera = fromCamera;
        usePreRender = isFromCamera && PrerenderManager2.getInstance().isEnabled();

        container = new FrameLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        addView(container);

        // Top bar background fades from transparent to translucent black, top to bottom.
        GradientDrawable gradientDrawable = new GradientDrawable();
        int[] colors = new int[2];
        colors[0] = 0;
        colors[1] = Color.parseColor("#32000000");
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        FrameLayout topContainer = new FrameLayout(getContext());
        topContainer.setBackground(gradientDrawable);
        cropButton = new ImageTextButton(getContext());
        cropButton.setImageResource(R.drawable.ic_flow_single_question_crop);
        int iconDimension = ResourceUtil.DEFAULT_VALUE;
        int icon = DimenUtil.dp(16);
        cropButton.setIconSize(icon, icon);
        cropButton.setTextStyle(Color.WHITE, 12);
        cropButton.setGravity(Gravity.CENTER);
        cropButton.setPadding(DimenUtil.dp(12), 0, DimenUtil.dp(4), 0);
        cropButton.setBackground(new RoundRectDrawable(DimenUtil.dp(8), Color.parseColor("#B3000000")));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(90), DimenUtil.dp(28));
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = DimenUtil.dp(16);
        topContainer.addView(cropButton, layoutParams);
        // Stays hidden until showCropButton is called.
        cropButton.setVisibility(GONE);

        View topShadowContainer = new View(getContext());
        float d = DimenUtil.dp(20);
        // Radii come in x/y pairs per corner, starting top-left and going clockwise, so only the
        // top two corners get 20 dp and the strip forms the sheet's white rounded top.
        float[] arr = {d, d, d, d, 0, 0, 0, 0};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(arr, null, null));
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setAntiAlias(true);
        topShadowContainer.setBackground(shapeDrawable);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(20));
        layoutParams2.gravity = Gravity.BOTTOM;
        topContainer.addView(topShadowContainer, layoutParams2);

        FrameLayout.LayoutParams topContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(58));
        container.addView(topContainer, topContainerLayoutParams);

        int h = DimenUtil.dp(58);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The web view starts 58 dp down, below a top bar of the same height, and fills the rest.
        lp.topMargin = h;
        swiperWebView = new CameraSwiperResultWebView(context, this);
        lp.bottomMargin = 0;
        container.addView(swiperWebView, lp);

        bannerContainer = new FrameLayout(context);
        bannerContainer.setBackgroundColor(Color.TRANSPARENT);
        ImageView bannerView = new ImageView(context);
        bannerView.setImageDrawable(ResourceUtil.getDrawable("result_view_banner.png", 320));
        LayoutParams lp1 = new LayoutParams(DimenUtil.dp(28), DimenUtil.dp(4));
        lp1.bottomMargin = DimenUtil.dp(8);
        lp1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bannerContainer.addView(bannerView, lp1);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(58));
        // The banner overlays the top 58 dp, and its height is the boundary interceptTouchEvent
        // uses to tell a drag from a content touch.
        container.addView(bannerContainer, lp2);

        errorView = new ErrorView(context);
        LayoutParams gravity = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gravity.topMargin = DimenUtil.dp(58);
        h = DimenUtil.dp(20);
        gravity.bottomMargin = h;
        container.addView(errorView, gravity);
        errorView.setVisibility(GONE);
        // Tapping the error view reloads the page, which happens only in pre-render mode, because
        // only then does a wrapper exist.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewWrapper webView = getWebView();
                if (webView != null) {
                    webView.reload();
                }
            }
        });

        loadingView = new LoadingView(context);
        FrameLayout.LayoutParams loadingLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The skeleton sits 27 dp below the 58 dp top bar with 24 dp side margins, and it starts
        // stopped and hidden.
        loadingLp.topMargin = DimenUtil.dp(27) + DimenUtil.dp(58);
        h = DimenUtil.dp(24);
        loadingLp.leftMargin = h;
        h = DimenUtil.dp(24);
        loadingLp.rightMargin = h;
        loadingView.stop();
        container.addView(loadingView.getView(), loadingLp);
        swiperWebView.setBackgroundColor(Color.WHITE);
        errorView.setLightTheme();
    }

    /**
     * Skeleton placeholder. start shows the skeleton image at once and begins the shimmer after
     * 300 ms on the UI thread. stop cancels a pending start, stops the shimmer, hides the layout
     * and drops the bitmap.
     */
    private static class LoadingView {
        private Runnable loadingRunnable = new Runnable() {
            @Override
            public void run() {
                layout.startShimmer();
            }
        };
        private ShimmerFrameLayout layout;
        private ImageView imageView;

        public LoadingView(Context context) {
            layout = new ShimmerFrameLayout(context);
            Shimmer.Builder<Shimmer.AlphaBuilder> builder = new Shimmer.AlphaBuilder();
            Shimmer.AlphaBuilder alphaBuilder = builder
                    .setIntensity(0.5f)
                    .setDuration(1000L)
                    .setAlphaScale(1f)
                    .setRepeatMode(2);
            int defaultValue = ResourceUtil.DEFAULT_VALUE;
            alphaBuilder
                    .setHighlightWidth(DimenUtil.dp(5))
                    .setDropoff(0.1f)
                    .setHighlightLength(0.35f)
                    .setDirection(0);
            layout.setShimmer(builder.build());
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        public View getView() {
            return layout;
        }

        public void start() {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, loadingRunnable, 300L);
            ResourceUtil.loadImage("result_skeleton.png", imageView);
            layout.setVisibility(View.VISIBLE);
        }

        public void stop() {
            ThreadManager.removeRunnable(loadingRunnable);
            layout.stopShimmer();
            layout.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
        }
    }

    /**
     * Full-size panel with a 200 dp tall centred message at its top; setLightTheme gives black
     * text on white.
     */
    private static class ErrorView extends FrameLayout {
        private TextView textView;

        public ErrorView(@NonNull Context context) {
            super(context);
            textView = new TextView(context);
            int defaultValue = ResourceUtil.DEFAULT_VALUE;
            FrameLayout.LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(200));
            textView.setText(ResourceUtil.getString(R.string.FlowStudyPopWebView_d14d3458));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            lp.gravity = Gravity.TOP;
            addView(textView, lp);
        }

        public void setLightTheme() {
            textView.setTextColor(Color.BLACK);
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 0 is initial, 1 loading, 2 content shown, 3 error and 4 destroyed. Each of the three show
     * methods skips a call that is already in its own state, and all three ignore calls after 4.
     */
    private int state = 0;

    @Nullable
    public StudyBottomBar getBottomBar() {
        return null;
    }

    /**
     * Outside pre-render mode this is null, so the reload, scroll reset and visibility steps that
     * use it do nothing.
     */
    @Nullable
    private WebViewWrapper getWebView() {
        if (usePreRender) {
            return swiperWebView.getWebView();
        }
        return null;
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void onCreate2() {
    }

    public void resumeWebView() {
        if (swiperWebView != null) {
            swiperWebView.onResume();
        }
    }

    @Override
    public void onResume3() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Stopping destroys the swiper view, so a later resumeWebView does nothing.
     */
    @Override
    public void onStop4() {
        destroy();
    }

    /** The view handles no JS API itself: nothing is executed and no API is authorised here. */
    @Override
    public String execute(String s, JSONObject jsonObject, int type, String dispatcher, JsApiCallback jsApiCallback) {
        return null;
    }

    @Override
    public void setCameraResultPageVModel(CameraResultPageVModel cameraResultPageVModel) {
    }

    /**
     * Routes web events to the swiper view by id and ignores unknown ids. ShowBottom passes the
     * inputBar height, or 0 when it is absent. SetEnableScroll does nothing for a null or empty
     * payload and defaults enableScroll to true.
     */
    @Override
    public void dispatchJsonEvent(String eventId, JSONObject value) {
        if (TextUtils.equals(eventId, "QuestionSearchAddToMistakeSuccess")) {
            if (swiperWebView != null) {
                swiperWebView.onAddToMistakeSuccess();
            }
        } else if (TextUtils.equals(eventId, "QuestionSearchRemoveFromMistakeSuccess")) {
            if (swiperWebView != null) {
                swiperWebView.onRemoveFromMistakeSuccess();
            }
        } else if (TextUtils.equals(eventId, "QuestionSearchShowBottom")) {
            if (swiperWebView != null) {
                int heightDp = 0;
                if (value != null) {
                    heightDp = value.optInt("inputBar", 0);
                }
                swiperWebView.showBottom(heightDp);
            }
        } else if (TextUtils.equals(eventId, "QuestionSearchSetEnableScroll")) {
            if (value == null || value.length() == 0) {
                return;
            }
            boolean enable = value.optBoolean("enableScroll", true);
            if (swiperWebView != null) {
                swiperWebView.setEnableScroll(enable);
            }
        }
    }

    /**
     * In pre-render mode events go through the swiper view rather than a single wrapper.
     */
    public void sendEvent(String s, JSONObject jsonObject) {
        if (usePreRender) {
            if (swiperWebView != null) {
                swiperWebView.sendEvent(s, jsonObject);
            }
        } else {
            WebViewWrapper webView = getWebView();
            if (webView != null && !webView.isDestroyed()) {
                webView.sendEvent(s, jsonObject);
            }
        }
    }

    public void sendJsonData(JSONObject jsonObject, int i) {
        if (swiperWebView != null) {
            swiperWebView.sendJsonData(jsonObject, i);
        }
    }

    /**
     * -1 is returned when the relevant view is missing; FlowResultWindow compares this id to route
     * JS calls to this view.
     */
    @Override
    public int getJSDispatcherID() {
        if (usePreRender) {
            return swiperWebView != null ? swiperWebView.getJsCallbackId() : -1;
        }
        WebViewWrapper webView = getWebView();
        return webView != null ? webView.getJsCallBackId() : -1;
    }

    @Override
    public void setResultContext(CameraResultState state) {
    }

    @Override
    public void setCropBitmap64(String bitmap64) {
    }

    @Override
    public void reportEvent(String s, Map map) {
    }

    /**
     * A down event records whether it landed on the crop button, in screen coordinates, and that
     * result is returned for every event until the next down.
     */
    @Override
    public boolean consumeTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            cropButton.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], (location[0] + cropButton.getWidth()), (location[1] + cropButton.getHeight()));
            isTouchOnCropButton = rect.contains((int) e.getRawX(), (int) e.getRawY());
        }
        return isTouchOnCropButton;
    }

    private boolean isTouchOnCropButton;

    @Override
    public boolean isDisableDrag() {
        return false;
    }

    @Override
    public boolean isWebViewReady() {
        return webViewReady;
    }

    @Override
    public PopWebViewLayer getPopWebViewLayer() {
        return popWebViewLayer;
    }

    /**
     * Ignored after destroy; in pre-render mode the layer is also handed to the swiper view.
     */
    @Override
    public void setPopWebViewLayer(PopWebViewLayer popWebViewLayer) {
        if (state == 4) {
            return;
        }
        this.popWebViewLayer = popWebViewLayer;
        if (usePreRender) {
            swiperWebView.setPopWebViewLayer(popWebViewLayer);
        } else if (isFromCamera) {
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Scrolls the browser view to the top; this needs pre-render mode and a live view.
     */
    public void resetScroll() {
        if (state == 4) {
            return;
        }
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            View browserWebView = webView.getBrowserWebView();
            if (browserWebView != null) {
                browserWebView.setScrollY(0);
            }
        }
    }

    /**
     * Returns -1 when destroyed or when no web view exists; in pre-render mode it measures the
     * swiper's active page.
     */
    public int getPageScrollY(MotionEvent ev) {
        if (state == 4) {
            return -1;
        }
        if (usePreRender) {
            return swiperWebView.getActiveWebViewPageScrollY();
        } else {
            WebViewWrapper webView = getWebView();
            if (webView != null) {
                return webView.getPageScrollY();
            }
        }
        return -1;
    }

    private boolean webViewReady = false;

    /**
     * Enters loading: shows the skeleton, hides the error, keeps the web view visible and marks it
     * not ready.
     */
    @Override
    public void showLoading() {
        int i = state;
        if (i == 1) {
            return;
        }
        if (i == 4) {
            return;
        }
        state = 1;
        loadingView.start();
        errorView.setVisibility(GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        webViewReady = false;
    }

    /**
     * Enters the error state: stops the skeleton, shows the error view and hides the web view.
     */
    @Override
    public void hideLoading() {
        int i = state;
        if (i == 3) {
            return;
        }
        if (i == 4) {
            return;
        }
        state = 3;
        loadingView.stop();
        errorView.setVisibility(View.VISIBLE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        webViewReady = false;
    }

    /**
     * Enters the content state. webViewReady becomes true only if a web view exists, so
     * isWebViewReady stays false outside pre-render mode.
     */
    @Override
    public void onResultClosed() {
        int i = state;
        if (i == 2) {
            return;
        }
        if (i == 4) {
            return;
        }
        state = 2;
        loadingView.stop();
        errorView.setVisibility(View.GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(VISIBLE);
            webViewReady = true;
        }
    }

    /**
     * Synchronized so that concurrent calls release the swiper view only once. State becomes 4
     * only when there was a view to release, and the layer link is cleared before the release.
     */
    @Override
    public synchronized void destroy() {
        if (swiperWebView != null) {
            state = 4;
            StudyLog.logInfo("CameraResultWindow", "destroy pop swiperResultWebView");
            container.removeView(swiperWebView);
            swiperWebView.setPopWebViewLayer(null);
            swiperWebView.release();
            swiperWebView = null;
        }
    }

    /**
     * Empty urls and calls after destroy are dropped.
     */
    public void loadData(@NonNull String url, CameraWebData webData, PrerenderParams prerenderParams, PreRenderWebView.WebBgListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (state == 4) {
            return;
        }
        if (swiperWebView != null) {
            swiperWebView.loadData(url, webData, prerenderParams, listener);
        }
    }

    public void setBottomOffset(int yOffset) {
        if (swiperWebView != null) {
            swiperWebView.setBottomOffset(yOffset);
        }
    }

    /**
     * The wrapping listener turns a null listener into a click that does nothing.
     */
    public void showCropButton(String buttonTipText, OnClickListener listener) {
        cropButton.setVisibility(VISIBLE);
        cropButton.setText(buttonTipText);
        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * A down, up or cancel resets both flags. After that, a gesture already taken has every event
     * intercepted, and one that began inside the banner has none intercepted.
     */
    @Override
    public boolean interceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchDown = false;
            isTouchIntercepted = false;
        }
        if (isTouchDown) {
            return false;
        }
        if (isTouchIntercepted) {
            return true;
        }

        // Touches below the title bar are intercepted
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            // Vertical position inside the sheet, with translation and top margin removed; for
            // example, y 300, translation 100, margin 0 and a 150 px banner give 200, which is
            // over 150 and so intercepted.
            float localTop = ev.getY() - getTranslationY() - layoutParams.topMargin;
            int defaultValue = ResourceUtil.DEFAULT_VALUE;
            DimenUtil.dp(300);
            View webView = getWebView();
            if (webView != null) {
                webView.getHeight();
            }
            if (localTop > bannerContainer.getHeight()) {
                isTouchIntercepted = true;
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isTouchDown = true;
            }
        }

        return false;
    }

    /**
     * Same as getWebView, so this is null outside pre-render mode.
     */
    @Override
    public WebViewWrapper getWebViewWrapper() {
        return getWebView();
    }
}
