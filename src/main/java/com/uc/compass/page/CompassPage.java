/*
 * Hosts one web page in a frame layout that stacks a web container, an optional loading view and
 * optional top and bottom bars, in that drawing order. The constructor builds the bars from the
 * page info and manifest, registers an environment listener and queues the initial script. loadUrl
 * compiles the URL, resolves the manifest and preheat handler, creates the web view on first use
 * with a wrapping client, and flushes queued scripts before loading. The wrapping client drives
 * the lifecycle: each page start arms a task that moves to CREATE (and RESUME when resumed), and
 * page finish or web view event 6 runs it. Bars and UI message -1 write margins into the shared
 * layoutParams, which are mirrored onto the loading view.
 */
package com.uc.compass.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.app.CompassApp;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.MainUrlCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IWebErrorPageService;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IJSEventTarget;
import com.uc.compass.export.module.message.IJSRoute;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.env.CompassEnvCenter;
import com.uc.compass.page.env.CompassEnvHelper;
import com.uc.compass.page.env.IEnvItemChangedListener;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.lifecycle.WebLifecycleManager;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarViewParams;
import com.uc.compass.page.singlepage.BaseCompassBarView;
import com.uc.compass.page.singlepage.CompassBarRegistry;
import com.uc.compass.page.singlepage.CompassBarStyleInfo;
import com.uc.compass.page.singlepage.CompassPageBarInfo;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.preheat.PreheatHandler;
import com.uc.compass.preheat.PreheatHandlerManager;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.preheat.PrerenderWrapper;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.CompassWebViewStats;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompassPage extends FrameLayout implements ICompassPage, IJSEventTarget {

  /**
   * Told when ensureWebViewCreated obtains a new web view, and again after every loadUrl call.
   */
  public interface IWebViewListener {
    void onWebViewAvailable(@NonNull Manifest manifest, @NonNull ICompassWebView webView);

    void onAfterLoadUrl(@NonNull ICompassWebView webView);
  }

  private final Context context;
  /**
   * Comes from the constructor argument, else from the container, else is resolved by prepareLoad
   * on the first non-blank load; bars can only be built once it is set.
   */
  Manifest manifest;
  private CompassPageInfo pageInfo;
  /**
   * Holds the compiled URL of the latest loadUrl; reset and releaseResources use it to clear
   * prefetched data.
   */
  String url;
  /**
   * Cleared at the start of every loadUrl and set again by the create task once the page finishes;
   * onCreate and onResume push lifecycle states only while it is true.
   */
  boolean created = false;
  /**
   * Tracks host resume and pause so the create task can go straight on to RESUME when the page
   * finishes while visible.
   */
  boolean resumed = false;
  /** hosts the web view */
  private FrameLayout webContainer;
  /**
   * Each bar is built at most once, and stays null when the manifest or page info does not
   * describe it.
   */
  private BaseCompassBarView topBar;
  private BaseCompassBarView bottomBar;

  ICompassWebView webView;
  /**
   * Fed by host callbacks and by the wrapping client; the constructor attaches the listener from
   * WebLifecycleManager.
   */
  CompassLifecycle lifecycle = new CompassLifecycle();
  /**
   * Obtained per manifest in prepareLoad for non-fallback manifests; reset clears it so the next
   * load fetches it again.
   */
  PreheatHandler preheatHandler;
  CompassWebViewStats webViewStats;

  private IWebViewListener webViewListener;
  /**
   * Delay before onDestroy destroys the web view; setDestroyPageDelayTimeout keeps it within 0 to
   * 2000 ms.
   */
  private long destroyDelayMillis = 1000; // default 1s
  /**
   * Merged last into the web view create params, so its keys override the same keys taken from the
   * load params.
   */
  private final Map<String, Object> webViewCreateParams = new HashMap<>();
  /**
   * Shared with the web view when it is added. Bars write the top and bottom margins, message -1
   * may change any margin, and params.lp may replace the whole object.
   */
  private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

  @Nullable private CompassWebLoadingViewHelper loadingViewHelper;
  final WebCompass.IContainer container;
  /**
   * Scripts queued with isPending false. Each non-blank loadUrl flushes them into the web view and
   * then empties the list.
   */
  private List<String> pendingJsList;
  /**
   * Scripts queued with isPending true, including the constructor's env and lifecycle script. They
   * are injected whenever a new web view is created, and the list is never cleared.
   */
  private List<String> initialJsList;

  /**
   * Forwards every environment item change to the current web view. It is registered in the
   * constructor and unregistered in releaseResources.
   */
  private final IEnvItemChangedListener envListener =
      new IEnvItemChangedListener() {
        @Override
        public void onChanged(String key, Object value) {
          CompassEnvCenter.get().handleEnvItemChangedFromListener(getWebView(), key, value);
        }
      };

  // -1 updates the web view margins, everything else goes to the container
  final UIMsg.Event eventHandler =
      new UIMsg.Event() {
        @Override
        public void handleEvent(int what, UIMsg.Params params, UIMsg.Params result) {
          // Each margin keeps its current value when its key is missing, so a message carrying
          // only "margin_top" leaves the other three margins as they were.
          if (what == -1) {
            layoutParams.topMargin =
                UIMsg.Params.fetch(params, "margin_top", Integer.class, layoutParams.topMargin);
            layoutParams.leftMargin =
                UIMsg.Params.fetch(params, "margin_left", Integer.class, layoutParams.leftMargin);
            layoutParams.bottomMargin =
                UIMsg.Params.fetch(
                    params, "margin_bottom", Integer.class, layoutParams.bottomMargin);
            layoutParams.rightMargin =
                UIMsg.Params.fetch(params, "margin_right", Integer.class, layoutParams.rightMargin);
            // layoutParams is the object the web view was added with, so the new margins only take
            // effect on the next layout pass that this requests.
            if (webView != null && webView.getView() != null) {
              webView.getView().requestLayout();
            }
            syncLoadingViewMargins();
          } else if (CompassPage.this.container instanceof UIMsg.Event) {
            ((UIMsg.Event) CompassPage.this.container).handleEvent(what, params, result);
          }
        }
      };

  /**
   * Set by setClient. It receives overscroll, request interception and the creation of
   * non-prerendered web views.
   */
  ICompassPage.IPageClient pageClient;

  @Override
  public void setPageCallback(IPageCallback callback) {}

  /**
   * Looked up lazily by getPrerender and then kept for the life of the page.
   */
  @Nullable private PrerenderWrapper prerender = null;

  public CompassPage(Context context) {
    this(context, null, null);
  }

  public CompassPage(Context context, WebCompass.IContainer container) {
    this(context, container, null);
  }

  public CompassPage(Context context, WebCompass.IContainer container, CompassPageInfo pageInfo) {
    this(context, container, pageInfo, null);
  }

  /**
   * The manifest argument takes precedence over the container's. The page info decides whether a
   * loading view and bars are built. Children are added as web container, then loading view, then
   * bars, so later views draw above the web content.
   */
  CompassPage(
      Context context, WebCompass.IContainer container, CompassPageInfo pageInfo, Manifest manifest) {
    super(context);
    // The trace name uses only the passed manifest, so it is empty when the manifest comes from
    // the container.
    try (TraceEvent event =
        TraceEvent.scoped(
            "CompassPage.<init> name=" + ((manifest != null) ? manifest.simpleName() : ""))) {
      this.context = context;
      this.container = container;
      this.pageInfo = pageInfo;
      this.manifest = manifest;
      this.webViewStats = new CompassWebViewStats();
      // Stats record the manifest before the container fallback is applied, with a null URL;
      // prepareLoad records them again with the real URL.
      webViewStats.recordManifestAndUrl(this.manifest, null);
      if (this.manifest == null && container != null) {
        this.manifest = container.getManifest();
      }
      webContainer = new FrameLayout(getContext());
      addView(webContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      if (pageInfo != null && pageInfo.needLoadUIState()) {
        // The helper sends its messages through eventHandler, and a container that is a command
        // registry also gets it as a command target.
        loadingViewHelper = new CompassWebLoadingViewHelper(context, eventHandler);
        if (container instanceof UIMsg.CommandRegistry) {
          ((UIMsg.CommandRegistry) container).addCommand(loadingViewHelper);
        }
        addView(loadingViewHelper.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
      // If the manifest is still null here, both calls return early and prepareLoad retries them
      // once a manifest is resolved.
      addTopBar(this.manifest);
      addBottomBar(this.manifest);

      if (loadingViewHelper != null) {
        loadingViewHelper.setHasBar(this.topBar != null || this.bottomBar != null);
      }
      CompassEnvCenter.get().registerListener(envListener);
      // This goes to initialJsList, so the env and lifecycle script reaches the web view created
      // on the first load.
      injectT0JS(getInjectJS());
      lifecycle.addLifecycleListener(WebLifecycleManager.obtainLifecycleListener(this));
    }
  }

  /**
   * Returns without building a bar when the manifest, the page info, its top bar entry or the
   * preset list is missing, or when a top bar already exists. A style object given directly in the
   * page info is used as it is; otherwise the first preset whose id equals the bar id is chosen.
   */
  private void addTopBar(Manifest manifest) {
    if (manifest == null) return;
    if (this.pageInfo == null) return;
    if (this.pageInfo.topBar == null) return;
    if (this.topBar != null) return;
    List<CompassBarStyleInfo> barStyleList = manifest.barPreset;
    if (barStyleList == null) {
      return;
    }

    String barStyleName = this.pageInfo.topBar.id;
    CompassBarStyleInfo barStyleInfo = this.pageInfo.topBar.barStyleInfo;
    // With an empty preset list and no direct style, barStyleInfo stays null and the method
    // returns below.
    if (barStyleInfo == null && barStyleList.size() > 0) {
      for (CompassBarStyleInfo selected : manifest.barPreset) {
        if (selected != null && TextUtils.equals(selected.id, barStyleName)) {
          barStyleInfo = selected;
          break;
        }
      }
    }

    if (barStyleInfo == null) {
      return;
    }

    // page info height
    int topBarHeightDP = this.pageInfo.topBar.height;
    // A positive page info height is converted from dp by ResUtil.dp2pxI; zero or a negative value
    // falls back to the configured top bar height.
    int barHeight =
        topBarHeightDP > 0 ? ResUtil.dp2pxI(topBarHeightDP) : CompassPageConfig.getTopBar().height;
    int topOffset =
        this.pageInfo.isImmersive() ? ResUtil.getStatusBarHeightCompat(getContext()) : 0;
    // Only a positive height gets the status bar offset. For example, a 100 px bar in immersive
    // mode with a 60 px status bar becomes 160 px, while a 0 px bar stays 0.
    if (barHeight > 0) barHeight += topOffset;
    // The default style is written into the style object itself, which may be one of the
    // manifest's presets.
    barStyleInfo.style =
        TextUtils.isEmpty(barStyleInfo.style) ? BaseCompassBarView.DEFAULT_TOP_STYLE : barStyleInfo.style;
    BarViewParams barViewParams = new BarViewParams(barStyleInfo, this.pageInfo);
    barViewParams.event = eventHandler;
    barViewParams.topOffset = topOffset;
    this.topBar =
        CompassBarRegistry.get()
            .checkAndGenerateBar(getContext(), barViewParams);
    if (container instanceof UIMsg.CommandRegistry) {
      ((UIMsg.CommandRegistry) container).addCommand(this.topBar);
    }
    // A custom-height bar is laid out with WRAP_CONTENT (-2) and leaves the web view margin alone.
    // Any other bar gets exactly barHeight and pushes the web view down by the same amount.
    if (!this.topBar.customHeight()) {
      layoutParams.topMargin = barHeight;
    }
    LayoutParams lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, this.topBar.customHeight() ? -2 : barHeight);
    addView(this.topBar, lp);
  }

  /**
   * Uses the same lookup as addTopBar, but adds no status bar offset and pins the bar to the
   * bottom with gravity. Its height becomes the web view's bottom margin unless the bar has a
   * custom height.
   */
  private void addBottomBar(Manifest manifest) {
    if (manifest == null) return;
    if (this.pageInfo == null) return;
    if (this.pageInfo.bottomBar == null) return;
    if (this.bottomBar != null) return;

    List<CompassBarStyleInfo> barStyleList = manifest.barPreset;
    if (barStyleList == null) {
      return;
    }

    String barStyleName = this.pageInfo.bottomBar.id;
    CompassBarStyleInfo barStyleInfo = this.pageInfo.bottomBar.barStyleInfo;
    if (barStyleInfo == null && barStyleList.size() > 0) {
      for (CompassBarStyleInfo selected : manifest.barPreset) {
        if (selected != null && TextUtils.equals(selected.id, barStyleName)) {
          barStyleInfo = selected;
          break;
        }
      }
    }

    if (barStyleInfo == null) {
      return;
    }

    // page info height
    int bottomBarHeightDP = this.pageInfo.bottomBar.height;
    int barHeight =
        bottomBarHeightDP > 0
            ? ResUtil.dp2pxI(bottomBarHeightDP)
            : CompassPageConfig.getBottomBar().height;
    barStyleInfo.style =
        TextUtils.isEmpty(barStyleInfo.style)
            ? BaseCompassBarView.DEFAULT_BOTTOM_STYLE
            : barStyleInfo.style;
    BarViewParams barViewParams = new BarViewParams(barStyleInfo, this.pageInfo);
    barViewParams.event = eventHandler;

    this.bottomBar =
        CompassBarRegistry.get()
            .checkAndGenerateBar(getContext(), barViewParams);
    if (container instanceof UIMsg.CommandRegistry) {
      ((UIMsg.CommandRegistry) container).addCommand(this.bottomBar);
    }

    if (!this.bottomBar.customHeight()) {
      layoutParams.bottomMargin = barHeight;
    }
    LayoutParams lp =
        new LayoutParams(
            LayoutParams.MATCH_PARENT, this.bottomBar.customHeight() ? -2 : barHeight);
    lp.gravity = Gravity.BOTTOM;
    addView(this.bottomBar, lp);
  }

  /**
   * Tears the web view down at once instead of after destroyDelayMillis. Unlike onDestroy, it
   * neither notifies the loading view nor moves the lifecycle to DESTROY.
   */
  @Override
  @Deprecated
  public void destroy() {
    beforeDestroy();
    // 1. clean web view resource
    releaseResources();
    // 2. destroy the web view
    if (webView != null) {
      webView.destroy();
    }
    webView = null;
  }

  /**
   * Prefers the JS bridge as the route. Without a bridge but with a web view, it builds the
   * dispatch script and evaluates it. Without either, the event is dropped.
   */
  @Override
  public void dispatchEvent(String type, Object data, int callbackId) {
    IJSRoute jsRoute = getJSRoute();
    if (jsRoute != null) {
      jsRoute.dispatchEvent(type, data, callbackId);
    } else {
      if (webView != null) {
        String js = CommonUtil.getDispatchEventJS(type, data, callbackId).toString();
        if (!TextUtils.isEmpty(js)) {
          evaluateJavascript(js);
        }
        Log.w("CompassPage", "dispatchEvent, getJSRoute null");
      }
    }
  }

  @Override
  public void evaluateJavascript(String javaScript) {
    if (webView != null) {
      webView.evaluateJavascript(javaScript);
    }
  }

  public BaseCompassBarView getBottomBar() {
    return bottomBar;
  }

  public Manifest getManifest() {
    return manifest;
  }

  @Override
  public CompassPageInfo getPageInfo() {
    return pageInfo;
  }

  public BaseCompassBarView getTopBar() {
    return topBar;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public ICompassWebView getWebView() {
    return webView;
  }

  /**
   * Defaults to the initial list, so the script runs in every web view this page creates.
   */
  @Override
  public void injectT0JS(String js) {
    injectT0JS(js, true);
  }

  /**
   * Either list is created on first use. Null or empty scripts are stored, but both injection
   * paths skip them.
   */
  @Override
  public void injectT0JS(String js, boolean isPending) {
    if (isPending) {
      if (initialJsList == null) {
        initialJsList = new ArrayList<>();
      }
      initialJsList.add(js);
    } else {
      if (pendingJsList == null) {
        pendingJsList = new ArrayList<>();
      }
      pendingJsList.add(js);
    }
  }

  @Override
  public void loadUrl(String url) {
    loadUrl(new LoadUrlParams(getContext(), url, null, null));
  }

  /**
   * Steps run in this order: compile and store the URL, resolve the manifest and queue the env
   * script in prepareLoad, create the web view, flush pending scripts, then load. Blank URLs skip
   * the compile, the manifest lookup and the flush, so queued scripts wait for the next real load.
   */
  @Override
  public void loadUrl(LoadUrlParams params) {
    try (TraceEvent event = TraceEvent.scoped("CompassPage.loadUrl url=" + params.url)) {
      // Cleared so host onCreate and onResume push no states until the new page finishes.
      created = false;
      boolean isBlankUrl = CommonUtil.isBlankUrl(params.url);

      // create url (compass main url)
      if (!isBlankUrl) {
        params.url = new MainUrlCompiler(params.url).compile();
      }

      url = params.url;
      if (pageInfo != null) {
        pageInfo.syncSubPageConfigTo(params);
      }

      if (loadingViewHelper != null) {
        loadingViewHelper.resetState();
        // Command -1 with "enable" false switches the loading view off for this load.
        if (!params.enableLoadingView()) {
          loadingViewHelper.handleCommand(
              -1, UIMsg.Params.obtain("enable", false), null);
        }
        loadingViewHelper.onPageStart();
      }

      prepareLoad(params);
      Log.w("CompassPage", "loadUrl url:" + url);
      // Captured before creation, so it is true only for the call that creates the web view.
      boolean isFirstLoad = (webView == null);
      ensureWebViewCreated(params);
      if (params.isTransparent()) {
        webView.setBackgroundColor(Color.TRANSPARENT);
      }
      if (!isBlankUrl) {
        flushPendingJs(isFirstLoad);
      }
      // Non-empty data is loaded as content under params.url. Otherwise the URL is loaded with the
      // request headers.
      if (!TextUtils.isEmpty(params.getData())) {
        webView.loadData(params.url, params.getData());
      } else {
        webView.loadUrl(params.url, params.headers);
      }
      if (webViewListener != null) {
        webViewListener.onAfterLoadUrl(webView);
      }
    }
  }

  /**
   * On the first load into a prerendered web view, the scripts are also joined with ";" (["a()",
   * "b()"] gives "a();b()"), passed through ensureCompassDefined and evaluated in the prerender.
   * Every non-empty script is then injected with false and the list is emptied, so each one is
   * flushed only once.
   */
  private void flushPendingJs(boolean isFirstLoad) {
    if (webView == null) {
      return;
    }
    if (pendingJsList == null || pendingJsList.isEmpty()) {
      return;
    }

    if (isFirstLoad && webView.isPrerender()) {
      PrerenderWrapper prerender = getPrerender();
      if (prerender != null) {
        String commands = TextUtils.join(";", pendingJsList);
        String ensureCommands = InjectJSHelper.ensureCompassDefined(commands);
        prerender.evaluateJS(ensureCommands, null);
      }
    }

    for (int i = 0; i < pendingJsList.size(); i++) {
      if (!TextUtils.isEmpty(pendingJsList.get(i))) {
        webView.injectT0JS(pendingJsList.get(i), false);
      }
    }
    pendingJsList.clear();
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  /**
   * Forwards only after the page has finished creating; before that the client's create task sets
   * CREATE itself.
   */
  @Override
  public void onCreate() {
    if (created) {
      lifecycle.update(CompassLifecycle.State.CREATE);
    }
  }

  /**
   * The lifecycle reaches DESTROY before resources are released. The web view leaves the manager
   * at once, but its destroy runs on the UI thread only after destroyDelayMillis.
   */
  @Override
  public void onDestroy() {
    beforeDestroy();
    if (loadingViewHelper != null) {
      loadingViewHelper.destroy();
    }
    lifecycle.update(CompassLifecycle.State.DESTROY);
    releaseResources();
    TaskRunner.postOnUiThreadDelayed(
        new Runnable() {
          @Override
          public void run() {
            if (webView != null) {
              webView.destroy();
            }
            webView = null;
          }
        },
        destroyDelayMillis);
  }

  @Override
  public void onHandleBackEvent() {
    // Sends the back press into the page as a 'compass.back_click' window event.
    evaluateJavascript(
        "(()=>{const e=new CustomEvent('compass.back_click');window.dispatchEvent(e);})();");
  }

  @Override
  public void onPause() {
    // PAUSE is forwarded every time, even before the page has been created.
    resumed = false;
    lifecycle.update(CompassLifecycle.State.PAUSE);
  }

  @Override
  public void onResume() {
    // Recorded even before creation, so the create task can apply RESUME later.
    resumed = true;
    if (created) {
      lifecycle.update(CompassLifecycle.State.RESUME);
    }
  }

  /**
   * Returns the lifecycle to INIT, clears the web view history and drops the preheat handler.
   * Prefetched data is cleared on a background task, only for URLs starting with "http", which
   * covers both http and https.
   */
  public void reset() {
    lifecycle.update(CompassLifecycle.State.INIT);
    if (webView != null && (webView.getWebView() != null)) {
      webView.getWebView().clearHistory();
    }
    preheatHandler = null;
    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
      // The URL is copied into pageUrl, so a later load does not change what this task clears.
      final String pageUrl = url;
      TaskRunner.postTask(
          () -> {
            DataPrefetchManager.getInstance().clearDataPrefetch(pageUrl);
            if (Devtools.enableDevtoolsProtocol) {
              ResourcesDevTools.getInstance().clearDataRequests(webView);
            }
          });
    }
  }

  @Override
  public void setClient(ICompassPage.IPageClient pageClient) {
    this.pageClient = pageClient;
  }

  public void setDestroyPageDelayTimeout(long timeoutMillis) {
    // Clamps the value; for example, 5000 becomes 2000 and -10 becomes 0.
    timeoutMillis = Math.max(timeoutMillis, 0);
    timeoutMillis = Math.min(timeoutMillis, 2000L);
    this.destroyDelayMillis = timeoutMillis;
  }

  public void setWebViewCreateParams(Map<String, Object> params) {
    // Null or empty maps are ignored, and later calls override keys set by earlier ones.
    if (params != null && params.size() > 0) {
      webViewCreateParams.putAll(params);
    }
  }

  public void setWebViewListener(IWebViewListener webViewListener) {
    this.webViewListener = webViewListener;
  }

  /**
   * Does nothing once a web view exists, so the load params only shape the first creation. It
   * builds a wrapping client, merges create params, obtains the web view, wires the bridge and
   * client, injects initial scripts, and attaches the view, bars and loading view.
   */
  private void ensureWebViewCreated(@NonNull LoadUrlParams params) {
    try (TraceEvent event = TraceEvent.scoped("CompassPage.ensureWebViewCreated url=" + params.url)) {
      if (webView == null) {
        CompassWebViewClientWrapper clientWrapper =
            new CompassWebViewClientWrapper(null, params.url, manifest) {
              // Armed in onPageStarted and consumed once by onPageFinished or event 6, whichever
              // comes first.
              private Runnable createTask;
              // After the first creation, each later page start replays PAUSE then INIT before
              // arming a new create task.
              private boolean hasCreatedOnce = false;

              @Override
              public void didOverscroll(int overscrollX, int overscrollY) {
                super.didOverscroll(overscrollX, overscrollY);
                if (pageClient != null) {
                  pageClient.didOverscroll(CompassPage.this, overscrollX, overscrollY);
                }
              }

              @Override
              public void doUpdateVisitedHistory(
                  ICompassWebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                // With the setting on and no reload, history is cleared when the back entry is a
                // blank URL, so going back cannot land on it.
                if (Settings.getInstance().getBoolean("cps_clear_blank_history")
                    && !isReload
                    && webView != null) {
                  UCExtension ucExtension =
                      webView.getWebView() != null ? webView.getWebView().getUCExtension() : null;
                  if (ucExtension != null) {
                    String backUrl = ucExtension.impl().getBackUrl();
                    if (CommonUtil.isBlankUrl(backUrl)) {
                      webView.getWebView().clearHistory();
                    }
                  }
                }
              }

              @Override
              public void onPageFinished(ICompassWebView webView, String url) {
                super.onPageFinished(webView, url);
                // Running the task and then nulling it makes creation happen once per page start.
                if (createTask != null) {
                  createTask.run();
                  createTask = null;
                }
                if (loadingViewHelper != null) {
                  loadingViewHelper.onLoadFinish();
                }
                // The app event dispatcher is notified only when a preheat handler exists.
                if (preheatHandler != null) {
                  preheatHandler.notifyOnPageFinished(url);
                  AppEventDispatcher.instance().notifyOnPageFinished(CompassPage.this.manifest, CompassPage.this.url, CompassPage.this.webView);
                }
                webViewStats.onPageFinish(url);
              }

              @Override
              public void onPageStarted(ICompassWebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // The first page start skips this. Later navigations step back through PAUSE and
                // INIT so the lifecycle can reach CREATE again.
                if (hasCreatedOnce) {
                  {
                    lifecycle.update(CompassLifecycle.State.PAUSE);
                  }
                  {
                    lifecycle.update(CompassLifecycle.State.INIT);
                  }
                }
                createTask =
                    new Runnable() {
                      @Override
                      public void run() {
                        created = true;
                        lifecycle.update(CompassLifecycle.State.CREATE);
                        if (resumed) {
                          lifecycle.update(CompassLifecycle.State.RESUME);
                        }
                        hasCreatedOnce = true;
                      }
                    };
                webViewStats.onPageStart(url);
                if (preheatHandler != null) {
                  preheatHandler.notifyOnPageStarted(url);
                }
              }

              @Override
              public void onProgressChanged(ICompassWebView webView, int progress) {
                super.onProgressChanged(webView, progress);
              }

              @Override
              public void onReceivedError(
                  ICompassWebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (loadingViewHelper != null) {
                  loadingViewHelper.onReceivedError();
                }
              }

              @Override
              public void onReload() {
                super.onReload();
                if (loadingViewHelper != null) {
                  loadingViewHelper.onPageStart();
                }
              }

              @Override
              public void onWebViewEvent(ICompassWebView webView, int what, Object extra) {
                // Code 14 adds extra stats info, and code 6 completes creation the same way
                // onPageFinished does. Every event then reaches the stats and goes through
                // eventHandler as -3, which forwards it to the container, before the base class
                // handles it.
                if (what == 14) {
                  CompassWebViewStats.addExtraInfo(webViewStats, CompassPage.this.manifest, preheatHandler);
                } else if (what == 6) {
                  if (createTask != null) {
                    createTask.run();
                    createTask = null;
                  }
                  if (loadingViewHelper != null) {
                    loadingViewHelper.onLoadFinish();
                  }
                }
                // A stats map is passed only when the container is a CompassApp.
                Map stats =
                    (container instanceof CompassApp) ? ((CompassApp) container).getStats() : null;
                webViewStats.onWebViewEvent(what, extra, stats);
                UIMsg.Params params = UIMsg.Params.obtain();
                params.put("type", what);
                params.put("webView", webView);
                params.put("data", extra);
                eventHandler.handleEvent(-3, params, null);
                super.onWebViewEvent(webView, what, extra);
              }

              @Override
              public String populateErrorPage(
                  WebView view, String failedUrl, int errorCode, String message) {
                // A registered error page service builds the page and is told whether any bar is
                // shown; otherwise the base class builds it.
                IWebErrorPageService service = ModuleServices.get(IWebErrorPageService.class);
                if (service != null) {
                  return service.populateErrorPage(
                      view,
                      failedUrl,
                      errorCode,
                      message,
                      topBar != null || bottomBar != null);
                } else {
                  return super.populateErrorPage(view, failedUrl, errorCode, message);
                }
              }

              @Override
              public WebResourceResponse shouldInterceptRequest(
                  ICompassWebView view, WebResourceRequest request) {
                // The page client gets the first chance at each request, and a null response falls
                // through to the base class.
                if (pageClient != null) {
                  WebResourceResponse response = pageClient.shouldInterceptRequest(view, request);
                  if (response != null) {
                    return response;
                  }
                }
                return super.shouldInterceptRequest(view, request);
              }
            };
        // Later puts win: canUsePrerender true, then the extraParams, then bizParams under the key
        // "bizParams", then the page-level webViewCreateParams.
        Map<String, Object> createParams = new HashMap<>();
        createParams.put("canUsePrerender", true);
        Map<String, Object> internal = params.extraParams;
        Map<String, String> bizParams = params.getBizParams();
        if (internal != null) {
          createParams.putAll(internal);
        }
        if (bizParams != null) {
          createParams.put("bizParams", bizParams);
        }
        if (webViewCreateParams.size() > 0) {
          createParams.putAll(webViewCreateParams);
        }
        webView = WebViewManager.getInstance().get(getContext(), params.url, clientWrapper, createParams);
        // The bridge is given the container as its app.
        ICompassJSBridge jsBridge = (webView != null) ? webView.getJSBridge() : null;
        if (jsBridge != null) {
          jsBridge.setApp(container);
        }
        // A non-prerendered web view is reported to the page client. For a prerendered one, its
        // current client (unwrapped when it is itself a wrapper) becomes the inner client of this
        // wrapper, which is then installed on the web view.
        if (!webView.isPrerender()) {
          if (pageClient != null) {
            pageClient.onWebViewCreated(webView);
          }
        } else {
          ICompassWebView.IClient inner = webView.getClient();
          if (inner instanceof CompassWebViewClientWrapper) {
            inner = ((CompassWebViewClientWrapper) inner).getInnerClient();
          }
          clientWrapper.setInnerClient(inner);
          // replace the inner client for prerender webview
          webView.setClient(clientWrapper);
        }

        if (webViewListener != null) {
          webViewListener.onWebViewAvailable(manifest, webView);
        }

        // Code -2 reaches the container through eventHandler. A non-empty "biz_t0_js" in the
        // result joins initialJsList before the injection below, so it runs too.
        UIMsg.Params extraParams = UIMsg.Params.obtain();
        eventHandler.handleEvent(-2, null, extraParams);
        String t0js = UIMsg.Params.fetch(extraParams, "biz_t0_js", String.class, null);
        if (!TextUtils.isEmpty(t0js)) {
          injectT0JS(t0js);
        }

        // For a prerender, scripts that are non-empty after trimming and do not start with "<" are
        // joined with ";", passed through ensureCompassDefined, prefixed with the document check
        // and evaluated. For example, [" a() ", "<script>x</script>"] gives "a();". Every
        // non-empty script, "<" ones included, is still injected below.
        if (initialJsList != null && !initialJsList.isEmpty()) {
          if (webView.isPrerender()) {
            PrerenderWrapper prerenderWrapper = getPrerender();
            if (prerenderWrapper != null) {
              StringBuilder builder = new StringBuilder();
              for (int i = 0; i < initialJsList.size(); i++) {
                String cmd = initialJsList.get(i);
                if (cmd != null) {
                  cmd = cmd.trim();
                }
                if (!TextUtils.isEmpty(cmd) && !cmd.startsWith("<")) {
                  builder.append(cmd);
                  builder.append(";");
                }
              }
              InjectJSHelper.ensureCompassDefined(builder);
              builder.insert(0, InjectJSHelper.checkDocumentJS());
              prerenderWrapper.evaluateJS(builder.toString(), null);
            }
          }

          for (int i = 0; i < initialJsList.size(); i++) {
            if (!TextUtils.isEmpty(initialJsList.get(i))) {
              webView.injectT0JS(initialJsList.get(i));
            }
          }
        }

        // A supplied params.lp must be a FrameLayout.LayoutParams and becomes the shared object,
        // so later margin messages and syncLoadingViewMargins act on it instead of the bar-derived
        // margins.
        layoutParams = (params.lp == null) ? layoutParams : (FrameLayout.LayoutParams) params.lp;
        webContainer.addView(webView.getView(), layoutParams);

        // The web view becomes a command target of the container, and the container receives the
        // web view's events, when each side supports it.
        if (container instanceof UIMsg.CommandRegistry && webView instanceof UIMsg.Command) {
          ((UIMsg.CommandRegistry) container).addCommand((UIMsg.Command) webView);
        }
        if (container instanceof UIMsg.Event && webView instanceof UIMsg.EventRegistry) {
          ((UIMsg.EventRegistry) webView).setEvent((UIMsg.Event) container);
        }

        // Bars and the loading view are bound to the new web view, with the loading view's margins
        // first copied from the web view.
        if (topBar != null) {
          topBar.setWebView(webView);
        }
        if (bottomBar != null) {
          bottomBar.setWebView(webView);
        }

        if (loadingViewHelper != null) {
          syncLoadingViewMargins();
          loadingViewHelper.setWebView(webView);
        }
      }
    }
  }

  @Nullable
  private PrerenderWrapper getPrerender() {
    // Looked up only for a prerendered web view, and cached after the first non-null result.
    if (prerender == null && webView != null && webView.isPrerender()) {
      prerender = PrerenderManager.getInstance().getPrerender(webView);
    }
    return prerender;
  }

  private String getInjectJS() {
    // Joins the env init script and the lifecycle script with ";".
    return CompassEnvHelper.getInitEnvJS()
        .append(";")
        .append(WebLifecycleManager.getInjectJS())
        .toString();
  }

  private IJSRoute getJSRoute() {
    return (webView != null) ? webView.getJSBridge() : null;
  }

  /**
   * Copies the web view's four margins onto the loading view. Its params are FrameLayout params
   * because it was added to this FrameLayout.
   */
  private void syncLoadingViewMargins() {
    if (loadingViewHelper != null) {
      FrameLayout.LayoutParams loadingLp =
          (FrameLayout.LayoutParams) loadingViewHelper.getView().getLayoutParams();
      loadingLp.leftMargin = layoutParams.leftMargin;
      loadingLp.topMargin = layoutParams.topMargin;
      loadingLp.rightMargin = layoutParams.rightMargin;
      loadingLp.bottomMargin = layoutParams.bottomMargin;
      loadingViewHelper.getView().requestLayout();
    }
  }

  /**
   * A prerendered web view is detached from the container and released to the prerender manager,
   * and every web view is removed from the manager. The env listener is unregistered, so later env
   * changes no longer reach the page.
   */
  private void releaseResources() {
    if (webView != null) {
      if (webView.isPrerender()) {
        webContainer.removeView(webView.getView());
        PrerenderManager.getInstance().releaseAttachedPrerender(webView);
      }
      WebViewManager.getInstance().remove(webView);
    }
    // The web view is captured here because destroy later nulls the field, while url is read only
    // when the task runs.
    final ICompassWebView releasedWebView = webView;
    TaskRunner.postTask(
        () -> {
          DataPrefetchManager.getInstance().clearDataPrefetch(url);
          if (Devtools.enableDevtoolsProtocol) {
            ResourcesDevTools.getInstance().clearDataRequests(releasedWebView);
          }
        });
    CompassEnvCenter.get().unregisterListener(envListener);
  }

  /**
   * The extension client hears about the teardown while the web view still exists, and the preheat
   * handler for this manifest is removed.
   */
  private void beforeDestroy() {
    if (webView != null && webView.getClient() instanceof ICompassWebView.IExtensionClient) {
      ((ICompassWebView.IExtensionClient) webView.getClient()).onBeforeDestroy(webView);
    }
    if (manifest != null) {
      PreheatHandlerManager.getInstance().remove(manifest);
    }
  }

  /**
   * Blank URLs return at once. The manifest is looked up only while it is still null, and bars are
   * retried with it. The preheat handler and the ulog flag depend on whether the manifest is
   * non-fallback.
   */
  private void prepareLoad(LoadUrlParams params) {
    if (CommonUtil.isBlankUrl(params.url)) {
      return;
    }
    if (manifest == null) {
      this.manifest = ManifestManager.getInstance().getManifest(params);
      addTopBar(manifest);
      addBottomBar(manifest);
    }
    if ((manifest != null) && !(manifest.isFallback)) {
      Log.markPrintLogToUlog(true);
      if (preheatHandler == null) {
        preheatHandler = PreheatHandlerManager.getInstance().getOrNew(manifest);
      }
      preheatHandler.notifyBeforeLoadUrl(params.url);
    } else {
      Log.markPrintLogToUlog(false);
    }
    // For an app container with manifest name "shop" and version "1.0" this yields
    // if(window.compass&&window.compass.env){compass.env.isApp=true;compass.env.name="shop";compass.env.version="1.0";};
    // the guard makes it a no-op when compass.env is undefined.
    StringBuilder sb = new StringBuilder("if(window.compass&&window.compass.env){");
    if (container instanceof WebCompass.App) {
      sb.append("compass.env.isApp=true;");
    }
    if (manifest != null && !manifest.isFallback) {
      sb.append("compass.env.name=\"")
          .append(manifest.name)
          .append("\";compass.env.version=\"")
          .append(manifest.version)
          .append("\";");
    }
    sb.append("}");
    // Queued to the pending list, so loadUrl flushes it into the web view for this same load.
    injectT0JS(sb.toString(), false);
    String pageUrl = params.url;
    webViewStats.recordManifestAndUrl(manifest, pageUrl);
  }
}
