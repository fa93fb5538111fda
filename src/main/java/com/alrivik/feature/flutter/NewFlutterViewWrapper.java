/*
 * A FrameLayout that hosts one NewFlutterImp page and acts as its LifecycleOwner, turning host
 * callbacks into LifecycleRegistry events. The constructor strips unique_id from deeplinks, builds
 * route parameters and creates the NewFlutterImp. The content view is added on the first onCreate
 * and removed on onDestroy, after which flutterImpl is null. A stack of (page key, deep link)
 * pairs for pages pushed inside Flutter overrides the reported page name, deep link and background
 * color. Layout changes drive keyboard events, and SurfaceView use is gated by API level, flags
 * and a CMS page list.
 */
package com.alrivik.feature.flutter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.flutter.NewFlutterImp;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.widget.CloseAnimationEnd;
import com.alrivik.ui.widget.DayNightListener;

import app.deeplink.DeeplinkRouter;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFlutterViewWrapper extends FrameLayout
        implements DayNightListener, LifecycleOwner, View.OnAttachStateChangeListener,
        CloseAnimationEnd, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * One CMS data item listing page names; isHit needs an exact match on a non-empty name, and a
     * null pages list never matches.
     */
    public static class SurfaceViewPageList extends BaseCMSBizData {
        @JSONField(name = "pages")
        public List<SurfaceViewPageItem> pages;

        public boolean isHit(String pageName) {
            if (pages == null) {
                return false;
            }
            for (SurfaceViewPageItem item : pages) {
                if (item == null) {
                    continue;
                }
                if (item.name != null && !item.name.isEmpty() && item.name.equals(pageName)) {
                    return true;
                }
            }
            return false;
        }

        public static class SurfaceViewPageItem {
            @JSONField(name = "name")
            public String name;
        }
    }

    /**
     * Starts true and is cleared by the first construction with a non-empty qk_biz, so the
     * flutter_hit event is sent at most once per process.
     */
    private static boolean firstHitReported = true;

    /**
     * Holds the latest CMS lists; a page is allowed when any list contains it, and a null or empty
     * page name is never allowed.
     */
    public static class SurfaceViewPageFilter implements MultiDataConfigListener<SurfaceViewPageList> {
        List<SurfaceViewPageList> pageList;

        public boolean containsPage(String pageName) {
            if (pageName == null || pageName.isEmpty()) {
                return false;
            }
            if (pageList == null) {
                return false;
            }
            for (SurfaceViewPageList item : pageList) {
                if (item == null) {
                    continue;
                }
                if (item.isHit(pageName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The holder is initialized on first access to instance, reading the current multi-data
         * config once; after that pageList changes only through onMultiDataChanged.
         */
        static class SurfaceViewPageFilterHolder {
            static SurfaceViewPageFilter instance;

            static {
                instance = new SurfaceViewPageFilter();
                CMSData config = CMSService.getInstance().getMultiDataConfig("flutter_use_surface_view_page_list", SurfaceViewPageList.class);
                if (config != null) {
                    instance.pageList = config.getBizDataList();
                }
            }
        }

        @Override
        public void onMultiDataChanged(String key, CMSMultiData<SurfaceViewPageList> configItem, boolean isCacheData) {
            // The whole list is replaced on each change, and a null config item clears it, so no
            // page matches.
            pageList = configItem != null ? configItem.getBizDataList() : null;
        }
    }

    /**
     * Reused on every layout pass as the output of getWindowVisibleDisplayFrame.
     */
    private final Rect viewportRect;
    private final FlutterRenderListener renderListener;
    private NewFlutterImp flutterImpl;

    private String pageName;
    private String deepLink;

    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private viewcallback.FlutterViewCallback eventCallback;

    /**
     * Top entry is the page currently shown inside Flutter; first is the page key and second its
     * deep link.
     */
    private Stack<Pair<String, String>> pageStack;

    /**
     * Pixel threshold, set to 60 in the constructor; a computed keyboard height at or below it
     * counts as hidden.
     */
    private int keyboardThreshold;
    private int keyboardHeight = 0;

    /**
     * True only while onPause or onResume runs; during that time handleBackKey consumes the key
     * without dispatching it.
     */
    private boolean inTransition = false;

    /**
     * 是否开启 SurfaceView
     */
    private boolean surfaceViewEnabled;

    /**
     * unique_id and qk_biz are read from the original URL before unique_id is stripped, and the id
     * is passed to NewFlutterImp separately.
     */
    public NewFlutterViewWrapper(AppCompatActivity activity, String url, NewFlutterImp.FinishCallback finishCallback, boolean surfaceViewEnabled, String logParams) {
        super(activity);
        launchstat.FlutterLaunchStat.wrapperCreateTime = System.currentTimeMillis();
        Uri parse = Uri.parse(url);
        String uniqueId = parse != null ? parse.getQueryParameter("unique_id") : null;
        String qkBiz = parse != null ? parse.getQueryParameter("qk_biz") : null;
        // Only deeplinks are stripped; if removal throws, the URL keeps its unique_id.
        if (!TextUtils.isEmpty(url) && ((DeeplinkRouter) DeeplinkRouter.getInstance()).isDeeplink(url)) {
            try {
                url = urlutil.UrlBuilder.removeQueryParameter(url, "unique_id");
            } catch (Exception e) {
            }
        }
        String deepLinkParams = FlutterUtil.buildDeepLinkParams(url);
        // The page key, the stored deep link and the background color all derive from the stripped
        // URL.
        this.pageName = FlutterPageUtil.getPageKey(url);
        this.deepLink = url;

        renderListener = new FlutterRenderListener();

        // The map is null when deepLinkParams is empty or cannot be parsed; NewFlutterImp receives
        // it as is.
        Map paramMap = buildFlutterParams(qkBiz, deepLinkParams);
        flutterImpl = new NewFlutterImp(activity, getLifecycle(), pageName, paramMap, uniqueId);
        flutterImpl.setFinishCallback(finishCallback);
        flutterImpl.setRenderListener(renderListener);

        viewportRect = new Rect();
        keyboardThreshold = 60;
        addOnAttachStateChangeListener(this);
        renderListener.setRouteJson(deepLinkParams);

        setBackgroundColor(FlutterPageUtil.getBackgroundColor(url));

        pageStack = new Stack<>();

        if (firstHitReported && !TextUtils.isEmpty(qkBiz)) {
            firstHitReported = false;
            HashMap<String, String> args = new HashMap<>();
            args.put("biz", qkBiz);
            FlutterStartupManager flutterStartupManager = FlutterStartupManager.Holder.instance;
            args.put("hit", flutterStartupManager.isWarmUpScheduled() ? "1" : "0");
            args.put("hit1",flutterStartupManager.isEngineReady() ? "1" : "0");
            args.put("warm_launch", String.valueOf(flutterStartupManager.getFirstDrawCost()));
            // Measured from the recorded first-draw time to this construction.
            args.put("click_time", String.valueOf(System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis));
            Map<String, String> performanceData = flutterStartupManager.getPerformanceData();
            if (performanceData != null) {
                args.putAll(performanceData);
            }
            Log.e("PFFFF", args.toString());
            StatAgent.onEvent(
                null,
                19999,
                "flutter_hit",
                null,
                null,
                null,
                args
            );
        }
        // Called on every construction, not only the first.
        FlutterStartupManager.Holder.instance.preWarmEngine();
        // Both the caller's flag and the CMS switch, which defaults to true, are required;
        // isSurfaceViewEnabled adds the API-level and page-list checks.
        this.surfaceViewEnabled = surfaceViewEnabled  && cms.CmsConfig.getBoolean("flutter_use_surface_view", true);
    }

    public static void pauseRendering(FlutterRenderer renderer, long frame) {
        endRouteTransitionFrame(renderer, frame);
    }

    /**
     * Static entry that routes an external back-key dispatch to the wrapper's private handler.
     */
    public static void dispatchBackKey(NewFlutterViewWrapper wrapper, boolean runInFlutter) {
        wrapper.handleBackKeyAction(runInFlutter);
    }

    /**
     * Bundle info is attached only for a non-null qkBiz whose derived bundle is a cached
     * aion.AionBundleInfo with the same name. Example: qkBiz "cloud_disk" gives "aionclouddisk",
     * since underscores are removed. A JSONException discards the whole map and returns null.
     */
    public static Map buildFlutterParams(String qkBiz, String deepLinkParams) {
        Map paramMap = null;
        if (!TextUtils.isEmpty(deepLinkParams)) {
            try {
                paramMap = jsonutil.JsonMapParser.parse(deepLinkParams);
                if (qkBiz != null) {
                    String bundleName = "aion" + qkBiz.replaceAll("_", "");
                    ConcurrentHashMap<String, UCacheBundleInfo> infoMap = (ConcurrentHashMap) UCacheBundleManager.C().z();
                    UCacheBundleInfo bundleInfo = null;
                    if (infoMap.containsKey(bundleName)) {
                        bundleInfo = infoMap.get(bundleName);
                    }
                    JSONObject aionParamsObj = new JSONObject();
                    if (bundleInfo instanceof aion.AionBundleInfo
                            && bundleName.equals(bundleInfo.getName()) && bundleInfo.isCached()) {
                        aionParamsObj.put("name", bundleName);
                        aionParamsObj.put("path", bundleInfo.getPath());
                        aionParamsObj.put("version", bundleInfo.getVersion());
                        if (paramMap != null) {
                            paramMap.put("aion_params", jsonutil.JsonMapParser.toMap(aionParamsObj));
                        }
                    }
                }
            } catch (JSONException ignored) {
                return null;
            }
        }
        return paramMap;
    }

    /**
     * SurfaceView needs an API level above Android P, the combined flag and a CMS hit on the page
     * name given at construction, not on the top of the internal stack.
     */
    private boolean isSurfaceViewEnabled() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return false;
        }
        if (!surfaceViewEnabled) {
            return false;
        }
        if (SurfaceViewPageFilter.SurfaceViewPageFilterHolder.instance.containsPage(pageName)) {
            return true;
        }
        return false;
    }

    /**
     * The callback may consume the event first. Otherwise Flutter handles back only when notify is
     * false; with notify true nothing more happens here.
     */
    private void handleBackKeyAction(boolean notify) {
        if (eventCallback != null && eventCallback.onBackKeyEvent(notify)) {
            return;
        }
        if (!notify) {
            flutterImpl.handleBackPressed();
        }
    }


    private static void endRouteTransitionFrame(FlutterRenderer renderer, long frame) {
        renderer.endRouteTransitionFrameGate(frame);
    }

    public long getEngineStartTime() {
        return flutterImpl.getPageHandle();
    }

    public long getFirstFrameTime() {
        return flutterImpl.getNativeHandle();
    }

    public void setFrameTime(long firstFrameTime) {
        flutterImpl.releaseNativeHandle(firstFrameTime);
    }

    /**
     * Does nothing unless SurfaceView is enabled for this page; promoteRenderSurface2 follows the
     * same rule.
     */
    public void fallbackRenderSurface2() {
        if (!isSurfaceViewEnabled()) {
            return;
        }
        if (flutterImpl != null && flutterImpl.getFlutterView2() != null) {
            flutterImpl.getFlutterView2().fallbackRenderSurface();
        }
    }

    /**
     * A non-empty deep link on top of the internal stack takes precedence over the one given at
     * construction; getPageName does the same for names.
     */
    public String getDeepLink() {
        if (!TextUtils.isEmpty(getFlutterInternalTopPageDeepLink())) {
            return getFlutterInternalTopPageDeepLink();
        }
        return deepLink;
    }

    public NewFlutterImp getFlutterImpl() {
        return flutterImpl;
    }

    public String getFlutterInternalTopPageDeepLink() {
        if (pageStack.isEmpty()) {
            return null;
        }
        Pair<String, String> topPage = pageStack.peek();
        return topPage != null ? topPage.second : null;
    }

    public String getFlutterInternalTopPageName() {
        if (pageStack.isEmpty()) {
            return null;
        }
        Pair<String, String> topPage = pageStack.peek();
        return topPage != null ? topPage.first : null;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public String getPageName() {
        if (!TextUtils.isEmpty(getFlutterInternalTopPageName())) {
            return getFlutterInternalTopPageName();
        }
        return pageName;
    }
    
    /**
     * Always reports the key as handled; during a lifecycle transition it is consumed without any
     * dispatch.
     */
    @Override
    public boolean handleBackKey() {
        if (inTransition) return true;
        backkey.BackKeyDispatcher.getInstance().dispatch(new FlutterViewWrapperCallback(this));
        return true;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (flutterImpl != null) {
            flutterImpl.forwardActivityResult(requestCode, resultCode, data);
        }
    }
    
    public boolean isNativeDirectCallAvailable() {
        return flutterImpl.isNativeEngineReady();
    }
    
    public void detachEngine() {
        flutterImpl.releaseView();
    }
    
    /**
     * Pops only when pageKey matches the top entry, so any other key is ignored. The background is
     * then taken from the new top's deep link, or from the original deep link when the stack is
     * empty; a new top with an empty deep link keeps the current color.
     */
    public void popPage(String pageKey) {
        if (pageStack.isEmpty()) {
            return;
        }
        Pair<String, String> pkg = pageStack.peek();
        if (pkg != null && pkg.first.equals(pageKey)) {
            pageStack.pop();
            if (pageStack.isEmpty()) {
                setBackgroundColor(FlutterPageUtil.getBackgroundColor(deepLink));
            } else {
                Pair<String, String> topPage = pageStack.peek();
                if (topPage != null && !TextUtils.isEmpty(topPage.second)) {
                    setBackgroundColor(FlutterPageUtil.getBackgroundColor(topPage.second));
                }
            }
        }
    }
    
    /**
     * Does nothing until the native engine is ready; with SurfaceView enabled, the synchronous
     * fallback runs before the show callback.
     */
    public void onShow() {
        if (!isNativeDirectCallAvailable()) {
            return;
        }
        if (isSurfaceViewEnabled() && flutterImpl.getFlutterView2() != null) {
            flutterImpl.getFlutterView2().fallbackRenderSurfaceSync();
        }
        flutterImpl.getLifeCycleView().onShow();
    }
    
    public void promoteRenderSurface2() {
        if (!isSurfaceViewEnabled()) {
            return;
        }
        if (flutterImpl != null && flutterImpl.getFlutterView2() != null) {
            flutterImpl.getFlutterView2().promoteRenderSurface();
        }
    }
    
    /**
     * Duplicate keys are allowed; each push adds a new entry, and popPage removes only the top
     * one.
     */
    public void pushPage(String key, String deepLink) {
        pageStack.push(new Pair<>(key, deepLink));
        setBackgroundColor(FlutterPageUtil.getBackgroundColor(deepLink));
    }
    
    /**
     * Returns false at once when no FlutterView2 exists; otherwise the result and callback timing
     * come from waitForRouteTransitionContentFrame.
     */
    public boolean waitForRouteFrame(long timeoutMs, Runnable callback) {
        if (flutterImpl.getFlutterView2() == null) return false;
        return flutterImpl.getFlutterView2().waitForRouteTransitionContentFrame(timeoutMs, callback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (eventCallback != null) {
            eventCallback.onAttachedToWindow();
        }
    }

    /**
     * The INITIALIZED check makes repeated onCreate calls no-ops, so the content view is added
     * only once; adding it a second time would throw, because it would already have a parent.
     */
    @Override
    public void onCreate() {
        LifecycleRegistry registry = lifecycleRegistry;
        if (registry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            renderstat.RenderStatManager.getInstance().setCurrent(renderListener);
            addView(flutterImpl.getContentView());
        }
    }


    /**
     * Sets flutterImpl to null, so methods that dereference it, such as onShow or detachEngine,
     * must not run after this.
     */
    @Override
    public void onDestroy() {
        removeView(flutterImpl.getContentView());

        LifecycleRegistry registry = lifecycleRegistry;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        flutterImpl = null;
    }

    /**
     * Keyboard height is the view height minus the bottom of the visible frame. Example: a height
     * of 2000 and a bottom of 1200 give 800, which exceeds 60, so keyboardDidShow is sent with dp
     * values. A later change to 700 sends it again, an unchanged 800 sends nothing, and a drop to
     * 60 or less sends keyboardDidHide once.
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = viewportRect;
        getWindowVisibleDisplayFrame(rect);
        int rawKeyboardHeight = getHeight() - rect.bottom;
        int currentHeight = keyboardHeight;
        int keyboardThreshold = this.keyboardThreshold;
        if (currentHeight != rawKeyboardHeight && rawKeyboardHeight > keyboardThreshold) {
            keyboardHeight = rawKeyboardHeight;
            Context context = getContext();
            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("screenY", display.DisplayUtils.pxToDp(context, rect.bottom));
                resultObj.put("screenX", display.DisplayUtils.pxToDp(context, rect.left));
                resultObj.put("width", display.DisplayUtils.pxToDp(context, rect.width()));
                resultObj.put("height", display.DisplayUtils.pxToDp(context, keyboardHeight));
            } catch (JSONException ignored) {
            }
            FlutterViewManager.InstanceHolder.instance.dispatchEventSafely("keyboardDidShow", resultObj.toString());
        } else if (currentHeight != 0L && rawKeyboardHeight <= keyboardThreshold) {
            keyboardHeight = 0;
            FlutterViewManager.InstanceHolder.instance.dispatchEventSafely("keyboardDidHide", "");
        }
    }

    /**
     * The detail report is sent after the registry has moved to paused.
     */
    @Override
    public void onPause() {
        inTransition = true;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        renderListener.reportDetail();
        inTransition = false;
    }

    /**
     * The registry event is skipped when already resumed, but the render listener is still made
     * current, so it becomes current again when the page is resumed.
     */
    @Override
    public void onResume() {
        inTransition = true;
        LifecycleRegistry registry = lifecycleRegistry;
        if (registry.getCurrentState() != Lifecycle.State.RESUMED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        renderstat.RenderStatManager.getInstance().setCurrent(renderListener);
        inTransition = false;
    }

    /**
     * Skipped when resumed, because handling ON_START in LifecycleRegistry would move the state
     * back down to STARTED.
     */
    @Override
    public void onStart() {
        LifecycleRegistry registry = lifecycleRegistry;
        if (registry.getCurrentState() != Lifecycle.State.RESUMED) {
            String pageName = this.pageName;
            // 回忆时刻页面在 ON_START 前先同步视口尺寸
            boolean warmEnabled = "cloud_disk_/clouddrive/memories_home_card_hero_page".equals(pageName) || "cloud_disk_/clouddrive/memories_home_card_page".equals(pageName);
            long beginTime = System.currentTimeMillis();

            if (warmEnabled && flutterImpl.getFlutterEngine2() != null && getWidth() > 0) {
                FlutterRenderer.ViewportMetrics metrics = new FlutterRenderer.ViewportMetrics();
                metrics.devicePixelRatio = getContext().getResources().getDisplayMetrics().density;
                metrics.width = getWidth();
                metrics.height = getHeight();
                // Top padding is the status bar height, and width and height are the view size in
                // pixels.
                metrics.viewPaddingTop = StatusBarManager.getInstance().getStatusBarHeight();
                FlutterRenderer renderer = flutterImpl.getFlutterEngine2().getRenderer();
                renderer.setViewportMetrics(metrics);
                long duration = System.currentTimeMillis() - beginTime;
            }
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    /**
     * Unlike onStart, no state check is made, so ON_STOP is always forwarded.
     */
    @Override
    public void onStop() {
        LifecycleRegistry registry = lifecycleRegistry;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Registered on attach through the listener added in the constructor and removed on detach, so
     * keyboard tracking runs only while the view is in a window.
     */
    @Override
    public void onViewAttachedToWindow(final View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
    }

    /**
     * May be null; both handleBackKeyAction and onAttachedToWindow check for null before calling
     * it.
     */
    public void setEventCallback(viewcallback.FlutterViewCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

}
