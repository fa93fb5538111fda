/*
 * Handles airship bus messages: opening, closing, scrolling to the top and placing a page behind
 * an airship window. It also keeps weak references to live airship views so that foreground
 * changes reach each of them. A push-sourced open request that arrives while a page other than the
 * home or an empty page is on top is parked in pushCacheAirShipWindowConfig. The controller then
 * asks for a new window stack and pushes the window when CREATE_NEW_WINDOW_STACK_FINISH arrives.
 * Placing behind resolves the banner's route to a URL, reuses a window with the same alias if one
 * exists, and otherwise loads the URL with window-behind params. onCreate must run before any
 * message is handled, because it creates mRouterManager.
 */
package com.alrivik.feature.airship;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.airship.model.cms.AirShipCmsSettings;
import com.alrivik.feature.airship.widget.webview.AirShipContentWebView;
import com.alrivik.feature.airship.widget.webview.AirShipWebCallback.PictureViewCallback;
import com.alrivik.feature.integration.feedback.IntegrateConsumeType;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.video.web.IVideoContainer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.push.PushDispatcher;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.StackWindowManager;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

import jsonutil.JsonMapParser;
import urlparams.ReaderUrlParams;
import ui.windowstack.WindowStackController;
import logging.Logger2;
import messagebus.MessageBus;
import feedbackupload.ConsumeFeedbackTask;
import airshiprouter.AirShipRouterManager;
import app.airship.util.AirShipUtils;
import app.airship.util.WindowAliasUtils;
import app.window.WindowInterceptor;
import deeplink.Deeplink;
import deeplink.DeeplinkManager;
import deeplink.DeeplinkParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AirShipController extends BaseController implements WindowSwitchListener {
    private static final String TAG = "AirShipController";
    AirShipRouterManager mRouterManager;
    /**
     * Weak references let closed airship views be collected without explicit cleanup; the
     * copy-on-write list lets the foreground loop in onNotification iterate while views register
     * or unregister.
     */
    private final CopyOnWriteArrayList<WeakReference<Contract.AirShipWindowView>> mAirShipWindowRefs = new CopyOnWriteArrayList<>();
    /**
     * Holds a config that must wait for a window stack, either a new one being created or any
     * stack while PushDispatcher is active; the CREATE_NEW_WINDOW_STACK_FINISH branch consumes it
     * and resets it to null.
     */
    AirShipBannerData pushCacheAirShipWindowConfig;

    /**
     * Written only by onWindowSwitch when a pop reveals an airship window.
     */
    WeakReference<AirShipWindow> mLastAirShipWindow;

    /**
     * Only AirShipWindow instances react; every other window is ignored, and the result is false
     * in every case.
     */
    public static boolean applyThemeToWindow(AbsWindow window) {
        if (window instanceof AirShipWindow) {
            ((AirShipWindow) window).onThemeChanged();
        }
        return false;
    }

    /**
     * Acts only when the top window is an airship window; the callback loads the URL reported on
     * success.
     */
    private void gotoTopAirshipWindow() {
        AbsWindow topWindow = getWindowManager().getTopWindow();
        if (topWindow instanceof AirShipWindow) {
            ((AirShipWindow) topWindow).gotoTop(new AirShipGotoTopCallback());
        }
    }

    /**
     * Returns early when the CMS switch is off or the position is "none", and falls back to the
     * fake home page when no route exists or the position is "home". Otherwise it resolves the
     * route asynchronously.
     */
    private void pushWindowBehind(final AirShipBannerData airShipBannerData) {
        if (!AirShipCmsSettings.isEnabled()) {
            return;
        }
        if ("none".equals(airShipBannerData.getPosition())) {
            return;
        }
        if (!mRouterManager.hasRoute(airShipBannerData) || "home".equals(airShipBannerData.getPosition())) {
            pushFakeHomePageWithWindowBehind(airShipBannerData);
            return;
        }
        // The callback may run after the user has moved on, so the top window is checked again
        // here and nothing is placed unless an airship window is still on top.
        mRouterManager.resolveUrl(airShipBannerData, url -> {
            AbsWindow topWindow = getWindowManager().getTopWindow();
            if (!(topWindow instanceof AirShipWindow)) {
                return;
            }
            if (!StringUtils2.isValid(url)) {
                return;
            }
            StackWindowManager windowManager = (StackWindowManager) getWindowManager();
            String windowAlias = WindowAliasUtils.getWindowAlias(airShipBannerData);
            AbsWindow foundWindow = null;
            // Detach any window that already carries this alias so it can be moved behind the airship window
            if (windowManager != null && !TextUtils.isEmpty(windowAlias)) {
                // The break leaves only the inner loop, so the scan continues through later
                // stacks; each stack can lose its first matching window, and foundWindow ends up
                // as the last match found.
                int stackCount = windowManager.getStackCount();
                for (int stackIndex = 0; stackIndex < stackCount; stackIndex++) {
                    WindowStack stack = windowManager.getStack(stackIndex);
                    if (stack != null) {
                        int stackWindowCount = stack.getWindowCount();
                        for (int windowIndex = 0; windowIndex < stackWindowCount; windowIndex++) {
                            AbsWindow candidate = stack.getWindowAt(windowIndex);
                            if (TextUtils.equals(windowAlias, candidate.getWindowAlias())) {
                                stack.removeWindow(candidate, true);
                                foundWindow = candidate;
                                break;
                            }
                        }
                    }
                }
            }
            if (foundWindow != null) {
                int currentStackIndex = windowManager.getActiveStackIndex();
                int windowCount = windowManager.getStack(currentStackIndex).getWindowCount();
                // Inserts before the last entry of the active stack. For example, 3 windows give
                // index 2 and an empty stack gives 0.
                int insertIndex = windowCount == 0 ? 0 : windowCount - 1;
                // A reused video window goes out of view, so it leaves fullscreen and pauses
                // first.
                if (foundWindow instanceof IVideoContainer) {
                    ((IVideoContainer) foundWindow).getVideoFullScreenKeyEvent().exitFullScreen();
                    ((IVideoContainer) foundWindow).getVideoEvent().onPause();
                }
                // Returning here keeps the reused window from being loaded a second time through
                // LOAD_URL below.
                windowManager.insertWindow(currentStackIndex, insertIndex, foundWindow, false);
                return;
            }
            WebWindowParams params = new WebWindowParams();
            Deeplink deeplink = DeeplinkParser.INSTANCE.parse(url);
            // Flutter pages read the window-behind mode from the "window_mode" param of their deeplink
            if (deeplink != null && "flutter".equals(deeplink.getType())) {
                Deeplink flutterDeeplink = DeeplinkParser.INSTANCE.parse(url);
                // window_mode is read as a JSON string; when it is empty, a fresh object is used
                // instead.
                String windowMode = flutterDeeplink.getParam("window_mode", "");
                try {
                    JSONObject windowModeJson;
                    if (!TextUtils.isEmpty(windowMode)) {
                        windowModeJson = new JSONObject(windowMode);
                    } else {
                        windowModeJson = new JSONObject();
                    }
                    // Keys already present in window_mode are kept; only the missing
                    // window_behind_mode (true) and window_alias (from the banner) are filled in.
                    if (!windowModeJson.has("window_behind_mode")) {
                        windowModeJson.put("window_behind_mode", true);
                    }
                    if (!windowModeJson.has("window_alias")) {
                        windowModeJson.put("window_alias", WindowAliasUtils.getWindowAlias(airShipBannerData));
                    }
                    String paramsJson = flutterDeeplink.getParams();
                    JSONObject paramsObject = !TextUtils.isEmpty(paramsJson) ? new JSONObject(paramsJson) : new JSONObject();
                    // Replaces the string form of window_mode with the nested JSON object before
                    // the deeplink is rebuilt.
                    paramsObject.remove("window_mode");
                    paramsObject.put("window_mode", windowModeJson);
                    flutterDeeplink.setParams(paramsObject.toString());
                    // On any exception the url keeps its resolved value, and only a log line
                    // records the failure.
                    url = ((DeeplinkManager) DeeplinkManager.getInstance()).buildDeeplink(flutterDeeplink.getType(),
                            flutterDeeplink.getHost(), flutterDeeplink.getPath(), JsonMapParser.toMap(paramsObject),
                            flutterDeeplink.isEncoded(), flutterDeeplink.getExtraParams());
                } catch (Exception e) {
                    ULog.e("AirShipRouterManager", "auto-completion flutter deeplink error.");
                }
            }
            params.tabId = url;
            // Appends the URI-encoded biz id as airship_biz_id, but only when both the url and the
            // biz id are non-empty.
            if (!TextUtils.isEmpty(params.tabId) && !TextUtils.isEmpty(airShipBannerData.getBizId())) {
                params.tabId = URLUtil.addParam(params.tabId, "airship_biz_id", Uri.encode(airShipBannerData.getBizId()), true);
            }

            Map<String, String> map = ReaderUrlParams.parseParams(params.tabId);
            // When the url carries no parsed params, a fixed default style map is used; a
            // non-empty parsed map is kept as-is.
            if (map.size() == 0) {
                map = new HashMap<>();
                map.put("BACK_BTN_STYLE", "0");
                map.put("TOOLBAR_STYLE", "1");
                map.put("qk_enable_gesture", "false");
                map.put("LK_CAN_CLOSE_WINDOW_BY_BACK", "1");
                map.put("W_EXIT_ANI", "0");
            }
            // These two keys are set in both cases, overriding any values parsed from the url.
            map.put("WINDOW_BEHIND", "1");
            map.put("W_ENTER_ANI", "0");
            // The banner's window alias becomes the referrer, the same alias the reuse scan above
            // matches on.
            params.referrer = WindowAliasUtils.getWindowAlias(airShipBannerData);
            params.pageType = 1;
            params.isBookmarked = true;
            params.extraParams = map;

            MessageBus.getInstance().dispatchMessage(MessageDef.LOAD_URL, 0, 0, params);
        });
    }

    /**
     * Acts only when the window just below the top is a web window showing the home page or no
     * page, or is a search page window.
     */
    private void pushFakeHomePageWithWindowBehind(AirShipBannerData airShipBannerData) {
        if (!AirShipCmsSettings.isEnabled()) {
            return;
        }
        StackWindowManager windowManager = (StackWindowManager) getWindowManager();
        AbsWindow topWindow = windowManager.getTopWindow();
        AbsWindow window = windowManager.getWindowBelow(topWindow);
        if (!((window instanceof WebWindow)
                && (((WebWindow) window).isInHomePage() || ((WebWindow) window).isNonePage()))) {
            if (!(window instanceof SearchPageWindow)) {
                return;
            }
        }
        // Mutates the caller's banner to position "home" before the spm is built from it.
        airShipBannerData.setPosition("home");
        AirShipSpmBuilder builder = new AirShipSpmBuilder(airShipBannerData);
        int displayWithSpace = AirShipUtils.getPercentHeight(airShipBannerData);
        String spm = builder.build();
        Map<String, Object> fakeParams = new HashMap<>();
        // The payload map carries the banner's height percentage under "displayWithSpace" and the
        // built spm under "spm".
        fakeParams.put("displayWithSpace", displayWithSpace);
        fakeParams.put("spm", spm);
        MessageBus.getInstance().postMessage(MessageDef.MSG_OPEN_FAKE_HOMEPAGE_WINDOW, 0, 0, fakeParams);
    }

    /**
     * Records an open-window stat with the entry type and whether a new stack was created, then
     * builds the window and pushes it.
     */
    private void pushAirShipWindow(AirShipBannerData airShipWindowConfig, boolean isNewWindowStack) {
        ULog.i(TAG, "open airship new window");
        String entry = airShipWindowConfig.getEntryType().value();
        Map<String, String> statParam = new HashMap<>();
        statParam.put("ev_ct", "airship");
        statParam.put("entry", entry);
        statParam.put("is_new_window_stack", isNewWindowStack ? "1" : "0");
        StatAgent.trackEvent(null, 19999,
                "airship_open_window",
                null, null, null,
                statParam);
        Contract.AirShipWindowView airShipWindow = createAirShipWindow(airShipWindowConfig);
        getWindowManager().pushWindow((AbsWindow) airShipWindow, false);
    }

    private void openAirShipWindowForParam(WebWindowParams webWindowParams) {
        AirShipBannerData data = AirShipBannerData.create(webWindowParams.tabId);
        data.setWebParams(webWindowParams);
        openAirShipWindow(data);
    }

    /**
     * Only LOAD_FROM_SOURCE_02 requests can ask for a new stack. For example, a push request
     * arriving with an article web page on top sets isNewWindowStack, caches the config and
     * requests a stack. With the home page on top, or no top window at all, the window is pushed
     * directly.
     */
    private void openAirShipWindow(AirShipBannerData airShipWindowConfig) {
        boolean isNewWindowStack = false;
        WindowManager windowManager = getWindowManager();
        if (windowManager != null && airShipWindowConfig != null
                && airShipWindowConfig.getWebParams() != null
                && airShipWindowConfig.getWebParams().loadFromWhere == WebWindowParams.LOAD_FROM_SOURCE_02) {
            AbsWindow topWindow = windowManager.getTopWindow();
            // A new window stack is used unless the top window is a home page or an empty page
            if (topWindow != null) {
                isNewWindowStack = true;
                if (topWindow instanceof WebWindow) {
                    if (((WebWindow) topWindow).isInHomePage() || ((WebWindow) topWindow).isNonePage()) {
                        isNewWindowStack = false;
                    }
                }
            }
            if (isNewWindowStack) {
                ULog.i(TAG, "notify create new window stack");
                pushCacheAirShipWindowConfig = airShipWindowConfig;
                String entry = pushCacheAirShipWindowConfig.getEntryType().value();
                Map<String, String> statParam = new HashMap<>();
                statParam.put("ev_ct", "airship");
                statParam.put("entry", entry);
                StatAgent.trackEvent(null, 19999,
                        "airship_new_window_stack",
                        null, null, null,
                        statParam);
                openAirShipWindowWithNewWindowStack();
            }
        }

        if (!isNewWindowStack) {
            // While PushDispatcher is active and no stack exists yet, the config is only cached.
            // The finish handler pushes it only if it is a LOAD_FROM_SOURCE_02 request.
            if (!PushDispatcher.isActive()) {
                pushAirShipWindow(airShipWindowConfig, false);
            } else {
                if (getWindowManager().getStackCount() > 0) {
                    pushAirShipWindow(airShipWindowConfig, false);
                } else {
                    pushCacheAirShipWindowConfig = airShipWindowConfig;
                }
            }
        }
        // A display feedback task is posted 300 ms later whenever a biz id exists, including when
        // the window itself is still deferred.
        String behavior = IntegrateConsumeType.QUARK_AIRSHIP_DISPLAY.getDesc();
        String bizId = airShipWindowConfig != null && airShipWindowConfig.getBizId() != null ? airShipWindowConfig.getBizId() : "";
        long timeStamp = System.currentTimeMillis();
        String spaceId = "homepage";
        String serviceType = "quark_admin";
        String extra = "";
        if (!TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(behavior)) {
            ThreadManager.postDelayed(new ConsumeFeedbackTask(timeStamp, bizId, extra, behavior, spaceId, serviceType), 300);
        }
    }

    /**
     * onMessage reacts to CREATE_NEW_WINDOW_STACK_FINISH by pushing the cached config.
     */
    private void openAirShipWindowWithNewWindowStack() {
        Message msg = Message.obtain();
        msg.what = MessageDef.CREATE_WEBWINDOW_IN_NEW_STACK;
        msg.obj = true;
        MessageBus.getInstance().sendMessage(msg);
    }

    /**
     * Pops when an airship window is on top. Otherwise it removes the most recently registered
     * view that is still alive; a cleared last reference removes nothing.
     */
    private void popAirshipWindow() {
        AbsWindow topWindow = getWindowManager().getTopWindow();
        if (topWindow instanceof AirShipWindow) {
            getWindowManager().popWindow(true);
        } else {
            if (mAirShipWindowRefs.size() > 0) {
                WeakReference<Contract.AirShipWindowView> viewWeakReference = mAirShipWindowRefs.get(mAirShipWindowRefs.size() - 1);
                if (viewWeakReference != null
                        && viewWeakReference.get() != null) {
                    Contract.AirShipWindowView airShipWindowView = viewWeakReference.get();
                    getWindowManager().removeWindow((AbsWindow) airShipWindowView);
                }
            }
        }
    }

    /**
     * Each window gets its own presenter that holds this controller and the window manager, and is
     * added to mAirShipWindowRefs.
     */
    public Contract.AirShipWindowView createAirShipWindow(AirShipBannerData airShipBannerData) {
        Contract.AirShipWindowView airShipWindowView = new AirShipWindow(getContext(), airShipBannerData);
        airShipWindowView.setPresenter(
                new AirShipWindowPresenter(getContext(), this, airShipWindowView, getWindowManager())
        );
        registerPresenter(airShipWindowView);
        return airShipWindowView;
    }

    private void registerPresenter(Contract.AirShipWindowView airShipWindowView) {
        // Skips adding when the same view instance is already held, so each view appears at most
        // once.
        for (int i = 0; i < mAirShipWindowRefs.size(); i++) {
            WeakReference<Contract.AirShipWindowView> weakReference = mAirShipWindowRefs.get(i);
            if (weakReference != null && weakReference.get() == airShipWindowView) {
                return;
            }
        }
        mAirShipWindowRefs.add(new WeakReference<>(airShipWindowView));
    }

    public void unRegisterPresenter(Contract.AirShipWindowView airShipWindowView) {
        int targetIndex = -1;
        // Removes only the first entry holding this exact instance; an unknown view leaves the
        // list unchanged.
        for (int i = 0; i < mAirShipWindowRefs.size(); i++) {
            WeakReference<Contract.AirShipWindowView> weakReference = mAirShipWindowRefs.get(i);
            if (weakReference != null && weakReference.get() == airShipWindowView) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex >= 0) {
            mAirShipWindowRefs.remove(targetIndex);
        }
    }

    public AirShipRouterManager getRouterManager() {
        return mRouterManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);
        mRouterManager = new AirShipRouterManager();
        getWindowManager().addWindowListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        // Accepts either raw WebWindowParams, which are wrapped into banner data, or ready banner
        // data; any other payload is ignored.
        if (msgId == MessageDef.MSG_OPEN_AIRSHIP_WINDOW) {
            Object object = msg.obj;
            if (object instanceof WebWindowParams) {
                openAirShipWindowForParam((WebWindowParams) object);
            } else if (object instanceof AirShipBannerData) {
                openAirShipWindow((AirShipBannerData) object);
            }
        } else if (msgId == MessageDef.MSG_OPEN_AIRSHIP_WINDOW_BEHIND) {
            if (msg.obj == null || !(msg.obj instanceof AirShipBannerData)) {
                return;
            }
            pushWindowBehind((AirShipBannerData) msg.obj);
        } else if (msgId == MessageDef.CREATE_NEW_WINDOW_STACK_FINISH) {
            boolean isPush = pushCacheAirShipWindowConfig != null
                    && pushCacheAirShipWindowConfig.getWebParams() != null
                    && pushCacheAirShipWindowConfig.getWebParams().loadFromWhere
                    == WebWindowParams.LOAD_FROM_SOURCE_02;
            if (isPush) {
                pushAirShipWindow(pushCacheAirShipWindowConfig, true);
            } else {
                ULog.i(TAG, "pushCacheAirShipWindowConfig is null or not push event");
            }
            // Cleared in both branches so that a stale config is never pushed by a later stack
            // creation.
            pushCacheAirShipWindowConfig = null;
        } else if (msgId == MessageDef.MSG_CLOSE_AIRSHIP_WINDOW) {
            popAirshipWindow();
        } else if (msgId == MessageDef.MSG_GOTOP_AIRSHIP_WINDOW) {
            gotoTopAirshipWindow();
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        if (msgId == NotificationDef.N_THEME_CHANGE) {
            onThemeChanged();
        } else if (msgId == NotificationDef.WEBVIEW_CLOSE_BRADAVAN) {
            // Records whether this notification is being handled on the main looper.
            Logger2.setMainThreadOnly(Looper.getMainLooper() == Looper.myLooper());
            WindowManager windowManager = getWindowManager();
            AirShipWindow airShipWindow = null;
            if (null != windowManager) {
                AbsWindow tmpWindow = windowManager.getTopWindow();
                // Walks down from the top window to the nearest airship window, if any.
                while (tmpWindow != null) {
                    if (tmpWindow instanceof AirShipWindow) {
                        airShipWindow = (AirShipWindow) tmpWindow;
                        break;
                    }
                    tmpWindow = windowManager.getWindowBelow(tmpWindow);
                }
            }
            // Closes the picture view only when the content is an airship web view whose callback
            // reports it can close.
            if (airShipWindow != null
                    && airShipWindow.getAirShipContainer().getContentView() instanceof AirShipContentWebView
                    && ((PictureViewCallback) ((AirShipContentWebView) airShipWindow.getAirShipContainer().getContentView()).getPictureViewCallback()).canClose()) {
                ((PictureViewCallback) ((AirShipContentWebView) airShipWindow.getAirShipContainer().getContentView()).getPictureViewCallback()).close();
            }
        }else if (msg.what == NotificationDef.N_FOREGROUND_CHANGE) {
            // Cleared references are skipped; the current value of RuntimeSettings.sIsForeground
            // decides whether each live view gets onForeground or onBackground.
            for (int i = 0; i < mAirShipWindowRefs.size(); i++) {
                WeakReference<Contract.AirShipWindowView> weakReference = mAirShipWindowRefs.get(i);
                if (weakReference != null) {
                    Contract.AirShipWindowView view = weakReference.get();
                    if (view != null) {
                        if (RuntimeSettings.sIsForeground) {
                            view.onForeground();
                        } else {
                            view.onBackground();
                        }
                    }
                }
            }
        }
    }

    /**
     * Visits every window in each stack, and the intercept hook forwards each one to
     * applyThemeToWindow; the change hook does nothing.
     */
    private void onThemeChanged() {
        WindowEnvironment env = getEnv();
        WindowStackController windowStackController = (WindowStackController) env.getStackController();
        int stackSize = windowStackController.getStackSize();
        for (int index = 0; index < stackSize; index++) {
            getEnv().getWindowManager().forEachWindowInStack(index, new WindowInterceptor() {
                @Override
                public void interceptWindowBack(AbsWindow window) {
                    applyThemeToWindow(window);
                }

                @Override
                public void interceptWindowChange(AbsWindow window, boolean traceless) {
                }
            });
        }
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow outWindow, AbsWindow inWindow, boolean isFast) {
        // Only a pop that reveals an airship window is recorded, held weakly so the window can
        // still be collected.
        if (type != SwitchType.Pop || !(inWindow instanceof AirShipWindow)) {
            return;
        }
        mLastAirShipWindow = new WeakReference<>((AirShipWindow) inWindow);
    }

    @Override
    public void onPrePushWindow(AbsWindow oldWindow, AbsWindow newWindow, boolean fast) {

    }

    /**
     * A static nested class keeps no reference to the controller. On success it posts LOAD_URL
     * with a map whose "url" key holds the clicked URL.
     */
    static class AirShipGotoTopCallback implements AirShipResultCallback<String> {

        @Override
        public void onSuccess(String clickUrl) {
            Map<String, String> params = new HashMap<>();
            params.put("url", clickUrl);
            MessageBus.getInstance().postMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
    }
}
