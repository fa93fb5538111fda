/*
 * Hosts a web page in a layered layout: a 300dp header image, then a transparent action bar set
 * below the status bar, then, from the first onStart, a transparent browser view below the action
 * bar, so the header image shows behind both. onStart builds the page URL from the tab info and
 * loads it, and onCustomEvent turns the page's render events into performance-trace steps.
 * onResume and onPause switch the status bar colour lock and pass the call on to the action bar.
 * Apart from the constructor, each method first offers its call to the class's ISurgeon through
 * InstrumentAPI, and when that index is supported any local body is skipped.
 */
package com.alrivik.feature.readingcenter.home.ai;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.statusbar.StatusBarController;

import app.util.BarHeightUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.uc.nitro.weboffline.ErrorHandler;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.NovelWebPagePerformanceStat;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.feature.readingcenter.NovelAiParkHomeCallback;
import com.alrivik.feature.readingcenter.novel.browser.NovelBrowserView;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import novel.tips.NovelTabInfo;
import novel.tips.NovelUrlBuilder;

import app.offline.H5OfflineBundle;

import util.DimenUtil;

import org.json.JSONObject;

import app.camera.contract.StrUtil;

public class NovelAiParkHomePage extends NovelHomeActionBarPage implements NovelBrowserView.ActionCallback {
    /**
     * Shared by all instances. When InstrumentAPI.support accepts it for a method's index string,
     * surgeon$dispatch receives this and the arguments in place of the local code.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Created together with the browser view in onStart and null before that, which is why
     * onCustomEvent checks it before recording render steps.
     */
    private NovelWebPagePerformanceStat performanceStat;
    protected NovelAiWebActionBar actionBar;
    /**
     * Initialised after super(context) returns, so getContext() is already usable. Every page view
     * is a child of this layout, stacked in the order added: header image, action bar, browser
     * view.
     */
    private RelativeLayout rootLayout = new RelativeLayout(getContext());

    protected NovelBrowserView browserView;

    /**
     * Read at click time by the action bar lambda, so it can be set or replaced after
     * construction.
     */
    private OnBackPressedListener onBackPressedListener;

    public interface OnBackPressedListener {
        /** The page asks its host to go back; true when the host handled it. */
        boolean onBackPressed();
    }

    /**
     * Lets onStart do its work only once per instance. It is never reset, not even by onDestroy.
     */
    private boolean started;

    public NovelAiParkHomePage(Context context) {
        super(context);

        addContentView(rootLayout);

        // Added first so later children draw above it. Its address is read from CMSService under
        // the given key, with the second argument passed as the default.
        ImageWidget imageWidget = new ImageWidget(context);
        imageWidget.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String topUrl = CMSService.getInstance().getParamConfig("cms_novel_home_ai_park_title_bar_bg", "http://files.example/file/test/1746518682094_2922432439_3806_ai_park_top_bg.png");
        imageWidget.setImageUrl(topUrl);
        RelativeLayout.LayoutParams imageWidgetLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(300.0f));
        imageWidgetLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageWidget.setLayoutParams(imageWidgetLp);
        rootLayout.addView(imageWidget);

        actionBar = new NovelAiWebActionBar(getContext());
        // A generated id is required because onStart positions the browser view with
        // RelativeLayout.BELOW this id.
        actionBar.setId(View.generateViewId());
        Drawable logo = ResourceUtil.getDrawable("novel_home_tab_ai_park_logo.png");
        actionBar.setLeftImageView(logo);
        actionBar.setLeftImageViewVisibility(View.VISIBLE);
        // The action bar's close item (1003) calls this Refreshable, and the page turns it into a
        // back request. The field is copied to a local once before the null check.
        actionBar.setNovelHomeActionBarListener(() -> {
            OnBackPressedListener listener = onBackPressedListener;
            if (listener != null) {
                listener.onBackPressed();
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The bar uses the same top alignment as the header image but is offset by the status bar
        // height.
        lp.topMargin = BarHeightUtils.getStatusBarHeight();

        // Alpha 0 keeps the bar fully transparent so the header image stays visible behind it.
        actionBar.setBackgroundColor(0x00000000);
        actionBar.setLeftImageSize(90.0f, 24.0f);

        rootLayout.addView(actionBar, lp);
    }

    /**
     * Builds a StatusBarController and applies it to the current status bar. The colour is locked
     * when immersiveMode is true or the current skin is dark. Example: with a light skin, onResume
     * locks it and onPause unlocks it; with a dark skin it stays locked in both.
     */
    private void setStatusBarImmersiveMode(boolean immersiveMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, Boolean.valueOf(immersiveMode)});
            return;
        }
        StatusBarController controller = new StatusBarController(getContext());
        controller.setColorLocked(immersiveMode || SkinHelper.isDarkSkinName(SkinHelper.getCurrentSkin()));
        StatusBarManager.getInstance().getCurrentStatusBar().apply(controller);
    }

    /**
     * Fires a 'notifyRefresh' CustomEvent on the page's window, and the page's own listener
     * decides what follows. browserView and its web view must exist, that is, between the first
     * onStart and onDestroy.
     */
    public void refreshPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        String javaScript = "function dispatchRefresh(){" +
                "const event = new CustomEvent('notifyRefresh');" +
                "window.dispatchEvent(event);" +
                "}" +
                "dispatchRefresh();";
        browserView.getWebView().evaluateJavascript(javaScript, null);
    }

    /**
     * Like onPageLoaded, onPopWindow and onSetTitle, this browser callback has no local handling
     * and only reaches the surgeon.
     */
    @Override
    public void onActionBarShow(NovelBrowserView novelBrowserView, JSONObject jsonObject) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, novelBrowserView, jsonObject});
        }
    }

    @Override
    public void onPageLoaded(NovelBrowserView novelBrowserView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, novelBrowserView});
        }
    }

    @Override
    public void onPopWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
        }
    }

    /**
     * Returns no extras unless the surgeon supplies a map.
     */
    @Override
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return null;
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return StrUtil.stringOf("kknovelaifunhome");
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return "page_kknovel_aifun_home";
    }

    /**
     * Destroys the web view before detaching it, then clears the field. After that, onCustomEvent
     * ignores late events and a second call does nothing. started stays true, so onStart will not
     * rebuild the view.
     */
    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        if (browserView != null) {
            browserView.destroy();
            rootLayout.removeView(browserView);
            browserView = null;
        }
    }

    /**
     * Mirrors onResume: the action bar is paused and the status bar lock is released, unless the
     * skin is dark.
     */
    @Override
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.onPause();
        actionBar.onPause();
        setStatusBarImmersiveMode(false);
    }

    @Override
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.onResume();
        actionBar.onResume();
        // Each resume counts as a page show and locks the status bar colour again.
        PageShowTracker.trackPageShow(this, false);
        setStatusBarImmersiveMode(true);
    }

    @Override
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // The flag is set before any loading, so an empty path or an early surgeon return still
        // blocks later attempts.
        if (started) {
            return;
        }
        started = true;
        // novelTabInfo is inherited. If the info is null or its page path is empty, the code falls
        // through to the error branch at the end.
        NovelTabInfo info = novelTabInfo;
        if (info != null) {
            String path = info.getPage();
            if (!TextUtils.isEmpty(path)) {
                ISurgeon loadSurgeon = $surgeonFlag;
                // Index 2 takes over the whole load with the raw path, which skips URL building,
                // view creation and tracing.
                if (InstrumentAPI.support(loadSurgeon, "2")) {
                    loadSurgeon.surgeon$dispatch("2", new Object[]{this, path});
                    return;
                }
                String url = NovelUrlBuilder.buildNovelUrl(path, false);
                if (browserView == null) {
                    // The trace starts before the view is built, so step_init_webview covers the
                    // web view setup. The later steps step_web_t0 and step_web_t2 come from
                    // onCustomEvent.
                    performanceStat = new NovelWebPagePerformanceStat("ai_park_home");
                    performanceStat.startTrace();
                    browserView = new NovelBrowserView(getContext(), url);
                    // Skip the loading view when an offline bundle exists for the url
                    H5OfflineBundle bundle = ErrorHandler.getInstance().getBundle(url);
                    browserView.setEnableShowLoading(bundle == null);
                    browserView.setBrowserClient(new NovelWebViewClient());
                    browserView.initView(false, false);
                    // Routes the browser's callbacks, onCustomEvent included, back to this page.
                    browserView.setActionCallback(this);
                    browserView.setBackgroundColor(Color.TRANSPARENT);
                    // Every layer is made transparent so the header image shows through. Opening
                    // external apps is turned off only when the settings object is available.
                    if (browserView.getWebView() != null) {
                        if (browserView.getWebView().getWebViewSetting() != null) {
                            browserView.getWebView().getWebViewSetting().setCanOpenExternalApp(false);
                        }
                        browserView.getWebView().setBackgroundColor(Color.TRANSPARENT);
                        browserView.getWebView().setCoreViewBackgroundColor(Color.TRANSPARENT);
                    }
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rlp.addRule(RelativeLayout.BELOW, actionBar.getId());
                    browserView.setLayoutParams(rlp);
                    rootLayout.addView(browserView);
                }
                performanceStat.recordStep("step_init_webview");
                if (browserView != null) {
                    browserView.loadUrl(url);
                }
                return;
            }
        }
        // Reached only without a usable page path. Nothing is created on this path, so the error
        // view appears only if a browser view already exists.
        if (browserView != null) {
            browserView.showErrorView();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, onBackPressedListener});
            return;
        }
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onCustomEvent(NovelBrowserView novelBrowserView, String eventType, JSONObject eventData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, novelBrowserView, eventType, eventData});
            return;
        }
        // Ignores events from any other browser view by comparing JS callback ids, and ignores all
        // events once onDestroy has cleared browserView.
        if (novelBrowserView == null || browserView == null
                || novelBrowserView.getJsCallbackId() != browserView.getJsCallbackId()) {
            return;
        }
        if (eventType == null || eventData == null) {
            return;
        }
        // Only page-render events count. render_event then picks the trace step, and other values
        // are dropped.
        if (!eventType.equals("novel.h5pageRender")) {
            return;
        }
        String renderEvent = eventData.optString("render_event");
        if (TextUtils.equals(renderEvent, "htmlStart")) {
            // 外层H5页面开始加载，记录第一步
            if (performanceStat == null) {
                return;
            }
            performanceStat.recordStep("step_web_t0");
            return;
        }
        if (TextUtils.equals(renderEvent, "firstScreen")) {
            // H5业务方统计的上屏完成，记录第二步
            if (performanceStat == null) {
                return;
            }
            // optString gives an empty string for a missing key, so both extras are always put,
            // possibly empty. The load result is set to SUCCESS before step_web_t2 is recorded.
            String cache = eventData.optString("cache");
            String renderType = eventData.optString("render_type");
            HashMap<String, String> map = new HashMap<>();
            map.put("cache", cache);
            map.put("render_type", renderType);
            performanceStat.addExtras(map);
            performanceStat.setLoadResult(NovelWebPagePerformanceStat.LoadResult.SUCCESS);
            performanceStat.recordStep("step_web_t2");
        }
    }

    @Override
    public void onSetTitle(NovelBrowserView novelBrowserView, String s) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, novelBrowserView, s});
        }
    }
}
