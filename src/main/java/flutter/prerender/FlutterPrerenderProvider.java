/*
 * Keeps Flutter views keyed by AppRuntime id. They are built ahead of time by prerenderView or on
 * demand by fetchView. Creation runs createFuture → PrerenderResolver → resolveFlutterUrl, which
 * adds login, entry and host-capability parameters to the URL → PrerenderUrlCallback, which asks
 * FlutterViewService to create the view → completePrerender, which moves the view from
 * pendingViews to flutterViews and completes the future. The local code reads and writes both maps
 * only while holding lock. Each method asks the ISurgeon dispatcher first and, when InstrumentAPI
 * reports support for that method's key, forwards the step to it instead of running the local
 * code.
 */
package flutter.prerender;

import account.AiFullscreenDetectedResult;
import account.BindProgressDialog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import capability.ScanHostCapabilities;

import codec.JsonParamWrapper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.ScankHolder;
import com.bririlin.scank.config.CapabilitySerializer;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.utils.SKFlutterUtil;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.ui.resource.ThemeResources;
import com.ucweb.common.util.network.URLUtil;

import executor.ExecutorProvider;

import flutterview.BackupDeviceStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;

import runtime.AppRuntime;

import service.AddSubtitleCallback;
import service.FlutterViewService;

import urls.UrlBuilder;

/*
 * Description: Flutter view 预渲染提供者
 *
 * 包含 预渲染、匹配等核心逻辑，预渲染列表维护
 */
public class FlutterPrerenderProvider implements PrerenderTypes {
    /**
     * Each method reads this once into a local and gives it to InstrumentAPI.support with its own
     * string key; the local logic runs only when support returns false.
     */
    private static transient ISurgeon $surgeonFlag; // 热修复分发标记
    private final Object lock = new Object(); // 多线程操作锁
    private final SKHomeWindowContext homeContext; // 前置库定义的context，包括当前entry类型
    private final HashMap<String, BackupDeviceStore> flutterViews; // 渲染完成的 flutter view 缓存
    /**
     * A creation that fails stays here. It is removed only when fetchView finds its future done
     * with an exception, and then fetchView starts a new creation.
     */
    private final HashMap<String, ListenableFuture<BackupDeviceStore>> pendingViews; // 正在处理中的输出, 包括渲染中、渲染完成等待返回两种
    private final AiFullscreenDetectedResult accountState; // 包装的一些账户状态接口

    /**
     * The context argument is not kept.
     */
    public FlutterPrerenderProvider(Context context, SKHomeWindowContext sKHomeWindowContext, AiFullscreenDetectedResult accountProxy) {
        this.homeContext = sKHomeWindowContext;
        this.flutterViews = new HashMap<>();
        this.pendingViews = new HashMap<>();
        this.accountState = accountProxy;
    }

    public static void completePrerender(FlutterPrerenderProvider flutterPrerenderProvider, boolean prerender, String bizId,
            String deepLink, long startTime, AppRuntime appRuntime, CallbackToFutureAdapter.Completer completer,
            BackupDeviceStore iFlutterView) {
        // A null view fails the future with a RuntimeException carrying the deep link. The maps
        // are not touched, so the failed future stays in pendingViews.
        if (iFlutterView != null) {
            // onCreate runs before the view is stored or returned, for prerendered and on-demand
            // views alike.
            iFlutterView.onCreate();
            // Only prerendered views push params to FlutterViewService under bizId, shaped like
            // {"deep_link": url, "base_params": {"theme_type": "<type>"}}. A JSONException only
            // drops the field that failed; updateParams is still called with whatever was built.
            if (prerender) {
                FlutterViewService flutterViewService = AddSubtitleCallback.getService(FlutterViewService.class);
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("deep_link", deepLink);
                    JSONObject jSONObject2 = new JSONObject();
                    try {
                        jSONObject2.put("theme_type", String.valueOf(ThemeResources.getThemeType()));
                    } catch (JSONException unused) {
                    }
                    jSONObject.put("base_params", jSONObject2);
                } catch (JSONException unused2) {
                }
                flutterViewService.updateParams(bizId, jSONObject.toString());
                String.format(Locale.CHINA, "prerender flutter view finish (%dms) \n%s",
                        Long.valueOf(System.currentTimeMillis() - startTime), deepLink);
            }
            String id = appRuntime.getId();
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{flutterPrerenderProvider, id, iFlutterView});
            } else {
                // The put and the remove happen in one locked block, so fetchView and
                // prerenderView always see the id in one of the two maps and never start a second
                // creation in between.
                synchronized (flutterPrerenderProvider.lock) {
                    flutterPrerenderProvider.flutterViews.put(id, iFlutterView);
                    flutterPrerenderProvider.pendingViews.remove(id);
                }
            }
            // In the local branch the maps are updated before the future completes, so any caller
            // woken by completion finds the view already in flutterViews.
            completer.set(iFlutterView);
        } else {
            completer.setException(new RuntimeException("create flutter error " + deepLink));
        }
        String.format(Locale.CHINA, "create flutter view %s  (%dms) \n%s", iFlutterView != null ? "success" : "fail",
                Long.valueOf(System.currentTimeMillis() - startTime), deepLink);
    }

    /**
     * Builds the final URL and hands it to a PrerenderUrlCallback that completes completer. It
     * always returns null; the result arrives only through the completer.
     */
    public static Object resolveFlutterUrl(FlutterPrerenderProvider flutterPrerenderProvider, AppRuntime appRuntime, String url,
            boolean prerender, String bizId, long startTime, CallbackToFutureAdapter.Completer completer) {
        boolean loggedIn = false;
        PrerenderUrlCallback prerenderUrlCallback = new PrerenderUrlCallback(flutterPrerenderProvider, prerender, bizId, startTime, appRuntime, completer);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{flutterPrerenderProvider, appRuntime, url, prerenderUrlCallback});
        } else {
            // Parameters already in the URL are kept (a null parse becomes an empty object),
            // extended below, and then written back as qk_params.
            JSONObject params = SKFlutterUtil.parseParams(Uri.parse(url));
            if (params == null) {
                params = new JSONObject();
            }
            // Login fields are added only when the runtime asks for them. "login" is the string
            // "1" or "0", while "loginStatus" is the boolean. loginlessStatus comes from the
            // CameraAccountManager singleton, not from accountState, and is added only for the
            // FREE state. Nickname, avatar, VIP expiry times and cameraSvip are added only when
            // logged in and only for values that are non-null.
            if (appRuntime.needsLoginInfo()) {
                AiFullscreenDetectedResult accountproxy = flutterPrerenderProvider.accountState;
                if (((BindProgressDialog) accountproxy).getLoginState() == CameraAccountManager.LoginState.LOGGED) {
                    loggedIn = true;
                }
                try {
                    params.put("login", loggedIn ? "1" : "0");
                    params.put("loginStatus", loggedIn);
                    if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.FREE) {
                        params.put("loginlessStatus", "1");
                    }
                    if (loggedIn) {
                        AccountInfo accountinfo = (AccountInfo) ((BindProgressDialog) accountproxy).getAccountInfo().getValue();
                        if (accountinfo != null) {
                            params.put("nickname", accountinfo.getNickname());
                            params.put("avatarUrl", accountinfo.getAvatarUrl());
                        }
                        ScanMemberInfo scanmemberinfo = (ScanMemberInfo) ((BindProgressDialog) accountproxy).getMemberInfo().getValue();
                        if (scanmemberinfo != null) {
                            ScanMemberInfo.UserInfo userinfo = scanmemberinfo.user;
                            if (userinfo != null) {
                                params.put("expTime", userinfo.vipExpirationTime);
                                params.put("svipExpTime", scanmemberinfo.user.svipExpirationTime);
                            }
                        }
                        params.put("cameraSvip", ((BindProgressDialog) accountproxy).isCameraSvip() ? "1" : "0");
                    }
                } catch (Exception e) {
                    Logger2.reportError();
                }
            }
            try {
                // entry and scanHostCapabilities go into every URL whatever the login state. A
                // failure here is reported and the URL is still built.
                params.put("entry", flutterPrerenderProvider.homeContext.getEntry());
                ScanHostCapabilities capabilities = ScankHolder.getInstance().getHostCapabilities();
                params.put("scanHostCapabilities", new JSONObject(CapabilitySerializer.toJson(capabilities)));
            } catch (Exception e2) {
                Logger2.reportError();
            }
            // Any existing qk_params is removed first, so the new value replaces it instead of
            // being added alongside. The callback is called right here, so the createView request
            // starts on the thread running attachCompleter.
            prerenderUrlCallback.onReceiveValue(URLUtil.addParam(URLUtil.removeParam(url, "qk_params"), "qk_params",
                    JsonParamWrapper.encode(params.toString()), true));
        }
        return null;
    }

    private ListenableFuture<BackupDeviceStore> createFuture(String url, AppRuntime appRuntime, DisplayMetrics displayMetrics, boolean prerender) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("3", new Object[]{this, url, appRuntime, displayMetrics, prerender});
        }
        // This start time travels through the resolver and callback to completePrerender, which
        // measures creation time from it.
        long currentTimeMillis = System.currentTimeMillis();
        Locale locale = Locale.CHINA;
        Uri parse = Uri.parse(url);
        String uniqueId = null;
        // bizId is null when the URL has no qk_biz parameter; completePrerender later uses it as
        // the key for updateParams.
        String bizId = parse != null ? parse.getQueryParameter("qk_biz") : null;
        String pageName = SKFlutterUtil.getPageName(url);
        if (parse != null) {
            uniqueId = parse.getQueryParameter("unique_id");
        }
        // Without a unique_id, one is generated as "<random UUID>_<pageName>". With one, it is
        // stripped from the URL and added back by addParam below. If the removal throws, the URL
        // is kept as it was.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString() + "_" + pageName;
        } else if (!TextUtils.isEmpty(url)) {
            try {
                url = UrlBuilder.removeParam(url, "unique_id");
            } catch (Exception unused) {
            }
        }
        String futureUrl = URLUtil.addParam(url, "unique_id", uniqueId, true);
        // getFuture calls the resolver at once, so URL building and the createView request begin
        // before this method returns the future.
        return CallbackToFutureAdapter.getFuture(new PrerenderResolver(this, appRuntime, futureUrl, prerender, bizId, currentTimeMillis));
    }

    public void recycleViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Passes each cached view whose getView() is a NewFlutterViewWrapper to
        // FlutterViewManager.recycle, holding the lock for the whole loop. Entries stay in
        // flutterViews, and views of other types are skipped.
        HashMap<String, BackupDeviceStore> hashMap = this.flutterViews;
        synchronized (this.lock) {
            if (hashMap != null && !hashMap.isEmpty()) {
                for (BackupDeviceStore next : hashMap.values()) {
                    if (next.getView() instanceof NewFlutterViewWrapper) {
                        FlutterViewManager.getInstance().recycle((NewFlutterViewWrapper) next.getView());
                    }
                }
            }
        }
    }

    public void fetchView(Context context, AppRuntime appRuntime, String url, ValueCallback<PrerenderTypes.PrerenderResult> valueCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, context, appRuntime, url, valueCallback});
            return;
        }
        // Lookup order: a cached view, then a pending future that is already done, then a pending
        // future still running, and last a new creation.
        String id = appRuntime.getId();
        BackupDeviceStore iFlutterView;
        ListenableFuture<BackupDeviceStore> future;
        synchronized (this.lock) {
            if (this.flutterViews.containsKey(id)) {
                iFlutterView = this.flutterViews.get(id);
            } else {
                iFlutterView = null;
            }
            // A pending future is checked only when there is no cached view. If it is done, its
            // value is taken directly. If get throws, the entry is dropped and future set to null,
            // so a new view is created below.
            if (iFlutterView == null && this.pendingViews.containsKey(id)) {
                future = this.pendingViews.get(id);
                if (future != null && future.isDone()) {
                    try {
                        iFlutterView = future.get();
                    } catch (Exception e) {
                        Locale locale = Locale.CHINA;
                        Log.e("SKFlutterProvider", "prerender flutter view is valid , create again " + url);
                        this.pendingViews.remove(id);
                        future = null;
                    }
                }
            } else {
                future = null;
            }
        }
        if (iFlutterView != null) {
            Locale locale = Locale.CHINA;
            // fromMatch is true for a cached view and for a pending prerender that is already
            // done.
            valueCallback.onReceiveValue(new PrerenderTypes.PrerenderResult(true, iFlutterView));
        } else if (future != null) {
            Locale locale = Locale.CHINA;
            // For a pending creation still running, the callback fires on the executor when it
            // finishes. PrerenderFutureRunnable reports fromMatch true, with a null view if
            // creation failed.
            future.addListener(new PrerenderFutureRunnable(future, valueCallback), ExecutorProvider.getExecutor());
        } else {
            // A new creation uses prerender=false, so no params are pushed. It is recorded in
            // pendingViews, and the callback gets fromMatch false, or null itself if creation
            // fails.
            ListenableFuture<BackupDeviceStore> createFuture = createFuture(url, appRuntime, null, false);
            synchronized (this.lock) {
                this.pendingViews.put(id, createFuture);
            }
            createFuture.addListener(new PrerenderLogRunnable(createFuture, valueCallback, url), ExecutorProvider.getExecutor());
        }
    }

    public boolean prerenderView(Context context, AppRuntime appRuntime, String url, DisplayMetrics displayMetrics) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, context, appRuntime, url, displayMetrics});
        }
        // Returns false and does nothing if the id is already cached or pending. Otherwise it
        // starts a prerender=true creation, records it and returns true. The check and the insert
        // share one locked block, so concurrent calls for one id start only one creation.
        String id = appRuntime.getId();
        synchronized (this.lock) {
            if (this.flutterViews.containsKey(id)) {
                return false;
            }
            if (this.pendingViews.containsKey(id)) {
                return false;
            }
            ListenableFuture<BackupDeviceStore> future = createFuture(url, appRuntime, displayMetrics, true);
            this.pendingViews.put(id, future);
        }
        return true;
    }
}
