/*
 * Hosts one of four web-view variants for a camera study result popup and layers a drag banner, an
 * error panel and a shimmer loading skeleton over it. The constructor picks the variant once:
 * bottom-bar, then swiper (pre-render with swiper enabled), then plain pre-render, else a
 * warmed-up web view from ResultWebViewWarnUpManager. Every later call is routed to whichever
 * holder field is non-null, so at most one holder is set. A state int walks 0 → loading (1), page
 * shown (2) or error shown (3), and destroy() moves it to 4, after which loading, state changes
 * and page calls stop. Most methods first ask InstrumentAPI whether a replacement is registered
 * for their key and, if so, delegate to it instead of running their own body.
 */
package com.alrivik.feature.study.result.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.cameraasset.util.JsonHelper;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.performance.ResultWebViewWarnUpManager;
import com.alrivik.feature.study.result.ResultContext;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PrerenderManager2;
import com.alrivik.feature.study.result.prerender.PrerenderParams;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.talvovex.base.shimmer.ShimmerFrameLayout;
import com.alrivik.feature.study.result.webbg.CameraSwiperResultWebView;
import com.alrivik.feature.study.result.webbg.PreRenderWebView;
import com.alrivik.feature.study.result.webbg.ResultAndBottomBarWebView;
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.camera.result.CameraResultPageVModel;
import app.camera.result.CameraResultView;
import jsapi.JsApiCallback;
import util.DimenUtil;
import webresult.BottomBar;
import resultweb.WarnUpWebView;

/**
 * A FrameLayout that implements CameraResultView. Its own children are contentLayout and, after
 * addBottomButton, a floating button, and every visible piece of the result page lives inside
 * contentLayout.
 */
public class CameraStudyPopWebView extends FrameLayout implements CameraResultView {

    /**
     * Shared by every method of this class: when InstrumentAPI.support reports the method's key,
     * the method passes this and its arguments to surgeon$dispatch, returns that result and skips
     * its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Rounded white card that holds the web view, the banner, the error view and the loading view,
     * in that z-order; addBottomButton shifts it down by changing its top margin.
     */
    private FrameLayout contentLayout;
    /**
     * Kept only so getPopWebViewLayer can return it; setPopWebViewLayer also forwards it to the
     * active holder.
     */
    private PopWebViewLayer popWebViewLayer;
    /**
     * Set only in the warmed-up mode, which is neither pre-render nor bottom-bar; applyPreRender
     * loads URLs through it.
     */
    private WarnUpWebView webViewHolder;
    private PreRenderWebView preRenderWebView;
    private CameraSwiperResultWebView swiperResultWebView;
    private ResultAndBottomBarWebView resultAndBottomBarWebView;
    private ErrorView errorView;
    private LoadingView loadingView;
    private ImageTextButton imageTextButton;
    private ImageView bannerView;
    /**
     * Fixed at construction; together with swiperMode it decides which holder getWebView and
     * setPopWebViewLayer use.
     */
    private final boolean preRender;
    /**
     * True only when preRender is on and PrerenderManager2 reports swiper enabled; bottomBarMode
     * still takes priority over it when choosing the holder.
     */
    private boolean swiperMode;
    /**
     * Becomes true only in onResultClosed when a web view exists; showLoading and hideLoading
     * reset it to false.
     */
    private boolean webViewReady = false;
    private boolean bottomBarMode;
    // 1: loading, 2: page shown, 3: error shown, 4: destroyed
    private int state = 0;
    /**
     * Kept so loadResultPage can re-apply the image to the swiper or bottom-bar holder right
     * before loading, even if it was set before that holder was asked to load.
     */
    private String cropBitmap64;

    /**
     * Returns the wrapper of the active holder, checked in the same priority as the constructor:
     * bottom-bar, swiper, pre-render, then the warmed-up holder. After destroy() clears the holder
     * fields it returns null, so callers must null-check.
     */
    private WebViewWrapper getWebView() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (WebViewWrapper) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        // The field check lets a destroyed bottom-bar instance fall through to the later branches,
        // which also find their fields null.
        if (bottomBarMode && resultAndBottomBarWebView != null) {
            return resultAndBottomBarWebView.getWebView();
        }
        if (swiperMode) {
            return swiperResultWebView != null ? swiperResultWebView.getWebView() : null;
        }
        if (preRender) {
            if (preRenderWebView != null) {
                return preRenderWebView.getWebView();
            } else {
                return null;
            }
        } else {
            if (webViewHolder != null) {
                return webViewHolder.getWebView();
            } else {
                return null;
            }
        }
    }

    /**
     * Shorthand for the constructor below, with the bottom-bar variant off.
     */
    public CameraStudyPopWebView(@NonNull Context context, boolean preRender) {
        this(context, preRender, false);
    }

    /**
     * Builds the view tree. The web view is added first and the banner, error view and loading
     * view after it, so in this FrameLayout they are drawn on top of the page in that order.
     */
    public CameraStudyPopWebView(@NonNull Context context, boolean preRender, boolean bottomBarMode) {
        super(context);
        this.preRender = preRender;
        this.bottomBarMode = bottomBarMode;
        // Swiper needs pre-render, so new CameraStudyPopWebView(ctx, false) never uses the swiper
        // view even when PrerenderManager2 has it enabled.
        this.swiperMode = preRender && PrerenderManager2.getInstance().isSwiperEnabled();

        contentLayout = new FrameLayout(context);
        errorView = new ErrorView(context);
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Default 20dp top and bottom gap around the page; the bottom-bar variant clears both
        // margins and the swiper variant clears only the bottom one.
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        childParams.topMargin = DimenUtil.dpToPx(20f);
        childParams.bottomMargin = DimenUtil.dpToPx(20f);
        // Exactly one branch runs, so exactly one of the four holder fields is set after
        // construction.
        if (bottomBarMode) {
            resultAndBottomBarWebView = new ResultAndBottomBarWebView(context, this);
            childParams.topMargin = 0;
            childParams.bottomMargin = 0;
            contentLayout.addView(resultAndBottomBarWebView, childParams);
        } else if (swiperMode) {
            swiperResultWebView = new CameraSwiperResultWebView(context, this);
            childParams.bottomMargin = 0;
            contentLayout.addView(swiperResultWebView, childParams);
        } else if (preRender) {
            preRenderWebView = new PreRenderWebView(context);
            contentLayout.addView(preRenderWebView.getWebView(), childParams);
        } else {
            // The warmed-up variant borrows a pre-created web view from the warm-up manager for
            // this URL instead of making a new one.
            webViewHolder = ResultWebViewWarnUpManager.getInstance().takeWebView(context, "https://search.example/api/rest?format=json");
            contentLayout.addView(webViewHolder.getWebView(), childParams);
        }

        // Small handle image, 28dp by 4dp, centred 8dp below the card's top edge; hideBanner hides
        // it.
        bannerView = new ImageView(context);
        bannerView.setImageDrawable(ResourceUtil.getDrawableForDensity("result_view_banner.png", 320));
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(28), DimenUtil.dpToPx(4));
        bannerParams.topMargin = DimenUtil.dpToPx(8f);
        bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(bannerView, bannerParams);

        // Same 20dp top and bottom margins as the default page layout, so the error panel covers
        // the page area.
        FrameLayout.LayoutParams errorViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        errorViewParams.topMargin = DimenUtil.dpToPx(20f);
        errorViewParams.bottomMargin = DimenUtil.dpToPx(20f);
        contentLayout.addView(errorView, errorViewParams);
        errorView.setVisibility(View.GONE);
        // Tapping the error panel reloads whichever web view is active; after destroy() getWebView
        // returns null and the tap does nothing.
        errorView.setOnClickListener(v -> {
            WebViewWrapper webView = getWebView();
            if (webView != null) {
                webView.reload();
            }
        });
        // Loading skeleton inset 47dp from the top and 24dp from each side, starting hidden until
        // showLoading.
        loadingView = new LoadingView(context);
        FrameLayout.LayoutParams loadParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadParams.topMargin = DimenUtil.dpToPx(47);
        loadParams.leftMargin = DimenUtil.dpToPx(24);
        loadParams.rightMargin = DimenUtil.dpToPx(24);
        loadingView.hide();
        contentLayout.addView(loadingView.getView(), loadParams);

        // When key 29 is registered the replacement takes over the whole background and theme
        // setup, so errorView.applyDefaultTheme is not called here.
        if (InstrumentAPI.support($surgeonFlag, "29")) {
            $surgeonFlag.surgeon$dispatch("29", new Object[]{this});
        } else {
            // RoundRectShape reads eight floats as x/y radius pairs for top-left, top-right,
            // bottom-right and bottom-left. With a 20dp radius the array {r, r, r, r, 0, 0, 0, 0}
            // rounds only the two top corners and leaves the bottom square.
            float radius = DimenUtil.dpToPx(20);
            float[] radiusList = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            Drawable backDrawable = null;

            if (InstrumentAPI.support($surgeonFlag, "30")) {
                backDrawable = (Drawable) $surgeonFlag.surgeon$dispatch("30", new Object[]{Color.WHITE});
            } else {
                RoundRectShape roundRectShape = new RoundRectShape(radiusList, null, null);
                ShapeDrawable webViewBackground = new ShapeDrawable(roundRectShape);
                webViewBackground.getPaint().setColor(Color.WHITE);
                webViewBackground.getPaint().setAntiAlias(true);
                backDrawable = webViewBackground;
            }
            contentLayout.setBackground(backDrawable);
            errorView.applyDefaultTheme();
        }
    }

    @Override
    public void setCameraResultPageVModel(CameraResultPageVModel cameraResultPageVModel) {
        if (InstrumentAPI.support($surgeonFlag, "24")) {
            $surgeonFlag.surgeon$dispatch("24", new Object[]{this, cameraResultPageVModel});
            return;
        }
        if (resultAndBottomBarWebView != null) {
            resultAndBottomBarWebView.setCameraResultPageVModel(cameraResultPageVModel);
        } else if (swiperResultWebView != null) {
            swiperResultWebView.setCameraResultPageVModel(cameraResultPageVModel);
        }
    }

    @Override
    public void reportEvent(String eventId, Map<String, Object> args) {
        if (InstrumentAPI.support($surgeonFlag, "25")) {
            $surgeonFlag.surgeon$dispatch("25", new Object[]{this, eventId, args});
            return;
        }
        if (resultAndBottomBarWebView != null) {
            resultAndBottomBarWebView.reportEvent(eventId, args);
        } else if (swiperResultWebView != null) {
            swiperResultWebView.reportEvent(eventId, args);
        } else if (preRenderWebView != null) {
            preRenderWebView.reportEvent(eventId, args);
        }
    }

    @Override
    public void dispatchJsonEvent(String eventName, JSONObject arg) {
        if (InstrumentAPI.support($surgeonFlag, "26")) {
            $surgeonFlag.surgeon$dispatch("26", new Object[]{this, eventName, arg});
            return;
        }
        if (TextUtils.equals(eventName, "QuestionSearchAddToMistakeSuccess")) {
            if (swiperResultWebView != null) {
                swiperResultWebView.onAddToMistakeSuccess();
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchRemoveFromMistakeSuccess")) {
            if (swiperResultWebView != null) {
                swiperResultWebView.onRemoveFromMistakeSuccess();
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchShowBottom")) {
            if (swiperResultWebView != null) {
                // With a null arg inputBar defaults to 0, and the null arg itself is still passed
                // on to showBottom.
                int inputBar = arg != null ? arg.optInt("inputBar", 0) : 0;
                swiperResultWebView.showBottom(inputBar, arg);
            } else if (resultAndBottomBarWebView != null) {
                int inputBar = arg != null ? arg.optInt("inputBar", 0) : 0;
                resultAndBottomBarWebView.showBottom(inputBar, arg);
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchHideBottom")) {
            if (swiperResultWebView != null) {
                swiperResultWebView.hideBottom();
            } else if (resultAndBottomBarWebView != null) {
                resultAndBottomBarWebView.hideBottom();
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchShowBubbleTips")) {
            // A null or key-less arg is dropped before Gson parsing, and a null parse result is
            // not forwarded.
            if (arg == null || arg.length() == 0) {
                return;
            }
            StudyBubbleTipsConfigData tipsConfigData = JsonHelper.getGson().fromJson(arg.toString(), StudyBubbleTipsConfigData.class);
            if (swiperResultWebView != null && tipsConfigData != null) {
                swiperResultWebView.showBubbleTips(tipsConfigData);
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchShowRedPoint")) {
            if (arg == null || arg.length() == 0) {
                return;
            }
            JSONArray jsonArray = arg.optJSONArray("positions");
            if (swiperResultWebView != null && jsonArray != null) {
                swiperResultWebView.showRedPoint(jsonArray);
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchSetEnableScroll")) {
            if (arg == null || arg.length() == 0) {
                return;
            }
            // A missing enableScroll key leaves scrolling enabled, so {"other":1} passes the empty
            // check and calls setEnableScroll(true).
            boolean enable = arg.optBoolean("enableScroll", true);
            if (swiperResultWebView != null) {
                swiperResultWebView.setEnableScroll(enable);
            }
        } else if (TextUtils.equals(eventName, "QuestionSearchPlaceHolderUpdate")) {
            if (arg == null || arg.length() == 0) {
                return;
            }
            if (swiperResultWebView != null) {
                swiperResultWebView.updatePlaceHolder(arg);
            } else if (resultAndBottomBarWebView != null) {
                resultAndBottomBarWebView.updatePlaceHolder(arg);
            }
        } else if (TextUtils.equals(eventName, "webPageRenderFinish")) {
            if (arg == null || arg.length() == 0) {
                return;
            }
            if (swiperResultWebView != null) {
                swiperResultWebView.onPageRenderFinish(arg);
            } else if (resultAndBottomBarWebView != null) {
                resultAndBottomBarWebView.onPageRenderFinish(arg);
            }
        }
    }

    @Override
    public void onCreate() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
    }

    @Override
    public void onResume() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
    }

    @Override
    public void onPause() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
    }

    @Override
    public void onDestroy() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        } else {
            destroy();
        }
    }

    @Override
    public boolean isWebViewReady() {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("13", new Object[]{this})).booleanValue();
        }
        return webViewReady;
    }

    @Override
    public int getPageScrollY(MotionEvent event) {
        if (InstrumentAPI.support($surgeonFlag, "31")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("31", new Object[]{this, event})).intValue();
        }
        if (state == 4) {
            return -1;
        }
        if (bottomBarMode) {
            return resultAndBottomBarWebView.getActiveWebViewPageScrollY();
        }
        if (swiperMode) {
            return swiperResultWebView.getActiveWebViewPageScrollY();
        }
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            return webView.getPageScrollY();
        }
        return -1;
    }

    @Override
    public boolean dispatchJsApi(String apiName, JSONObject arg, int callbackId, String sessionId, JsApiCallback callback) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, apiName, arg, Integer.valueOf(callbackId), sessionId, callback})).booleanValue();
        }
        return false;
    }

    @Override
    public int getJSDispatcherID() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("3", new Object[]{this})).intValue();
        }
        if (bottomBarMode) {
            return resultAndBottomBarWebView != null ? resultAndBottomBarWebView.getJsCallbackId() : -1;
        }
        if (swiperMode) {
            return swiperResultWebView != null ? swiperResultWebView.getJsCallbackId() : -1;
        }
        WebViewWrapper webViewWrapper = getWebView();
        return webViewWrapper != null ? webViewWrapper.getJsCallBackId() : -1;
    }

    @Override
    public void sendEvent(final String event, final JSONObject args) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, event, args});
            return;
        }
        if (bottomBarMode) {
            if (resultAndBottomBarWebView != null) {
                resultAndBottomBarWebView.getWebView().sendEvent(event, args);
            }
            return;
        }
        if (swiperMode) {
            if (swiperResultWebView != null) {
                swiperResultWebView.sendEvent(event, args);
            }
            return;
        }
        final WebViewWrapper webViewWrapper = getWebView();
        if (webViewWrapper != null && !webViewWrapper.isDestroyed()) {
            webViewWrapper.sendEvent(event, args);
        }
    }

    @Override
    public void setResultContext(ResultContext<?> resultContext) {
        if (InstrumentAPI.support($surgeonFlag, "22")) {
            $surgeonFlag.surgeon$dispatch("22", new Object[]{this, resultContext});
            return;
        }
        if (resultAndBottomBarWebView != null) {
            resultAndBottomBarWebView.setResultContext(resultContext);
        } else if (swiperResultWebView != null) {
            swiperResultWebView.setResultContext(resultContext);
        }
    }

    @Override
    public void setCropBitmap64(String bitmap64) {
        if (InstrumentAPI.support($surgeonFlag, "21")) {
            $surgeonFlag.surgeon$dispatch("21", new Object[]{this, bitmap64});
            return;
        }
        this.cropBitmap64 = bitmap64;
        if (resultAndBottomBarWebView != null) {
            resultAndBottomBarWebView.setBitmap64(bitmap64);
        }
    }

    @Override
    public void setPopWebViewLayer(PopWebViewLayer popWebViewLayer) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this, popWebViewLayer});
            return;
        }
        if (state == 4) {
            return;
        }
        this.popWebViewLayer = popWebViewLayer;
        if (bottomBarMode) {
            resultAndBottomBarWebView.setPopWebViewLayer(popWebViewLayer);
        } else if (swiperMode) {
            swiperResultWebView.setPopWebViewLayer(popWebViewLayer);
        } else {
            if (preRender) {
                preRenderWebView.setPopWebViewLayer(popWebViewLayer);
            } else {
                webViewHolder.setPopWebViewLayer(popWebViewLayer);
            }
        }
    }

    /**
     * Only the swiper holder has positions; in other variants this does nothing.
     */
    public void setSwiperPosition(int position) {
        if (InstrumentAPI.support($surgeonFlag, "28")) {
            $surgeonFlag.surgeon$dispatch("28", new Object[]{this, Integer.valueOf(position)});
        } else if (swiperResultWebView != null) {
            swiperResultWebView.setCurrentPosition(position);
        }
    }

    @Override
    @NonNull
    public View getContentView() {
        if (InstrumentAPI.support($surgeonFlag, "34")) {
            return (View) $surgeonFlag.surgeon$dispatch("34", new Object[]{this});
        }
        return this;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            return (WebViewWrapper) $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
        }
        return getWebView();
    }

    /**
     * Null outside the bottom-bar and swiper variants and after destroy().
     */
    public BottomBar getBottomBar() {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            return (BottomBar) $surgeonFlag.surgeon$dispatch("20", new Object[]{this});
        }
        if (resultAndBottomBarWebView != null) {
            return resultAndBottomBarWebView.getBottomBar();
        }
        if (swiperResultWebView != null) {
            return swiperResultWebView.getBottomBar();
        }
        return null;
    }

    @Override
    public PopWebViewLayer getPopWebViewLayer() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            return (PopWebViewLayer) $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
        }
        return popWebViewLayer;
    }

    /**
     * Returns the bottom-bar holder, which is null in the other variants and after destroy().
     */
    public ResultAndBottomBarWebView getResultPreRenderAndBottomBarWebView() {
        if (InstrumentAPI.support($surgeonFlag, "23")) {
            return (ResultAndBottomBarWebView) $surgeonFlag.surgeon$dispatch("23", new Object[]{this});
        }
        return this.resultAndBottomBarWebView;
    }

    /**
     * Acts only in the warmed-up variant, since no other variant has webViewHolder. The web view
     * is bound to CameraWebPreRenderManager under the URL before loadUrl starts, and the listener
     * is attached afterwards.
     */
    public void applyPreRender(@NonNull String url, WarnUpWebView.WebEventListener listen) {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            $surgeonFlag.surgeon$dispatch("17", new Object[]{this, url, listen});
            return;
        }
        // An empty URL and a destroyed view both end the call before any load.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (state == 4) {
            return;
        }
        if (webViewHolder != null) {
            WebViewWrapper webView = webViewHolder.getWebView();
            CameraWebPreRenderManager.getInstance().bindWebView(webView, url);
            webView.loadUrl(url);
            webViewHolder.setWebEventListener(listen);
        }
    }

    /**
     * Loads the result page through the bottom-bar, swiper or pre-render holder; the warmed-up
     * variant loads through applyPreRender instead and ignores this call.
     */
    public void loadResultPage(@NonNull String url, CameraWebData cameraWebData, PrerenderParams params, PreRenderWebView.WebBgListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            $surgeonFlag.surgeon$dispatch("18", new Object[]{this, url, cameraWebData, params, listener});
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (state == 4) {
            return;
        }
        if (resultAndBottomBarWebView != null) {
            // The stored crop image is re-applied right before loading, so an image set earlier
            // through setCropBitmap64 reaches the swiper holder too. A null image is passed on as
            // it is.
            resultAndBottomBarWebView.setBitmap64(cropBitmap64);
            resultAndBottomBarWebView.loadResultPage(url, cameraWebData, params, listener);
        } else if (swiperResultWebView != null) {
            swiperResultWebView.setBitmap64(cropBitmap64);
            swiperResultWebView.loadResultPage(url, cameraWebData, params, listener);
        } else if (preRenderWebView != null) {
            preRenderWebView.load(url, cameraWebData, params, listener);
        }
    }

    @Override
    public void showLoading() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        if (state != 1 && state != 4) {
            state = 1;
            loadingView.show();
            errorView.setVisibility(View.GONE);
            View webView = getWebView();
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            webViewReady = false;
        }
    }

    @Override
    public void hideLoading() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        if (state == 3 || state == 4) {
            return;
        }
        state = 3;
        loadingView.hide();
        errorView.setVisibility(View.VISIBLE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        webViewReady = false;
    }

    @Override
    public void onResultClosed() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        if (state == 2 || state == 4) {
            return;
        }
        state = 2;
        loadingView.hide();
        errorView.setVisibility(View.GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webViewReady = true;
        }
    }

    /**
     * Full-area panel with one centred message in a 200dp-high strip pinned to its top; its
     * colours come only from applyDefaultTheme.
     */
    public static class ErrorView extends FrameLayout {
        private static transient ISurgeon $surgeonFlag;
        private TextView titleText;

        public ErrorView(@NonNull Context context) {
            super(context);
            titleText = new TextView(context);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(200));
            titleText.setText(ResourceUtil.getString(R.string.CameraStudyPopWebView_eb452bc7));
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            layoutParams.gravity = Gravity.TOP;
            addView(titleText, layoutParams);
        }

        /**
         * Black text on an opaque white background; the outer constructor calls it only when key
         * 29 has no replacement.
         */
        public void applyDefaultTheme() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            titleText.setTextColor(0xFF000000);
            setBackgroundColor(0xFFFFFFFF);
        }

    }

    /**
     * Wraps a ShimmerFrameLayout around one full-size skeleton image; it is not a View itself, so
     * callers add getView() to a layout.
     */
    public static class LoadingView {
        private static transient ISurgeon $surgeonFlag;
        private ShimmerFrameLayout shimmerLayout;
        private ImageView skeletonImage;

        /**
         * Posted with a delay by show() and removed by hide(), so a hide within the delay prevents
         * the shimmer from ever starting.
         */
        private Runnable startShimmerRunnable = new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                } else {
                    shimmerLayout.startShimmer();
                }
            }
        };

        /**
         * Returns the shimmer layout that the outer constructor adds to contentLayout.
         */
        public View getView() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (View) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return shimmerLayout;
        }

        public LoadingView(Context context) {
            shimmerLayout = new ShimmerFrameLayout(context);
            // Alpha shimmer cycling every 1000 ms between 0.5 and full alpha; the builder values
            // are passed through as given.
            Shimmer shimmerBuilder = new Shimmer.AlphaHighlightBuilder()
                    .setBaseAlpha(0.5f)
                    .setDuration(1000L)
                    .setHighlightAlpha(1f)
                    .setDirection(2)
                    .setFixedWidth(DimenUtil.dpToPx(5))
                    .setIntensity(0.1f)
                    .setDropoff(0.35f)
                    .setShape(0).build();
            shimmerLayout.setShimmer(shimmerBuilder);

            skeletonImage = new ImageView(context);
            skeletonImage.setScaleType(ImageView.ScaleType.FIT_XY);
            shimmerLayout.addView(skeletonImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        /**
         * The shimmer starts 300 ms after showing, while the skeleton image is loaded and the
         * layout made visible at once. Each call loads the image again because hide() clears it.
         */
        public void show() {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            ThreadManager.postDelayed(2, startShimmerRunnable, 300L);
            ResourceUtil.loadImageInto("result_skeleton.png", skeletonImage);
            shimmerLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Cancels a pending shimmer start, stops any running one, hides the layout and drops the
         * skeleton bitmap so the image is not held while hidden.
         */
        public void hide() {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
                return;
            }
            ThreadManager.removeRunnable(startShimmerRunnable);
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            skeletonImage.setImageBitmap(null);
        }

    }

    /**
     * Pushes contentLayout down to a 44dp top margin and adds a 28dp-high rounded button at the
     * top right of the outer frame, 16dp from the edge, so it sits above the card. The cast
     * assumes contentLayout already has margin layout params, which the constructor's addView
     * gives it.
     */
    public void addBottomButton(String title, View.OnClickListener onClickListener) {
        if (InstrumentAPI.support($surgeonFlag, "32")) {
            $surgeonFlag.surgeon$dispatch("32", new Object[]{this, title, onClickListener});
            return;
        }
        FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams) contentLayout.getLayoutParams();
        params.topMargin = DimenUtil.dpToPx(44f);
        imageTextButton = new ImageTextButton(getContext());
        // The resource string is replaced by the title argument a few lines below.
        imageTextButton.setText(ResourceUtil.getString(R.string.CameraStudyPopWebView_ec67a84e));
        imageTextButton.setIconOnRight();

        imageTextButton.setImageDrawable(ResourceUtil.getDrawable("icon_arrow_right_white.png"));
        int icon_size = DimenUtil.dpToPx(16);
        imageTextButton.setImageSize(icon_size, icon_size);
        imageTextButton.setTextColorAndSize(Color.WHITE, 12);
        imageTextButton.setGravity(Gravity.CENTER);
        imageTextButton.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(4), 0);
        imageTextButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8), Color.parseColor("#99000000")));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(28));
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = DimenUtil.dpToPx(16);
        addView(imageTextButton, layoutParams);
        imageTextButton.setVisibility(View.VISIBLE);
        imageTextButton.setText(title);
        imageTextButton.setOnClickListener(onClickListener);
    }

    public void hideBanner() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        } else if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards new slide data only to the swiper holder; other variants ignore it.
     */
    public void updateSwiperData(JSONObject jsonData, int copyType) {
        if (InstrumentAPI.support($surgeonFlag, "27")) {
            $surgeonFlag.surgeon$dispatch("27", new Object[]{this, jsonData, Integer.valueOf(copyType)});
            return;
        }
        if (swiperResultWebView != null) {
            swiperResultWebView.updateData(jsonData, copyType);
        }
    }

    @Override
    public void resetScrollY() {
        if (InstrumentAPI.support($surgeonFlag, "33")) {
            $surgeonFlag.surgeon$dispatch("33", new Object[]{this});
        } else if (state == 4) {
        } else {
            WebViewWrapper webViewWrapper = getWebView();
            if (webViewWrapper != null) {
                View view = webViewWrapper.getBrowserWebView();
                if (view != null) {
                    view.setScrollY(0);
                }
            }
        }
    }

    @Override
    public synchronized void destroy() {
        if (InstrumentAPI.support($surgeonFlag, "35")) {
            $surgeonFlag.surgeon$dispatch("35", new Object[]{this});
            return;
        }
        if (webViewHolder != null) {
            state = 4;
            StudyLog.logInfo("CameraResultWindow", "destroy pop WebView");
            webViewHolder.destroy();
            webViewHolder = null;
        }
        if (preRenderWebView != null) {
            state = 4;
            StudyLog.logInfo("CameraResultWindow", "destroy pop preRenderWebView");
            preRenderWebView.destroy();
            preRenderWebView = null;
        }
        if (swiperResultWebView != null) {
            state = 4;
            StudyLog.logInfo("CameraResultWindow", "destroy pop swiperResultWebView");
            swiperResultWebView.destroy();
            swiperResultWebView = null;
        }
        if (resultAndBottomBarWebView != null) {
            state = 4;
            StudyLog.logInfo("CameraResultWindow", "destroy pop ResultPreRenderAndBottomBarWebView");
            resultAndBottomBarWebView.destroy();
            resultAndBottomBarWebView = null;
        }
    }

    /**
     * Only the swiper holder can be paused here; other variants ignore the call.
     */
    public void pauseSwiperView() {
        if (InstrumentAPI.support($surgeonFlag, "36")) {
            $surgeonFlag.surgeon$dispatch("36", new Object[]{this});
        } else if (swiperResultWebView != null) {
            swiperResultWebView.pause();
        }
    }

}
