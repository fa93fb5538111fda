/*
 * Drives a doodle view that shows either an image or Lottie placeholder, or a web page.
 * createWebView builds a WebViewWrapper with a fixed plugin set and a WebViewLifecycleCallback.
 * Once the browser view exists, that callback calls initPluginWorker, which starts
 * FenleVioAppworkerPlugin. load injects scripts and then loads the URL. renderDoodle stores the
 * data that release later uses, and release notifies the series handler, sends a stat event and
 * releases the view. createWebView must run before load or initPluginWorker can do anything, since
 * both return early while the webView field is null.
 */
package fenlevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.uc.application.pelvedor.PelveDorSwitch;
import com.uc.application.pelvedor.plugin.AbstractPLWPlugin;
import com.uc.nezha.plugin.PluginConfig;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.ucache.UCacheManager;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.VisitedHistoryPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.doodle.FenleVioAppworkerPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaHandlePlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.URLUtil;

import appworker.WorkerBootstrap;

import debug.DebugSwitch;
import doodle.stats.DoodleStatPoints;
import doodle.stats.DoodleStatReporter;

import logging.Logger2;

import java.util.Map;
import java.util.Random;

import series.AdapterRegistry;
import series.SeriesHandler;

import app.cms3.FileUtils;

public class DoodlePresenterImpl implements DoodlePresenter {
    /**
     * Set only by createWebView; stays null until then.
     */
    private WebViewWrapper webView;
    private DoodleView view;
    /**
     * Set by renderDoodle; while it is null, release looks up no series handler.
     */
    private FenleVioData doodleData;
    /**
     * One injector per presenter, reused on every load.
     */
    private JsInjector injector = new JsInjector();

    /**
     * Static accessor so WebViewLifecycleCallback can read this private field.
     */
    static WebViewWrapper getWebView(DoodlePresenterImpl presenter) {
        return presenter.webView;
    }

    /**
     * Does nothing unless the web view exists, is not destroyed, wraps a WebViewImpl and has a web
     * container. Otherwise it prepares the cache, optionally starts the worker bootstrap, and then
     * initialises and loads the plugin.
     */
    static void initPluginWorker(DoodlePresenterImpl presenter) {
        if (presenter.webView == null || presenter.webView.isDestroyed() ||
                !(presenter.webView.getBrowserWebView() instanceof WebViewImpl) ||
                ((WebViewImpl) presenter.webView.getBrowserWebView()).getWebContainer() == null) {
            return;
        }
        // The cache manager is made ready before the plugin is initialised and loaded.
        UCacheManager.getInstance().ensureInit();
        if (PelveDorSwitch.isEnabled()) {
            // The worker bootstrap starts only when the PelveDor switch is on; the plugin loads
            // either way.
            WorkerBootstrap.start();
        }
        // FenleVioAppworkerPlugin is registered in createWebView's PluginConfig.
        AbstractPLWPlugin plugin = (FenleVioAppworkerPlugin) ((WebViewImpl) presenter.webView.getBrowserWebView())
                .getWebContainer().getPlugin(FenleVioAppworkerPlugin.class);
        // init runs before load, which is called with an empty argument.
        plugin.init();
        plugin.load("");
    }

    /**
     * The view must be non-null; the presenter registers itself with it, so view and presenter
     * reference each other.
     */
    public DoodlePresenterImpl(DoodleView doodleView) {
        Logger2.assertNotNull(doodleView);
        this.view = doodleView;
        view.setPresenter(this);
    }

    @Override
    public void release() {
        if (doodleData != null) {
            // The handler is found by the "doodle" kind plus the current series; when none is
            // registered, this step is skipped.
            SeriesHandler seriesHandler = AdapterRegistry.getInstance().find("doodle", doodleData.series);
            if (seriesHandler != null) {
                seriesHandler.onRelease(doodleData.series);
            }
        }
        // Reads the reporter's static field so its class is initialised first
        int statFlag = DoodleStatReporter.statFlag;
        StatAgent.onEvent(DoodleStatPoints.selfStat, DoodleStatReporter.buildCommonParams());
        // The view is released last, after the handler and stat calls.
        view.release();
    }

    @Override
    public WebViewWrapper createWebView() {
        // Eight plugins are registered, including FenleVioAppworkerPlugin, which initPluginWorker
        // fetches later from the web container.
        PluginConfig webViewInitParams = new PluginConfig();
        webViewInitParams.add(FontSizePlugin.class, FastScrollPlugin.class, UserAgentPlugin.class, TapScrollPagePlugin.class, VideoPlayerPlugin.class, VisitedHistoryPlugin.class, MetaHandlePlugin.class, FenleVioAppworkerPlugin.class);
        // Requires the DoodleView to be an android View; any other implementation fails here with
        // a ClassCastException.
        Context context = ((View) view).getContext();
        WebViewLifecycleCallback callback = new WebViewLifecycleCallback(this);
        WebViewParams webViewInitParamsSetterImpl = new WebViewParams();
        webViewInitParamsSetterImpl.setContext(context);
        // The presenter's own hashCode serves as the owner id.
        webViewInitParamsSetterImpl.setOwnerId(hashCode());
        webViewInitParamsSetterImpl.setPluginConfig(webViewInitParams);
        webViewInitParamsSetterImpl.setInitListener(callback);
        webView = new WebViewWrapper(webViewInitParamsSetterImpl);
        webView.setWebViewCallback(new DoodleWebViewFactory(webView));
        // The blocker consumes every long press, so the web view's default long-press handling
        // does not run.
        webView.setLongClickListener(new LongClickBlocker());
        // Settings may be null, in which case the scrollbars are left as they are.
        if (webView.getWebViewSetting() != null) {
            webView.getWebViewSetting().setScrollbarEnabled(false);
        }
        return webView;
    }

    @Override
    public void load(String url) {
        // Ignored before createWebView or after the web view is destroyed.
        if (webView == null || webView.isDestroyed()) {
            return;
        }
        // Scripts are injected before loadUrl, for the same URL.
        injector.inject(null, webView, url);
        // In debug builds a random value from 0 to 9999 is appended. For example, "p?a=1" becomes
        // "p?a=1&random=4821", while "p" becomes "p?random=4821", so each load gets a distinct
        // URL.
        if (DebugSwitch.isDebug()) {
            String originUrl = url;
            Map<String, String> params = URLUtil.parseQuery(originUrl);
            int random = new Random().nextInt(10000);
            if (params != null && !params.isEmpty()) {
                url = originUrl + "&random=" + random;
            } else {
                url = originUrl + "?random=" + random;
            }
        }
        webView.loadUrl(url);
    }

    public void renderDoodle(FenleVioData doodle) {
        // The data is stored before the debug check, so release can use it even when nothing is
        // shown.
        Logger2.assertNotNull(doodle);
        this.doodleData = doodle;
        if (DebugSwitch.isDebug()) {
            return;
        }
        float screenWidth = DeviceInfo3.instance.getScreenWidth();
        // Example: screen width 1080 and widthRatio 0.5 give maxWidth 540; whRatio 2 then gives
        // maxHeight 270. Both casts truncate toward zero.
        int maxWidth = (int) (screenWidth * doodle.holderInfo.widthRatio);
        int maxHeight = (int) (maxWidth / doodle.holderInfo.whRatio);
        // A placeholder is shown only if its file exists; when neither branch matches, nothing is
        // shown and no holder stat is sent.
        if (doodleData.holderType == FenleVioData.HolderType.IMAGE && FileUtils.fileExists(doodle.holderInfo.mImagePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(doodleData.holderInfo.mImagePath);
            view.showImage(bitmap, maxWidth, maxHeight, doodleData.holderInfo.insetBottom, doodleData.holderInfo.usePixel);
            // Same static read as in release, done before the holder stat and the S0 report.
            int statFlag = DoodleStatReporter.statFlag;
            StatAgent.onEvent(DoodleStatPoints.holderStat, DoodleStatReporter.buildCommonParams());
            DoodleStatReporter.reportS0();
        } else if (doodleData.holderType == FenleVioData.HolderType.LOTTIE && FileUtils.fileExists(doodle.holderInfo.mLottiePath)) {
            view.showLottie(doodleData.holderInfo.mLottiePath,
                    doodleData.holderInfo.mLottieNightPath,
                    maxWidth,
                    maxHeight,
                    doodleData.holderInfo.insetBottom,
                    doodleData.holderInfo.usePixel
            );
            int statFlag = DoodleStatReporter.statFlag;
            StatAgent.onEvent(DoodleStatPoints.holderStat, DoodleStatReporter.buildCommonParams());
            DoodleStatReporter.reportS0();
        }
    }
}
