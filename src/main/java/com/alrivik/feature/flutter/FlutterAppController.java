/*
 * Routes Flutter-related messages and notifications. It opens Flutter pages as windows or as a
 * separate activity, creates Flutter windows and embedded views on request, opens the cloud drive
 * and user center, and triggers engine warm-up. Presenters register in a weak-reference list, and
 * the controller forwards lifecycle calls, activity results and notifications to each live one.
 * Engine pause and resume follow foreground changes, some memory-trim levels go to the Flutter
 * side as JSON events, and window switches set the soft-input mode. onCreate must run first, since
 * it registers the window-switch listener and hands the window manager to FlutterWindowManager.
 */
package com.alrivik.feature.flutter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.bririlin.browser.R;
import com.bririlin.flutter.NewFlutterImp;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.airship.widget.window.AirshipWindow;
import com.alrivik.feature.flutter.activity.FlutterAppActivity;
import com.alrivik.feature.flutter.activity.FlutterAppIntentBuilder;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.util.AppContext;
import bizstat.BizStat;
import callback.AirShipResult;
import app.request.DeeplinkRouter;
import codec.UrlEncoder;
import engine.EngineManager;
import flutterstat.FlutterOpenStat;
import flutterstat.WarmupStatTask;
import memory.MemoryInfoUtil;
import messaging.MessageCenter;
import notification.NotificationDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FlutterAppController extends BaseController implements WindowSwitchListener {

    /**
     * Weak references let a registered presenter be collected without unregistering, and the loops
     * skip cleared references. Copy-on-write lets the list be changed while another loop walks it.
     */
    private final CopyOnWriteArrayList<WeakReference<FlutterPageView>> mPresenters = new CopyOnWriteArrayList<>();
    /**
     * Consulted by onMessage before any MSG_OPEN_FLUTTER_APP URL is opened.
     */
    private final FlutterBizInterceptor mBizInterceptor = new FlutterBizInterceptor(this);

    /**
     * Builds the fallback cloud drive URL: the nested maps become one JSON object, which is
     * URL-encoded and added as the qk_params query parameter. The JSON holds
     * statParams.entry="appchat", flutter_view_mode.immerse=true and params.pageType="home", with
     * key order left to HashMap.
     */
    private String buildCloudDriveDeeplink() {
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> statParams = new HashMap<>();
        statParams.put("entry", "appchat");
        paramsMap.put("statParams", statParams);
        Map<String, Object> mode = new HashMap<>();
        mode.put("immerse", true);
        paramsMap.put("flutter_view_mode", mode);
        Map<String, Object> params = new HashMap<>();
        params.put("pageType", "home");
        paramsMap.put("params", params);
        String deeplink = "https://www.browserapp.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main";
        return URLUtil.addParamToUrl(deeplink, "qk_params",
            UrlEncoder.encode(new JSONObject(paramsMap).toString()),
            true);
    }

    /**
     * Acts only on the first live presenter that can go back, posting a UI-thread task that
     * re-enables its gestures.
     */
    private void exitCurrentFlutterWindowIfNeed() {
        for (int i = 0; i < mPresenters.size(); i++) {
            FlutterPageView presenter = null;
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref != null) {
                presenter = ref.get();
            }
            if (presenter != null && presenter.canGoBack()) {
                postExitWindow(presenter);
                break;
            }
        }
    }

    /**
     * Does nothing until the engine is ready; after that, the global foreground flag decides
     * between resuming and pausing it.
     */
    private void onBackgroundStateChanged() {
        if (FlutterStartupManager.Holder.instance.isEngineReady()) {
            if (RuntimeSettings.sIsForeground) {
                EngineManager.getInstance().getEngine().resume();
            } else {
                EngineManager.getInstance().getEngine().pause();
            }
        }
    }

    private void onTrimMemory(int level) {
        // Only levels 60, 10 and 15 are reported. The data is gathered on a worker thread and the
        // event is dispatched on the UI thread.
        if (level == 60 || level == 10 || level == 15) {
            ThreadManager.execute(() -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Kilobytes divided by 1024 give megabytes, e.g. 2097152 KB gives 2048 MB.
                    int sysAvaiMemM = MemoryInfoUtil.getAvailMemoryKb() / 1024;
                    //没有取到的话，使用老的方式取可用内存
                    if (sysAvaiMemM <= 0) {
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        ActivityManager am = (ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE);
                        am.getMemoryInfo(memoryInfo);
                        // availMem is in bytes, so dividing by 1048576 gives megabytes.
                        sysAvaiMemM = (int) (memoryInfo.availMem / 1048576L);
                    }
                    long totalMem = Runtime.getRuntime().totalMemory();
                    long freeMem = Runtime.getRuntime().freeMemory();
                    // JVM headroom in bytes is the maximum heap minus the used heap, e.g. max 512
                    // MB, total 256 MB and free 56 MB give 512 - 200 = 312 MB.
                    long jvmMaxMem = Runtime.getRuntime().maxMemory() - (totalMem - freeMem);

                    jsonObject.put("level",level);
                    jsonObject.put("avai_mem", sysAvaiMemM);
                    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    ActivityManager aBackMgr = (ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE);
                    aBackMgr.getMemoryInfo(memInfo);
                    // Device total memory is sent in megabytes, while jvm_max and jvm_avai stay in
                    // bytes.
                    jsonObject.put("max_mem", memInfo.totalMem / 1048576L);
                    jsonObject.put("jvm_max",  Runtime.getRuntime().maxMemory());
                    jsonObject.put("jvm_avai" , jvmMaxMem);
                    jsonObject.put("runtime_64" , String.valueOf(SystemUtil.is64Bit()));
                }catch (Exception e){}
                String data = jsonObject.toString();
                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                    FlutterViewManager.InstanceHolder.instance.dispatchEventSafely("UCEVT_Flutter_OnReceiveMemoryWarning", data);
                });
            });
        }
    }

    private void openCloudDrive() {
        WebWindowParams params = new WebWindowParams();
        // The tabId field carries the URL to load: a CMS-configured deeplink if present, otherwise
        // the built default.
        params.tabId = CMSService.getInstance().getParamConfig("cms_home_toolbar_deeplink_clouddrive", "");
        if (TextUtils.isEmpty(params.tabId)) {
            params.tabId = buildCloudDriveDeeplink();
        }
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    private void openUserCenter() {
        // The router finds a handler by qk_tech first; "flutter" is FlutterHandler, which opens the Flutter page.
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle("http://www.browserapp.example?qk_tech=flutter&qk_biz=user_center&qk_module=usercenter");
    }

    private void popLastFlutterWindow(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        // Only acts when replace_window is true and window_tag is non-empty, e.g. a query of
        // replace_window=true&window_tag=a removes the nearest Flutter window tagged "a".
        boolean replaceWndow = uri.getBooleanQueryParameter("replace_window", false);
        String tag = uri.getQueryParameter("window_tag");
        if (!replaceWndow || TextUtils.isEmpty(tag)) {
            return;
        }
        // Walks from the top window backwards and removes only the first FlutterAppWindow whose
        // tag matches.
        AbsWindow window = getWindowManager().getCurrentWindow();
        while (window != null) {
            if (window instanceof FlutterAppWindow) {
                if (tag.equals(window.getTag())) {
                    getWindowManager().removeWindow(window, true);
                    break;
                }
            }
            window = getWindowManager().getWindowBehind(window);
        }
    }

    private void postExitWindow(FlutterPageView presenter) {
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.setGestureEnabled(true);
                }
            }
        });
    }

    /**
     * Skipped when the controller has no activity or window yet.
     */
    private void setSoftInputMode(int mode) {
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        getActivity().getWindow().setSoftInputMode(mode);
    }

    private void warmupFlutter() {
        FlutterStartupManager startupManager = FlutterStartupManager.Holder.instance;
        // Warm-up only runs when the startup manager says it should, and the timing stat is sent
        // on a background thread.
        if (startupManager.shouldWarmUp()) {
            long sysTimeStart = System.currentTimeMillis();
            startupManager.preWarmEngine();
            // preWarmEngine only schedules the warm-up, so this duration is the time it blocked the
            // calling thread.
            long sysTimeDuration = System.currentTimeMillis() - sysTimeStart;

            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new WarmupStatTask(sysTimeDuration));
        }
    }

    /**
     * Each window gets its own presenter, and the open stat records whether the engine was already
     * ready.
     */
    public AirshipWindow createFlutterWindow(String pageName) {
        FlutterOpenStat.record(FlutterStartupManager.Holder.instance.isEngineReady());
        FlutterAppPresenter presenter = new FlutterAppPresenter(getContext(), this, getWindowManager());
        return presenter.createWindow(pageName);
    }

    public AbsWindow getCurrentWindow() {
        return getWindowManager().getCurrentWindow();
    }

    public AbsWindow getWindowBehind(AbsWindow absWindow) {
        return getWindowManager().getWindowBehind(absWindow);
    }

    /**
     * Searches from the end and removes the first entry that refers to the same presenter object.
     */
    public void notifyDestroyed(FlutterAppPresenter flutterAppPresenter) {
        for (int i = mPresenters.size() - 1; i >= 0; i--) {
            FlutterPageView presenter = null;
            WeakReference<FlutterPageView> reference = mPresenters.get(i);
            if (reference != null) {
                presenter = reference.get();
            }
            if (presenter == flutterAppPresenter) {
                mPresenters.remove(i);
                break;
            }
        }
    }

    /**
     * The size is read again on each pass, and cleared references are skipped.
     */
    private void notifyPresenters(int msgType, Message msg) {
        for (int i = 0; i < mPresenters.size(); i++) {
            FlutterPageView presenter = null;
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref != null) {
                presenter = ref.get();
            }
            if (presenter != null) {
                presenter.onNotification(msgType, msg);
            }
        }
    }

    /**
     * Each live presenter receives every result, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (int i = 0; i < mPresenters.size(); i++) {
            FlutterPageView presenter = null;
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref != null) {
                presenter = ref.get();
            }
            if (presenter != null) {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);
        // This registration is what makes onWindowSwitch run, and FlutterWindowManager is given
        // the environment's window manager.
        getWindowManager().addWindowSwitchListener(this);
        FlutterWindowManager.getInstance().setWindowManager(env.getWindowManager());
    }

    @Override
    public void onMessage(int msg, Message message) {
        // Stats are recorded for every open request. A URL the interceptor consumes is not opened;
        // otherwise its rewritten form is opened unless the rewrite returns null.
        if (MessageDef.MSG_OPEN_FLUTTER_APP == msg) {
            String url = (String) message.obj;
            String bizId = FlutterUrlUtil.getBizFromUrl(url);
            String moduleId = FlutterUrlUtil.getBizModuleKey(url);
            BizStat.record(moduleId, bizId);
            //拦截
            if (!mBizInterceptor.interceptUrl(url)) {
                String newUrl = mBizInterceptor.rewriteUrl(url);
                TextUtils.isEmpty(newUrl);
                if (newUrl != null) {
                    openFlutterApp(newUrl);
                }
            }
        } else if (MessageDef.MSG_CREATE_FLUTTER_WINDOW == msg) {
            Object data = message.obj;
            // Expects a map with "deep_link" and an optional AirShipResult under "result"; without
            // a result, nothing is created.
            if (data instanceof Map) {
                HashMap map = (HashMap) data;
                String url = (String) map.get("deep_link");

                String bizId = FlutterUrlUtil.getBizFromUrl(url);
                String moduleId = FlutterUrlUtil.getBizModuleKey(url);
                BizStat.record(moduleId, bizId);

                if (map.containsKey("result")
                        && map.get("result") instanceof AirShipResult) {
                    AirShipResult result = (AirShipResult) map.get("result");
                    // An empty link answers the callback with null instead of a window.
                    if (TextUtils.isEmpty(url)) {
                        result.onResult(null);
                    } else {
                        result.onResult(createFlutterWindow(url));
                    }
                }
            }
        } else if (MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW == msg) {
            // This message uses the key "deeplink", not "deep_link", and needs a ValueCallback
            // under "callback". container_action is optional and stays null when absent.
            HashMap map = (HashMap) message.obj;
            String url = (String) map.get("deeplink");

            String bizId = FlutterUrlUtil.getBizFromUrl(url);
            String moduleId = FlutterUrlUtil.getBizModuleKey(url);
            BizStat.record(moduleId, bizId);

            NewFlutterImp.FinishCallback action = null;
            if (map.containsKey("container_action")) {
                action = (NewFlutterImp.FinishCallback) map.get("container_action");
            }
            ValueCallback callback = (ValueCallback) map.get("callback");
            // The controller's context is cast to AppCompatActivity for the embedded view.
            callback.onReceiveValue(FlutterViewManager.InstanceHolder.instance.createWrapper((AppCompatActivity) getContext(),
                    url, action, false));
        } else if (MessageDef.MSG_FLUTTER_WARM_UP == msg) {
            warmupFlutter();
        } else if (MessageDef.MSG_CLOSE_FLUTTER_STUB_VIEW == msg) {
            // Only the stub view of the top window is closed, and only when that window is a
            // Flutter window.
            AbsWindow window = getWindowManager().getCurrentWindow();
            if (window instanceof FlutterAppWindow) {
                FlutterAppPresenter presenter = ((FlutterAppWindow) window).getFlutterAppPresenter();
                if (presenter != null && presenter.getStubView() != null) {
                    presenter.getStubView().close();
                }
            }
        } else if (MessageDef.MSG_OPEN_CLOUD_DRIVE == msg) {
            openCloudDrive();
        } else if (MessageDef.MSG_OPEN_USER_CENTER == msg) {
            openUserCenter();
        }
    }

    @Override
    public void onNotification(int type, Message message) {
        // Presenters see every notification before the controller's own handling, and the global
        // dispatcher sees it last.
        notifyPresenters(type, message);
        if (NotificationDef.N_THEME_CHANGE == type) {
            // The theme type is sent as a string.
            String curMode = String.valueOf(ResourceUtil.getThemeType());
            FlutterViewManager.InstanceHolder.instance.dispatchEventSafely("theme_changed", curMode);
        } else if (NotificationDef.N_EXIT_FLUTTER_PAGE == type) {
            exitCurrentFlutterWindowIfNeed();
        } else if (type == NotificationDef.N_FOREGROUND_CHANGE) {
            onBackgroundStateChanged();
        } else if (type == NotificationDef.N_ACTIVITY_TRIM_MEMORY) {
            // arg1 carries the trim level.
            onTrimMemory(message.arg1);
        }

        NotificationDispatcher.getInstance().dispatch(type, message);
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < mPresenters.size(); i++) {
            FlutterPageView presenter = null;
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref != null) {
                presenter = ref.get();
            }
            if (presenter != null) {
                presenter.onPause();
            }
        }
    }

    @Override
    public void onPrePushWindow(AbsWindow preStackWindow, AbsWindow topWindow, boolean toMain) {
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < mPresenters.size(); i++) {
            FlutterPageView presenter = null;
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref != null) {
                presenter = ref.get();
            }
            if (presenter != null) {
                presenter.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i = 0; i < mPresenters.size(); i++) {
            FlutterPageView presenter = null;
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref != null) {
                presenter = ref.get();
            }
            if (presenter != null) {
                presenter.onStop();
            }
        }
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow oldWindow, AbsWindow newWindow,
            boolean backToBase) {
        // Flutter windows resize for the keyboard. Other windows get pan mode only when they
        // declare no mode of their own, so a declared mode is left in place.
        if (newWindow instanceof FlutterAppWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            if (newWindow.getWindowSoftInputMode() == null) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    public void openFlutterApp(String url) {
        // Activity mode is chosen when the qk_params JSON merely contains an activity_mode key,
        // whatever its value, e.g. {"activity_mode":false} still opens an activity. A missing or
        // unparsable qk_params means window mode.
        FlutterOpenStat.record(FlutterStartupManager.Holder.instance.isEngineReady());
        boolean activityMode = false;
        // 解析url，判断是否是 activity 模式
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String resultParams = uri.getQueryParameter("qk_params");
            if (!TextUtils.isEmpty(resultParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultParams);
                    activityMode = jsonObject.has("activity_mode");
                } catch (Throwable ignored) {
                }
            }
        }
        if (activityMode) {
            // activity 模式 打开一个新的activity
            Context context = getContext();
            // The new activity uses an opaque background, and the slide-in transition is applied
            // only when the context is an Activity. Failures to start it are dropped.
            try {
                FlutterAppIntentBuilder builder = new FlutterAppIntentBuilder(FlutterAppActivity.class);
                builder.setUrl(url);
                builder.setBackgroundMode(FlutterAppActivity.BackgroundMode.opaque);
                context.startActivity(builder.buildIntent(context));
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_no_anim);
                }
            } catch (Throwable ex) {
            }
        } else {
            // 弹出上一个flutter 窗口使用同一个flutter界面
            popLastFlutterWindow(url);
            // 正常的打开一个新的flutter 页面
            FlutterAppPresenter flutterAppPresenter = new FlutterAppPresenter(getContext(), this, getWindowManager());
            // A fresh presenter handles each open in window mode.
            flutterAppPresenter.openPage(url);
        }
    }

    /**
     * Adding the same presenter twice does nothing; entries are compared by identity.
     */
    public void registerPresenter(FlutterPageView flutterAppPresenter) {
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref == null) {
                continue;
            }
            if (ref.get() == flutterAppPresenter) {
                return;
            }
        }
        mPresenters.add(new WeakReference<>(flutterAppPresenter));
    }

    /**
     * Uses the same true flag that popLastFlutterWindow passes when removing a window.
     */
    public void removeWindow(AbsWindow absWindow) {
        getWindowManager().removeWindow(absWindow, true);
    }

    /**
     * Removes only the first entry referring to this presenter; a presenter that was never
     * registered is ignored.
     */
    public void unRegisterPresenter(FlutterPageView flutterAppPresenter) {
        int findIndex = -1;
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterPageView> ref = mPresenters.get(i);
            if (ref == null) {
                continue;
            }
            if (ref.get() == flutterAppPresenter) {
                findIndex = i;
                break;
            }
        }
        if (findIndex >= 0) {
            mPresenters.remove(findIndex);
        }
    }
}
