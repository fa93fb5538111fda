/*
 * Routes bus messages and notifications about web windows into calls on the window manager and the
 * stack controller. onMessage handles creation, loading, navigation and lookups, and hands every
 * other message to handleWindowRequest; results go back through answer, either to a ValueCallback
 * in msg.obj or by replacing msg.obj. State shared across calls: the main window that carries the
 * home page layer, one page rendered ahead, windows hidden under ids, and weak sets of windows
 * whose page took back or share over. The switch listener is registered on the first window
 * creation, and onSwitch moves the single home page view to the window on screen and pauses and
 * resumes pages.
 */
package com.alrivik.feature.webwindow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.EditText;

import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.webcore.WebCoreInit;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.deeplink.DeeplinkRouter;
import appconfig.AppConfig;
import messaging.MessageBus;
import messaging.NotificationCenter;
import ui.windowstack.WindowStackController;

/**
 * The browser's web windows. It makes the main window with the home page (CREATE_MAIN_WEBWINDOW)
 * and the windows of new stacks, loads addresses (LOAD_URL with a WebWindowParams whose tabId is
 * the address, or a plain String; search result addresses go to the search window), goes back,
 * forward, home and reloads, answers which window is where (by window id, web view id, address,
 * the current one), and applies the page's requests about its window (status bar, swipe back,
 * screen orientation, keep the screen on, taking over back and share, pages rendered ahead,
 * windows hidden for a while). The back key on a web window goes back in the page, then to the
 * window below; the page may take it over. Window switches are watched to tell whether a web
 * window became visible or hidden.
 */
public class WebController extends BaseController implements WindowCallBacks {

    /**
     * AppConfig keys written by the menu and setting messages in handleWindowRequest; each holds a
     * boolean except the crash recovery key, which holds an address.
     */
    private static final String KEY_MENU_BLUE_DOT = "main_menu_blue_dot_show";
    private static final String KEY_MENU_USERCENTER_TIPS = "main_menu_usercenter_tips_show";
    private static final String KEY_MENU_ANIM = "main_menu_anim_show";
    private static final String KEY_SHORTCUT_MENU = "setting_shortcut_menu_enabled";
    private static final String KEY_SNIFF_ENABLED = "setting_sniff_enabled";
    private static final String KEY_CRASH_RECOVERY_URL = "webview_crash_recovery_url";
    /**
     * Event names sent to a page through its web view's sendEvent, when the page took the matching
     * action over or a message is forwarded to it.
     */
    private static final String EVENT_GO_BACK = "QKEVT_OnTriggerGoBack";
    private static final String EVENT_SHARE = "QKEVT_OnTriggerShare";
    private static final String EVENT_SHARE_LONG_PIC = "QKEVT_OnTriggerShareWebLongPic";
    private static final String EVENT_MESSAGE = "QKEVT_OnReceiveMessage";

    /**
     * The window that carries the home page layer, made by createMainWindow or
     * insertMainWindowToRoot and reused while it is not destroyed.
     */
    private WebWindow mMainWindow;
    /**
     * At most one page is rendered ahead: preload sets the window and its address together, and
     * switchToPreload or dropPreload clear them together.
     */
    private WebWindow mPreloadWindow;
    private String mPreloadUrl;
    /**
     * Windows taken off screen by hideWindow, keyed by the caller's id; each one is later
     * reopened, destroyed on request, or destroyed in onDestroy.
     */
    private final Map<String, WebWindow> mHiddenWindows = new HashMap<>();
    /**
     * Windows whose page took over back, share or long-picture share. Backed by WeakHashMap, so
     * being in a set does not keep a window from being garbage collected.
     */
    private final Set<WebWindow> mBackTakenOver = Collections.newSetFromMap(new WeakHashMap<>());
    private final Set<WebWindow> mShareTakenOver = Collections.newSetFromMap(new WeakHashMap<>());
    private final Set<WebWindow> mLongPicTakenOver = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Guards ensureSwitchListener, so the listener is added to the window manager only once.
     */
    private boolean mSwitchListenerAdded;
    /**
     * Set by WEBVIEW_ENABLE_BACK_OPTIMIZATION; while true, goBack pops windows without animation.
     * It starts false.
     */
    private boolean mBackOptimization;
    /**
     * The visibility last broadcast by onSwitch; a new broadcast goes out only when this value
     * changes.
     */
    private boolean mCurrentWebVisible;

    // =========================================================================================
    // the window filters and the switch listener of this package call these
    // =========================================================================================

    /** The toolbar may have become fixed or free: the window lays its page out again. */
    static boolean refreshToolbarFixStatus(AbsWindow window) {
        if (window instanceof WebWindow && !((WebWindow) window).isDestroyed()) {
            window.requestLayout();
        }
        // Returning false lets findWindow go on to the next window, so every window in every stack
        // is refreshed.
        return false;
    }

    /** The deep think state changed: the address bar shows the page's address again. */
    static boolean refreshAddressBarForDeepThink(AbsWindow window) {
        if (window instanceof WebWindow) {
            WebWindow web = (WebWindow) window;
            // On the home page, or without an address bar, the bar is left as it is.
            if (web.getAddressBar() != null && !web.isInHomePage()) {
                web.getAddressBar().setUrl(web.getUrl());
            }
        }
        return false;
    }

    /** Hands a notification to the page of the window, as a message event. */
    static boolean handleWindowNotification(int windowType, Object argument, AbsWindow window) {
        if (!(window instanceof WebWindow)) {
            return false;
        }
        WebViewWrapper webView = ((WebWindow) window).getWebView();
        if (webView == null) {
            return false;
        }
        // The page receives {"type": the notification id, "data": the argument as text}, with an
        // empty string for a null argument.
        JSONObject data = new JSONObject();
        try {
            data.put("type", windowType);
            data.put("data", argument == null ? "" : String.valueOf(argument));
        } catch (JSONException ignored) {
        }
        webView.sendEvent(EVENT_MESSAGE, data);
        return false;
    }

    /** Applies the theme to the window's page; the first window showing the home page is kept. */
    @SuppressWarnings("unchecked")
    static boolean captureHomeAndNotifyTheme(AtomicReference webControllerRef, AbsWindow window) {
        if (!(window instanceof WebWindow)) {
            return false;
        }
        WebWindow web = (WebWindow) window;
        // Only an empty reference is filled, so among windows on their home page the first one met
        // in findWindow's walk order is kept.
        if (web.isInHomePage() && webControllerRef != null && webControllerRef.get() == null) {
            webControllerRef.set(web);
        }
        WebViewWrapper webView = web.getWebView();
        if (webView != null) {
            webView.onThemeChanged();
        }
        return false;
    }

    /** A window was pushed, popped or a stack switched. */
    static void onWindowSwitched(WebController controller, SwitchType type, AbsWindow current,
                                 AbsWindow leaving, boolean traceless) {
        if (controller != null) {
            controller.onSwitch(type, current, leaving);
        }
    }

    /**
     * Order: pause the page being left, move the shared home page to the new window, then resume
     * its page, so only the window on screen runs its page.
     */
    private void onSwitch(SwitchType type, AbsWindow current, AbsWindow leaving) {
        // A window that is both leaving and current is not paused; the notification path passes
        // null as the leaving window.
        if (leaving instanceof WebWindow && leaving != current) {
            WebViewWrapper webView = ((WebWindow) leaving).getWebView();
            if (webView != null) {
                webView.onPause();
            }
        }
        giveHome(current);
        if (current instanceof WebWindow) {
            WebViewWrapper webView = ((WebWindow) current).getWebView();
            if (webView != null) {
                webView.onResume();
            }
        }
        // Example: a web window on its home page counts as hidden, so moving from a page to home
        // broadcasts GONE once, and a second switch between home pages broadcasts nothing.
        boolean webVisible = current instanceof WebWindow && !((WebWindow) current).isInHomePage();
        if (webVisible != mCurrentWebVisible) {
            mCurrentWebVisible = webVisible;
            NotificationCenter.getInstance().broadcastWithArg(NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED,
                    webVisible ? View.VISIBLE : View.GONE);
        }
        // Only SwitchStack, Insert and Remove report the stack count; a Push, as sent from
        // onNotification, does not.
        if (type == SwitchType.SwitchStack || type == SwitchType.Insert || type == SwitchType.Remove) {
            WindowManager2 wm = getWindowManager();
            if (wm != null) {
                NotificationCenter.getInstance().broadcastWithArg(NotificationDef.MSG_ON_WINDOW_STACK_COUNT_CHANGE,
                        wm.getWindowStackCount());
            }
        }
    }

    // =========================================================================================
    // windows
    // =========================================================================================

    private void ensureSwitchListener() {
        WindowManager2 wm = getWindowManager();
        // The flag is set only when a window manager exists, so registration is tried again on
        // later window creations while it is null.
        if (!mSwitchListenerAdded && wm != null) {
            mSwitchListenerAdded = true;
            wm.addWindowSwitchListener(new WindowSwitchListener(this));
        }
    }

    /** A web window; with the home page when asked and the home page is free to take. */
    private WebWindow createWebWindow(boolean withHome) {
        // Without a context no window is made and null is returned; every caller checks for it.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        ensureSwitchListener();
        HomePageLayer homeLayer = null;
        if (withHome) {
            // The home page is fetched synchronously over the message bus; if the answer is not a
            // View, the window is made without a home layer.
            Object home = MessageBus.getInstance().sendMessageSync(MessageDef.CREATE_HOMEPAGE);
            if (home instanceof View) {
                homeLayer = new HomePageLayer(context);
                takeHome(homeLayer, (View) home);
            }
        }
        WebWindow window = new WebWindow(context, new WebWindowPresenter(), homeLayer);
        // Every web window gets this controller as its callbacks, so its back key and exit events
        // land in onWindowKeyEvent and onWindowExitEvent.
        window.setWindowCallBacks(this);
        return window;
    }

    /** The shared home page goes to the window's home layer, when it is a web window with one. */
    private static void giveHome(AbsWindow window) {
        // A window without a home layer is skipped, and the home page stays where it is.
        if (window instanceof WebWindow && ((WebWindow) window).getHomePageLayer() != null) {
            Object home = MessageBus.getInstance().sendMessageSync(MessageDef.CREATE_HOMEPAGE);
            if (home instanceof View) {
                takeHome(((WebWindow) window).getHomePageLayer(), (View) home);
            }
        }
    }

    /** One home page serves every window: the layer on screen takes it from the window that showed it. */
    private static void takeHome(HomePageLayer layer, View home) {
        // Nothing happens when the layer already holds the home page. Otherwise it is detached
        // from its old parent first, since an Android view can have only one parent, and added at
        // index 0 so it lies beneath the layer's other children.
        if (home.getParent() != layer) {
            if (home.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) home.getParent()).removeView(home);
            }
            layer.addView(home, 0);
        }
    }

    private void createMainWindow() {
        WindowManager2 wm = getWindowManager();
        // Does nothing while a live main window exists, so CREATE_MAIN_WEBWINDOW can be sent again
        // and answers the same window.
        if (wm == null || (mMainWindow != null && !mMainWindow.isDestroyed())) {
            return;
        }
        mMainWindow = createWebWindow(true);
        WindowStackController stacks = getWindowStackManager();
        // With no stack yet, the window starts one through the stack controller; otherwise it is
        // pushed onto the current stack without animation. Either way it shows the home page, so
        // the web visibility is set to false.
        if (mMainWindow != null && stacks != null && wm.getWindowStackCount() == 0) {
            // The first stack is one of the windows page's stacks too.
            stacks.addWindow(mMainWindow, false);
            mCurrentWebVisible = false;
        } else if (mMainWindow != null) {
            wm.pushWindow(mMainWindow, false);
            mCurrentWebVisible = false;
        }
    }

    /** Puts the main window under the other windows of the current stack. */
    private void insertMainWindowToRoot() {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        AbsWindow root = wm.getCurrentRootWindow();
        // A root that already has a home layer needs nothing.
        if (root instanceof WebWindow && ((WebWindow) root).getHomePageLayer() != null) {
            return;
        }
        // The main window is reused only when it is alive and has no parent; otherwise a new
        // window is made and becomes the main window.
        WebWindow window = mMainWindow != null && !mMainWindow.isDestroyed() && mMainWindow.getParent() == null
                ? mMainWindow : createWebWindow(true);
        if (window != null) {
            mMainWindow = window;
            // Position 0 of the current stack puts it beneath every window already there.
            wm.insertWindowToStack(wm.getCurrentWindowStackIndex(), 0, window, false);
        }
    }

    /** A new stack with a web window; foreground puts it in front. */
    private WebWindow createWindowInNewStack(boolean foreground) {
        WindowStackController stacks = getWindowStackManager();
        WebWindow window = createWebWindow(true);
        if (window == null) {
            return null;
        }
        // Without a stack controller the window is pushed onto the current stack instead, whatever
        // foreground says.
        if (stacks == null) {
            WindowManager2 wm = getWindowManager();
            if (wm != null) {
                wm.pushWindow(window, false);
            }
            return window;
        }
        AbsWindow current = getWindowManager() == null ? null : getWindowManager().getCurrentWindow();
        // The new stack follows the traceless mode of the window shown now.
        boolean traceless = current != null && current.isTracelessModel();
        if (foreground) {
            stacks.insertWindow(window, traceless);
        } else {
            window.setOpenInBackground(true);
            stacks.addWindow(window, traceless);
            // The home page stays on the visible window; the background one takes it when shown.
            giveHome(current);
        }
        return window;
    }

    /**
     * A visitor that always returns false makes findWindow visit every window; the notification
     * handlers rely on that.
     */
    private interface WindowVisitor {
        /** True stops the walk. */
        boolean visit(AbsWindow window);
    }

    /** Walks every window of every stack, top of each stack first. */
    private AbsWindow findWindow(WindowVisitor visitor) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return null;
        }
        // Stacks are visited in index order and each stack from its highest index down. Example:
        // stacks [A, B] and [C] are visited B, A, C. The first window the visitor accepts is
        // returned; null when none does or there is no window manager.
        int stacks = wm.getWindowStackCount();
        for (int i = 0; i < stacks; i++) {
            WindowStack stack = wm.getWindowStack(i);
            if (stack == null) {
                continue;
            }
            for (int j = stack.getWindowCount() - 1; j >= 0; j--) {
                AbsWindow window = stack.getWindowAt(j);
                if (window != null && visitor.visit(window)) {
                    return window;
                }
            }
        }
        return null;
    }

    private WebWindow currentWebWindow() {
        WindowManager2 wm = getWindowManager();
        AbsWindow current = wm == null ? null : wm.getCurrentWindow();
        // Only the window shown now; null when it is not a WebWindow.
        return current instanceof WebWindow ? (WebWindow) current : null;
    }

    /** The highest web window of the current stack. */
    private WebWindow topWebWindow() {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return null;
        }
        int index = wm.getCurrentWindowStackIndex();
        // An index outside the stacks falls back to the shown window.
        WindowStack stack = index < 0 || index >= wm.getWindowStackCount() ? null : wm.getWindowStack(index);
        if (stack == null) {
            return currentWebWindow();
        }
        // Windows that are not web windows are skipped, so a web window under one is still found;
        // null when the stack holds none.
        for (int j = stack.getWindowCount() - 1; j >= 0; j--) {
            AbsWindow window = stack.getWindowAt(j);
            if (window instanceof WebWindow) {
                return (WebWindow) window;
            }
        }
        return null;
    }

    // =========================================================================================
    // loading
    // =========================================================================================

    private static String urlOf(WebWindowParams params) {
        if (params == null) {
            return null;
        }
        // The first non-empty of tabId, curUrl, url and searchUrl wins. Example: tabId empty,
        // curUrl "a", url "b" gives "a".
        if (!TextUtils.isEmpty(params.tabId)) {
            return params.tabId;
        }
        if (!TextUtils.isEmpty(params.curUrl)) {
            return params.curUrl;
        }
        // A search carries its results address as searchUrl (the search page, the history list).
        return !TextUtils.isEmpty(params.url) ? params.url : params.searchUrl;
    }

    /** Loads the address; answers the window it went to. */
    private WebWindow load(WebWindowParams params) {
        String url = urlOf(params);
        WindowManager2 wm = getWindowManager();
        if (TextUtils.isEmpty(url) || wm == null) {
            return null;
        }
        // The chosen address is written back as tabId, and as url when that is empty, so the
        // loading window and later readers of the params see the same address.
        params.tabId = url;
        if (TextUtils.isEmpty(params.url)) {
            params.url = url;
        }
        // When the deep link router says it can handle the address, or the search web helper takes
        // it, nothing loads here and null is returned.
        if (((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(url)
                || SearchWebHelper.tryOpenSearchWeb(params, wm.getCurrentWindowStackIndex(), null)) {
            return null;
        }
        // A load before any main window creates it first, so a home window lies under whatever
        // opens.
        if (mMainWindow == null) {
            createMainWindow();
        }
        WebWindow current = currentWebWindow();
        WebWindow target;
        // Cases: a page on screen is replaced unless the load comes from outside; a none page is
        // reused even for an outside load; the home page, any other window, or an outside load
        // over a page gets a new window pushed with animation.
        if (current != null && !current.isInHomePage() && !current.isNonePage() && !params.isFromExternal) {
            // A page is showing: the address replaces it in the same window.
            target = current;
        } else if (current != null && current.isNonePage()) {
            target = current;
        } else {
            // From the home page or another kind of window a new web window opens above, so back
            // returns to where the user was.
            target = createWebWindow(false);
            if (target == null) {
                return null;
            }
            wm.pushWindow(target, true);
        }
        target.loadUrl(params, null);
        // The opener hears of the web view only after loadUrl, once the target window has one.
        notifyWebViewReady(params, target);
        return target;
    }

    /** The opener that set params.webViewCallback hears of the window's web view once it exists. */
    private static void notifyWebViewReady(WebWindowParams params, WebWindow window) {
        // Nothing is sent when either the callback or the web view is missing.
        if (params.webViewCallback != null && window.getWebView() != null) {
            params.webViewCallback.onWebViewReady(window.getWebView());
        }
    }

    private void loadInBackground(WebWindowParams params) {
        String url = urlOf(params);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindow window = createWindowInNewStack(false);
        if (window != null) {
            // Unlike load, url is always overwritten with the chosen address here.
            params.tabId = url;
            params.url = url;
            window.loadUrl(params, null);
            notifyWebViewReady(params, window);
        }
    }

    private void goBack(WebWindow window) {
        if (window == null) {
            return;
        }
        // The before-back broadcast goes out even when the window then cannot go anywhere.
        NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_BEFORE_WEBVIEW_GO_BACK);
        // Page history comes first; only when it is empty does back leave the window.
        if (window.canGoBack()) {
            window.goBack();
            NotificationCenter.getInstance().broadcast(NotificationDef.N_PAGE_GO_BACK);
            return;
        }
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        // The root window is never popped: back from it goes home, which may put the main window
        // beneath it.
        if (window == wm.getCurrentRootWindow()) {
            goHome();
        } else {
            // The popped window is taken out of the back-taken-over set.
            mBackTakenOver.remove(window);
            // With the back optimization on, the window goes without its animation.
            wm.popWindow(!mBackOptimization);
            NotificationCenter.getInstance().broadcast(NotificationDef.N_PAGE_GO_BACK);
        }
    }

    /** Back to the window at the root of the current stack, the home page when it has one. */
    private void goHome() {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_BEFORE_WEBVIEW_GO_TO_HOME);
        AbsWindow root = wm.getCurrentRootWindow();
        // A root without a home layer first gets the main window inserted beneath it, so popping
        // to the root ends on a home page.
        if (!(root instanceof WebWindow) || ((WebWindow) root).getHomePageLayer() == null) {
            insertMainWindowToRoot();
        }
        wm.popToRootWindow(true);
        NotificationCenter.getInstance().broadcast(NotificationDef.N_PAGE_GO_TO_HOME);
    }

    // =========================================================================================
    // messages
    // =========================================================================================

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(int what, Message msg) {
        // obj is null when msg is null; each branch checks the type it needs.
        Object obj = msg == null ? null : msg.obj;
        WindowManager2 wm = getWindowManager();
        if (what == MessageDef.CREATE_MAIN_WEBWINDOW) {
            createMainWindow();
            // answer hands the window to a ValueCallback found in msg.obj, or puts it into msg.obj
            // for a synchronous sender.
            answer(msg, mMainWindow);
        } else if (what == MessageDef.CREATE_WEBWINDOW_IN_NEW_STACK) {
            // Foreground unless obj is Boolean false; null or any other object means foreground.
            answer(msg, createWindowInNewStack(!(obj instanceof Boolean) || (Boolean) obj));
        } else if (what == MessageDef.INSERT_MAIN_WEBWINDOW_TO_ROOT) {
            insertMainWindowToRoot();
        } else if (what == MessageDef.MSG_CREATE_WEB_WINDOW || what == MessageDef.MSG_CREATE_PRERENDER_WEB_WINDOW) {
            WebWindow window = createWebWindow(false);
            // A prerender window is only flagged to open in background; it is not pushed here.
            if (what == MessageDef.MSG_CREATE_PRERENDER_WEB_WINDOW && window != null) {
                window.setOpenInBackground(true);
            }
            answer(msg, window);
        } else if (what == MessageDef.MSG_INIT_WEB_WINDOW_PRERENDER) {
            WebViewWarmUpManager.getInstance();
        } else if (what == MessageDef.MSG_INIT_WEBCORE) {
            WebCoreInit.ensureInit();
        } else if (what == MessageDef.LOAD_URL || what == MessageDef.LOAD_URL_BY_URLONLY
                || what == MessageDef.MSG_WEB_SAP_LOAD_NEW_URL) {
            // A String, a Bundle or JSONObject with "url", an Object[] with a String first, or
            // WebWindowParams are accepted; any other shape loads nothing.
            WebWindowParams params = toParams(obj);
            if (params != null) {
                // answerIfSync leaves msg.obj as the params, so the sender keeps them.
                answerIfSync(msg, load(params));
            }
        } else if (what == MessageDef.LOAD_URL_IN_BACKGROUND_OPEN) {
            WebWindowParams params = toParams(obj);
            if (params != null) {
                loadInBackground(params);
            }
        } else if (what == MessageDef.GO_BACKWARD) {
            goBack(topWebWindow());
        } else if (what == MessageDef.CAN_GO_BACKWARD) {
            WebWindow window = topWebWindow();
            // True when the page can go back or the window sits above the root, the same cases in
            // which goBack moves; false without a top web window.
            answer(msg, window != null && (window.canGoBack() || (wm != null && window != wm.getCurrentRootWindow())));
        } else if (what == MessageDef.GO_FORWARD) {
            WebWindow window = topWebWindow();
            // Forward moves only within the page history; windows never move forward.
            if (window != null && window.canGoForward() && window.getWebView() != null) {
                window.getWebView().goForward();
                NotificationCenter.getInstance().broadcast(NotificationDef.N_PAGE_GO_FORWARD);
            }
        } else if (what == MessageDef.CAN_GO_FORWARD) {
            WebWindow window = topWebWindow();
            answer(msg, window != null && window.canGoForward());
        } else if (what == MessageDef.RELOAD_URL) {
            WebWindow window = topWebWindow();
            // Only pages reload; a window on its home page is left alone.
            if (window != null && !window.isInHomePage()) {
                window.refresh();
            }
        } else if (what == MessageDef.GO_HOME) {
            goHome();
        } else if (what == MessageDef.CURRENT_WINDOW_IS_IN_WEB) {
            WebWindow window = currentWebWindow();
            answer(msg, window != null && !window.isInHomePage() && !window.isNonePage());
        } else if (what == MessageDef.CURRENT_WINDOW_IS_IN_HOME) {
            WebWindow window = currentWebWindow();
            answer(msg, window != null && window.isInHomePage());
        } else if (what == MessageDef.MSG_GET_CURRENT_WEBWINDOW) {
            answer(msg, currentWebWindow());
        } else if (what == MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW) {
            answer(msg, topWebWindow());
        } else if (what == MessageDef.MSG_GET_WEBWINDOW_BY_ID || what == MessageDef.MSG_GET_WINDOW_BY_ID) {
            // The id is msg.arg1, or 0 when msg is null. MSG_GET_WINDOW_BY_ID accepts any kind of
            // window, the web variant only web windows; the first match in walk order is answered.
            final int id = msg == null ? 0 : msg.arg1;
            final boolean webOnly = what == MessageDef.MSG_GET_WEBWINDOW_BY_ID;
            answer(msg, findWindow(w -> w.getID() == id && (!webOnly || w instanceof WebWindow)));
        } else if (what == MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID) {
            final int id = msg == null ? 0 : msg.arg1;
            answer(msg, findWindow(w -> w instanceof WebWindow && ((WebWindow) w).getWebViewId() == id));
        } else if (what == MessageDef.MSG_GET_WEBWINDOW_BY_URL) {
            // The address is obj itself or the first element of an Object[]; a window must carry
            // exactly that address. An empty address answers null.
            String url = obj instanceof String ? (String) obj : obj instanceof Object[] && ((Object[]) obj).length > 0
                    ? String.valueOf(((Object[]) obj)[0]) : null;
            answer(msg, TextUtils.isEmpty(url) ? null
                    : findWindow(w -> w instanceof WebWindow && TextUtils.equals(((WebWindow) w).getUrl(), url)));
        } else if (what == MessageDef.SHARE_CURRENT_PAGE) {
            shareCurrentPage();
        } else if (what == MessageDef.CURRENT_PAGE_ADD_TO_BOOKMARK) {
            WebWindow window = topWebWindow();
            if (window != null && !window.isInHomePage()) {
                // The bookmark add of the page shown (CollectPanelController's MSG_ADD_TO_BOOKMARK).
                Bundle page = new Bundle();
                page.putString("TITLE", window.getTitle());
                page.putString("URL", window.getUrl());
                // The request is sent asynchronously with the page's TITLE and URL in a Bundle.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_TO_BOOKMARK, 0, 0, page);
            }
        } else if (what == MessageDef.SHOW_WEBWINDOW_BANNER) {
            WebWindow window = topWebWindow();
            // The banner is obj itself or the first element of an Object[]; anything else is
            // ignored.
            View banner = obj instanceof View ? (View) obj
                    : obj instanceof Object[] && ((Object[]) obj).length > 0 && ((Object[]) obj)[0] instanceof View
                    ? (View) ((Object[]) obj)[0] : null;
            if (window != null && banner != null) {
                window.addBannerView(banner);
            }
        } else {
            // Every other message goes to handleWindowRequest; ones it does not know fall through
            // with no effect.
            handleWindowRequest(what, msg);
        }
    }

    /** The page's and the features' requests about a window. */
    @SuppressWarnings("unchecked")
    private void handleWindowRequest(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        WindowManager2 wm = getWindowManager();
        Activity activity = getActivity();
        if (what == MessageDef.MSG_POP_WINDOW) {
            if (wm != null) {
                // Animated unless a Bundle carries enable_ani false.
                wm.popWindow(animate(obj));
            }
        } else if (what == MessageDef.MSG_POP_TO_ROOT_WINDOW) {
            if (wm != null) {
                wm.popToRootWindow(animate(obj));
            }
        } else if (what == MessageDef.MSG_POP_TARGET_WINDOW) {
            popToTarget(obj);
        } else if (what == MessageDef.MSG_CLOSE_WEB_PAGE) {
            WebWindow window = topWebWindow();
            // Above the root, the top web window is removed with animation; the root window
            // instead goes home and is never removed.
            if (window != null && wm != null && window != wm.getCurrentRootWindow()) {
                wm.removeWindow(window, true);
            } else if (window != null) {
                goHome();
            }
        } else if (what == MessageDef.MSG_GO_BACK_TARGET_PAGE) {
            goBackToTarget(obj);
        } else if (what == MessageDef.MSG_ENABLE_SWIPE_BACK) {
            // Bundle "enable", default true, or a Boolean; any other obj enables the gesture.
            boolean enable = obj instanceof Bundle ? ((Bundle) obj).getBoolean("enable", true)
                    : !(obj instanceof Boolean) || (Boolean) obj;
            WebWindow window = topWebWindow();
            if (window != null) {
                window.setEnableSwipeGesture(enable);
            }
        } else if (what == MessageDef.MSG_BIZ_TAKE_OVER_BACK_EVENT) {
            // windowOf picks the window by Bundle windowId or falls back to the top web window.
            // Only the back set is ever emptied, when goBack or an exit pops the window.
            WebWindow window = windowOf(obj);
            if (window != null) {
                mBackTakenOver.add(window);
            }
        } else if (what == MessageDef.MSG_BIZ_TAKE_OVER_SHARE_EVENT) {
            WebWindow window = windowOf(obj);
            if (window != null) {
                mShareTakenOver.add(window);
            }
        } else if (what == MessageDef.MSG_BIZ_TAKE_OVER_SHARE_WEB_LONG_PIC_EVENT) {
            WebWindow window = windowOf(obj);
            if (window != null) {
                mLongPicTakenOver.add(window);
            }
        } else if (what == MessageDef.MSG_SET_BIZ_WINDOW_STATUSBAR_COLOR) {
            WebWindow window = topWebWindow();
            if (window != null && obj instanceof Bundle) {
                // The colour is the Bundle's "color" int, 0 when the key is missing; invalidate
                // redraws the window with it.
                window.getStatusBarParam().setStatusBarColor(((Bundle) obj).getInt("color"));
                window.invalidate();
            }
        } else if (what == MessageDef.MSG_SET_WINDOW_STATUSBAR_FOREGROUND_COLOR) {
            WebWindow window = topWebWindow();
            if (window != null && obj instanceof Bundle) {
                // A light foreground goes with dark bars, and the other way round.
                window.getStatusBarParam().setDarkFont(!isLight(((Bundle) obj).getInt("color")));
                window.invalidate();
            }
        } else if (what == MessageDef.MSG_SET_WINDOW_ADDRESSBAR_FOREGROUND_COLOR) {
            WebWindow window = topWebWindow();
            if (window != null && obj instanceof Bundle && window.getAddressBar() != null) {
                window.getAddressBar().setForegroundColor(((Bundle) obj).getInt("color"));
            }
        } else if (what == MessageDef.MSG_SET_BIZ_WINDOW_STATUSBAR_MODE) {
            WebWindow window = topWebWindow();
            if (window != null) {
                // The style is msg.arg1 as given, 0 when msg is null.
                window.getStatusBarParam().style = msg == null ? 0 : msg.arg1;
                window.invalidate();
            }
        } else if (what == MessageDef.MSG_CUR_WINDOW_KEEP_SCREEN_ON) {
            if (activity != null) {
                // A Boolean obj wins; otherwise arg1 == 1 means on. The flag is on the activity's
                // window, so it holds for every window until cleared.
                boolean on = obj instanceof Boolean ? (Boolean) obj : msg != null && msg.arg1 == 1;
                if (on) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        } else if (what == MessageDef.MSG_ROTATE_SCREEN_SYNC) {
            if (activity != null) {
                // arg1 == 1 locks sensor landscape and any other value portrait; there is no
                // unlocked choice here.
                activity.setRequestedOrientation(msg != null && msg.arg1 == 1
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (what == MessageDef.MSG_SET_WEBWINDOW_LANDSCAPE_FULL_SCREEN || what == MessageDef.MSG_SET_WEBWINDOW_SCREEN_STYLE) {
            // Here arg2, not arg1, selects landscape; landscape also sets full screen and portrait
            // clears it.
            boolean landscape = msg != null && msg.arg2 == 1;
            if (activity != null) {
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (landscape) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            // The callback always gets TRUE, even when there is no activity.
            if (obj instanceof ValueCallback) {
                ((ValueCallback<Object>) obj).onReceiveValue(Boolean.TRUE);
            }
        } else if (what == MessageDef.MSG_INPUT_ENHANCE_MOVE_CURSOR) {
            moveCursor(activity, obj, msg);
        } else if (what == MessageDef.MSG_HIDE_CURRENT_WEBWINDOW || what == MessageDef.MSG_SHOW_CURRENT_WEBWINDOW) {
            WebWindow window = currentWebWindow();
            if (window != null) {
                // INVISIBLE keeps the window's space in the layout, unlike GONE.
                window.setVisibility(what == MessageDef.MSG_SHOW_CURRENT_WEBWINDOW ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (what == MessageDef.MSG_HIDE_LOADING_WINDOW) {
            if (wm != null) {
                wm.setLoadingVisible(false);
            }
        } else if (what == MessageDef.WEBVIEW_ENABLE_BACK_OPTIMIZATION) {
            // Only Boolean false turns it off; null or any other obj turns it on.
            mBackOptimization = !(obj instanceof Boolean) || (Boolean) obj;
        } else if (what == MessageDef.MSG_SHOW_OR_HIDE_MENU_ANIM) {
            // The three menu flags are false unless obj is Boolean true; the shortcut menu below
            // is true unless Boolean false, and sniff changes only on a Boolean.
            AppConfig.getInstance().setBoolean(KEY_MENU_ANIM, obj instanceof Boolean && (Boolean) obj);
        } else if (what == MessageDef.SHOW_OR_HIDE_MAIN_MENU_BLUE_DOT) {
            AppConfig.getInstance().setBoolean(KEY_MENU_BLUE_DOT, obj instanceof Boolean && (Boolean) obj);
        } else if (what == MessageDef.SHOW_OR_HIDE_MAIN_MENU_USERCENTER_TIPS) {
            AppConfig.getInstance().setBoolean(KEY_MENU_USERCENTER_TIPS, obj instanceof Boolean && (Boolean) obj);
        } else if (what == MessageDef.MSG_SHORCUT_MENU_ENABLE_SWITCH) {
            AppConfig.getInstance().setBoolean(KEY_SHORTCUT_MENU, !(obj instanceof Boolean) || (Boolean) obj);
        } else if (what == MessageDef.MSG_SETTING_SNIFF_ENABLE_CHANGED) {
            if (obj instanceof Boolean) {
                AppConfig.getInstance().setBoolean(KEY_SNIFF_ENABLED, (Boolean) obj);
            }
        } else if (what == MessageDef.TRANSLATE_CURRENT_PAGE || what == MessageDef.MSG_TRANSLATE_CURRENT_PAGE) {
            translateCurrentPage();
        } else if (what == MessageDef.MSG_SEARCH_IN_PAGE) {
            WebWindow window = topWebWindow();
            // Both the wrapper and its browser view are needed; an empty or missing keyword opens
            // the askFindKeyword dialog instead.
            if (window != null && window.getWebView() != null && window.getWebView().getBrowserWebView() != null) {
                String keyword = obj instanceof String ? (String) obj : null;
                if (TextUtils.isEmpty(keyword)) {
                    askFindKeyword(window);
                } else {
                    window.getWebView().getBrowserWebView().findAllAsync(keyword);
                }
            }
        } else if (what == MessageDef.MSG_PRELOAD_PAGE) {
            // A String or any shape toParams accepts; urlOf gives null for null params, and
            // preload ignores an empty address.
            preload(obj instanceof String ? (String) obj : urlOf(toParams(obj)));
        } else if (what == MessageDef.MSG_SWITCH_TO_PRELOAD_PAGE) {
            // A non-String obj uses the current preload address, so the sender need not know it.
            answer(msg, switchToPreload(obj instanceof String ? (String) obj : mPreloadUrl));
        } else if (what == MessageDef.MSG_DISMISS_PRELOAD_PAGE) {
            // Without an address any preload is dropped; with one, only a preload of that address.
            if (!(obj instanceof String) || TextUtils.equals((String) obj, mPreloadUrl)) {
                dropPreload();
            }
        } else if (what == MessageDef.MSG_CHECK_PRELOAD_PAGE) {
            // True only for a live preload of exactly that address.
            answer(msg, mPreloadWindow != null && obj instanceof String && TextUtils.equals((String) obj, mPreloadUrl));
        } else if (what == MessageDef.MSG_CHECK_GET_PRELOAD_DATA) {
            answer(msg, mPreloadWindow != null ? mPreloadUrl : null);
        } else if (what == MessageDef.MSG_HIDE_WEB_WINDOW) {
            hideWindow(obj instanceof String ? (String) obj : null);
        } else if (what == MessageDef.MSG_REOPEN_HIDDEN_WEB_WINDOW) {
            reopenWindow(obj instanceof String ? (String) obj : null);
        } else if (what == MessageDef.MSG_DESTROY_HIDDEN_WEB_WINDOW) {
            // The entry is removed and its window destroyed; an unknown id does nothing.
            WebWindow hidden = obj instanceof String ? mHiddenWindows.remove((String) obj) : null;
            if (hidden != null) {
                hidden.destroy();
            }
        } else if (what == MessageDef.MSG_UPDATE_WEBVIEW_CRASH_RECOVERY_URL || what == MessageDef.MSG_UPDATE_CRASH_RECOVERY_INFO) {
            WebWindow window = topWebWindow();
            // Example: a String obj is stored as is; any other obj stores the top window's
            // address; nothing is stored when the result is empty.
            String url = obj instanceof String ? (String) obj : window != null ? window.getUrl() : null;
            if (!TextUtils.isEmpty(url)) {
                AppConfig.getInstance().setString(KEY_CRASH_RECOVERY_URL, url);
            }
        } else if (what == MessageDef.MSG_WEB_ADD_BIZ_FIELD) {
            addBizFields(obj);
        } else if (what == MessageDef.MSG_UPDATE_DELEGATE_WINDOW_INFO) {
            WebWindow window = topWebWindow();
            if (window != null) {
                // Default true: only Boolean false clears it.
                window.setDelegateWebPage(!(obj instanceof Boolean) || (Boolean) obj);
            }
        } else if (what == MessageDef.MSG_PRELOAD_APP) {
            // The window is added to a stack in the background; without a stack controller or an
            // AbsWindow obj nothing happens.
            if (obj instanceof AbsWindow && getWindowStackManager() != null) {
                ((AbsWindow) obj).setOpenInBackground(true);
                getWindowStackManager().addWindow((AbsWindow) obj, false);
            }
        } else if (what == MessageDef.MSG_DETACH_APP) {
            final int id = msg == null ? 0 : msg.arg1;
            // The first window with the id in any stack is removed without animation; the callback
            // learns whether one was found.
            AbsWindow window = findWindow(w -> w.getID() == id);
            if (window != null && wm != null) {
                wm.removeWindow(window, false);
            }
            if (obj instanceof ValueCallback) {
                ((ValueCallback<Object>) obj).onReceiveValue(window != null);
            }
        } else if (what == MessageDef.MSG_JSDK_CALLBACK) {
            WebWindow window = topWebWindow();
            if (window != null && window.getWebView() != null && obj instanceof JSONObject) {
                // A JSONObject obj is forwarded unchanged to the top page as a message event.
                window.getWebView().sendEvent(EVENT_MESSAGE, (JSONObject) obj);
            }
        }
    }

    // =========================================================================================
    // notifications
    // =========================================================================================

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE) {
            AtomicReference<AbsWindow> home = new AtomicReference<>();
            // The visitor returns false, so every window in every stack gets the theme.
            findWindow(w -> captureHomeAndNotifyTheme(home, w));
        } else if (what == NotificationDef.N_STATUSBAR_TOOLBAR_FIX_STATUS_CHANGED
                || what == NotificationDef.N_ON_RESET_TOOLBAR_STYLE || what == NotificationDef.N_ON_RESET_HOME_INDICATOR) {
            findWindow(WebController::refreshToolbarFixStatus);
        } else if (what == NotificationDef.N_DEEP_THINK_STATE_CHANGE) {
            findWindow(WebController::refreshAddressBarForDeepThink);
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS || what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS
                || what == NotificationDef.N_CHANGE_BLOCK_THIRD_PARTY_COOKIE || what == NotificationDef.N_INCOGNITO_MODE_CHANGED) {
            final int type = what;
            final Object argument = msg == null ? null : msg.obj;
            findWindow(w -> handleWindowNotification(type, argument, w));
        } else if (what == NotificationDef.N_REQUEST_LANDSCAPE) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (what == NotificationDef.WEBVIEW_CLOSE_BRADAVAN) {
            WebWindow window = topWebWindow();
            if (window != null) {
                window.removeTopLayer();
            }
        } else if (what == NotificationDef.N_ON_EXIT_MULTI_WINDOW || what == NotificationDef.MSG_ON_WINDOW_STACK_COUNT_CHANGE
                || what == NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED || what == NotificationDef.N_ON_HOMEPAGE_DISPLAY
                || what == NotificationDef.N_PAGE_GO_BACK || what == NotificationDef.N_PAGE_GO_FORWARD
                || what == NotificationDef.N_PAGE_FINISH) {
            WindowManager2 wm = getWindowManager();
            // These notifications re-run onSwitch as a Push with the shown window and no leaving
            // window: the shown window takes the home page, its page resumes, and the web
            // visibility is broadcast again only if it changed; no stack count is sent.
            onSwitch(SwitchType.Push, wm == null ? null : wm.getCurrentWindow(), null);
        } else if (what == NotificationDef.N_ON_BEFORE_WEBVIEW_GO_BACK || what == NotificationDef.N_ON_BEFORE_WEBVIEW_GO_TO_HOME) {
            // Going back or home throws away any page rendered ahead.
            dropPreload();
        }
    }

    // =========================================================================================
    // window callbacks of the web windows
    // =========================================================================================

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only back keys on web windows are handled; false leaves any other key to the caller.
        if (keyCode != KeyEvent.KEYCODE_BACK || !(window instanceof WebWindow)) {
            return false;
        }
        // Every non-up back event is answered true, so the work happens once, on the up event.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        WebWindow web = (WebWindow) window;
        // A page that took back over gets the go-back event instead and moves on its own.
        if (mBackTakenOver.contains(web) && web.getWebView() != null) {
            web.getWebView().sendEvent(EVENT_GO_BACK, new JSONObject());
            return true;
        }
        WindowManager2 wm = getWindowManager();
        // All three must hold at once: no page history, the root window, and the home page; every
        // other case goes through goBack.
        if (!web.canGoBack() && wm != null && web == wm.getCurrentRootWindow() && web.isInHomePage()) {
            // The home page of the bottom window: the activity decides (exit or background).
            return false;
        }
        goBack(web);
        return true;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        WindowManager2 wm = getWindowManager();
        WebWindow window = currentWebWindow();
        // The root window is never popped on exit; immediately skips the animation.
        if (wm != null && window != null && window != wm.getCurrentRootWindow()) {
            mBackTakenOver.remove(window);
            wm.popWindow(!immediately);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }

    @Override
    public void onDestroy() {
        // The preload and each hidden window are destroyed and the map emptied, so a later reopen
        // finds nothing.
        dropPreload();
        for (WebWindow window : mHiddenWindows.values()) {
            window.destroy();
        }
        mHiddenWindows.clear();
    }

    // =========================================================================================
    // helpers
    // =========================================================================================

    private static WebWindowParams toParams(Object obj) {
        // Params pass through as they are; every other accepted shape gives new params holding
        // only tabId, and null when no address is found.
        if (obj instanceof WebWindowParams) {
            return (WebWindowParams) obj;
        }
        String url = null;
        if (obj instanceof String) {
            url = (String) obj;
        } else if (obj instanceof Bundle) {
            url = ((Bundle) obj).getString("url");
        } else if (obj instanceof JSONObject) {
            url = ((JSONObject) obj).optString("url", null);
        } else if (obj instanceof Object[] && ((Object[]) obj).length > 0 && ((Object[]) obj)[0] instanceof String) {
            url = (String) ((Object[]) obj)[0];
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        return params;
    }

    /**
     * A non-Bundle always animates; a Bundle animates unless enable_ani is false.
     */
    private static boolean animate(Object obj) {
        return !(obj instanceof Bundle) || ((Bundle) obj).getBoolean("enable_ani", true);
    }

    private static boolean isLight(int color) {
        // Weighted brightness of the RGB bytes with weights 299, 587 and 114 per mille; alpha is
        // ignored. Example: 0xFF808080 gives 128, light; 0xFF7F7F7F gives 127, dark.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return (r * 299 + g * 587 + b * 114) / 1000 >= 128;
    }

    /** A Bundle with "windowId", else the top web window. */
    private WebWindow windowOf(Object obj) {
        // The windowId may match either a window id or a web view id; an absent or unmatched id
        // falls back to the top web window.
        if (obj instanceof Bundle && ((Bundle) obj).containsKey("windowId")) {
            final int id = ((Bundle) obj).getInt("windowId");
            AbsWindow window = findWindow(w -> w instanceof WebWindow && (w.getID() == id
                    || ((WebWindow) w).getWebViewId() == id));
            if (window instanceof WebWindow) {
                return (WebWindow) window;
            }
        }
        return topWebWindow();
    }

    /** Bundle{enable_ani, target_url, url_match_rule "0" equal / "1" prefix / "2" pattern}. */
    private void popToTarget(Object obj) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || !(obj instanceof Bundle)) {
            return;
        }
        Bundle extra = (Bundle) obj;
        final String target = extra.getString("target_url");
        final String rule = extra.getString("url_match_rule", "0");
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Pattern pattern = null;
        // Rule "2" compiles the target as a regex and an invalid one ends the request; any rule
        // value other than "1" or "2" compares for equality.
        if ("2".equals(rule)) {
            try {
                pattern = Pattern.compile(target);
            } catch (PatternSyntaxException e) {
                return;
            }
        }
        final Pattern finalPattern = pattern;
        AbsWindow match = findWindow(w -> {
            // Only web windows of the current stack count, and the walk goes top down, so the
            // highest match wins. Example target "abc": rule "0" matches only "abc", rule "1" also
            // "abcdef", rule "2" with find also "xabcx".
            if (!(w instanceof WebWindow) || !wm.isWindowInCurrentStack(w)) {
                return false;
            }
            String url = ((WebWindow) w).getUrl();
            if (url == null) {
                return false;
            }
            if (finalPattern != null) {
                return finalPattern.matcher(url).find();
            }
            return "1".equals(rule) ? url.startsWith(target) : url.equals(target);
        });
        if (match != null) {
            wm.popToWindow(match, animate(obj));
        }
    }

    /** JSONObject{webviewid, animate}: back to the window of that web view. */
    private void goBackToTarget(Object obj) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || !(obj instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) obj;
        // webviewid is compared as text with the decimal form of getWebViewId; "animate" defaults
        // to 1, and any other value pops without animation.
        final String id = json.optString("webviewid");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        AbsWindow match = findWindow(w -> w instanceof WebWindow
                && TextUtils.equals(String.valueOf(((WebWindow) w).getWebViewId()), id));
        if (match != null) {
            wm.popToWindow(match, json.optInt("animate", 1) == 1);
        }
    }

    private void moveCursor(Activity activity, Object obj, Message msg) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (!(focus instanceof EditText)) {
            return;
        }
        EditText edit = (EditText) focus;
        // The delta is an Integer obj, else msg.arg1, and the new position is clamped to the text.
        // Example: length 10, end 8, delta 5 gives 10; delta -20 gives 0.
        int delta = obj instanceof Integer ? (Integer) obj : msg == null ? 0 : msg.arg1;
        int position = Math.max(0, Math.min(edit.length(), edit.getSelectionEnd() + delta));
        edit.setSelection(position);
    }

    /** Asks for the text to find in the page and marks its matches. */
    private void askFindKeyword(final WebWindow window) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final EditText input = new EditText(activity);
        // The search button finds matches only when the text is not empty and the web view still
        // exists when it is pressed; cancel does nothing.
        input.setSingleLine(true);
        new android.app.AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(android.R.string.search_go, (dialog, which) -> {
                    String keyword = input.getText().toString();
                    if (!TextUtils.isEmpty(keyword) && window.getWebView() != null
                            && window.getWebView().getBrowserWebView() != null) {
                        window.getWebView().getBrowserWebView().findAllAsync(keyword);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void shareCurrentPage() {
        WebWindow window = topWebWindow();
        Activity activity = getActivity();
        if (window == null || activity == null || window.isInHomePage()) {
            return;
        }
        // A page that took share over gets the share event instead of the system share sheet.
        if (mShareTakenOver.contains(window) && window.getWebView() != null) {
            window.getWebView().sendEvent(EVENT_SHARE, new JSONObject());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String title = window.getTitle();
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: title "T" and address "u" give "T u"; an empty title gives the address alone.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? window.getUrl() : title + " " + window.getUrl());
        // The chooser uses the title as its heading; when no app can take the intent, nothing
        // happens.
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException ignored) {
            // No app can share text.
        }
    }

    /** Asks the page to share itself as a long picture when it took that over. */
    boolean shareLongPicture(WebWindow window) {
        if (window != null && mLongPicTakenOver.contains(window) && window.getWebView() != null) {
            window.getWebView().sendEvent(EVENT_SHARE_LONG_PIC, new JSONObject());
            return true;
        }
        return false;
    }

    /** The page is handed to the translate feature with its html. */
    private void translateCurrentPage() {
        final WebWindow window = topWebWindow();
        if (window == null || window.isInHomePage() || window.getWebView() == null) {
            return;
        }
        // The address is read before the asynchronous script, so the html is paired with the
        // address at the time of the request; both go out as String[]{html, url}.
        final String url = window.getUrl();
        window.getWebView().evaluateJavascript("document.documentElement.outerHTML", html ->
                MessageBus.getInstance().sendMessage(MessageDef.MSG_TRANSLATE_WEB, 0, 0, new String[]{html, url}));
    }

    private void preload(String url) {
        // The same address twice is ignored; a new one drops the earlier preload first, so at most
        // one exists.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, mPreloadUrl)) {
            return;
        }
        dropPreload();
        WebWindow window = createWebWindow(false);
        // If startPrerender refuses, the window is destroyed and no preload is recorded.
        if (window != null && window.startPrerender(url)) {
            mPreloadWindow = window;
            mPreloadUrl = url;
        } else if (window != null) {
            window.destroy();
        }
    }

    private WebWindow switchToPreload(String url) {
        WindowManager2 wm = getWindowManager();
        // A null url accepts any preload; a different address returns null and keeps the preload.
        if (mPreloadWindow == null || wm == null || (url != null && !TextUtils.equals(url, mPreloadUrl))) {
            return null;
        }
        WebWindow window = mPreloadWindow;
        String preloaded = mPreloadUrl;
        // The fields are cleared before showing, so a later dropPreload cannot destroy the window
        // now on screen.
        mPreloadWindow = null;
        mPreloadUrl = null;
        // When the prerendered page cannot be shown, the address loads the normal way.
        if (!window.showPrerender(preloaded, false, null)) {
            window.loadUrl(preloaded);
        }
        wm.pushWindow(window, true);
        window.onPrerenderShown();
        return window;
    }

    private void dropPreload() {
        if (mPreloadWindow != null) {
            mPreloadWindow.destroy();
        }
        mPreloadWindow = null;
        mPreloadUrl = null;
    }

    /** Takes the top web window off the screen but keeps it, under the id. */
    private void hideWindow(String id) {
        WindowManager2 wm = getWindowManager();
        WebWindow window = topWebWindow();
        // The root window is never hidden. Putting a different window under an id already in use
        // destroys the earlier one; putting the same window again keeps it.
        if (TextUtils.isEmpty(id) || wm == null || window == null || window == wm.getCurrentRootWindow()) {
            return;
        }
        WebWindow previous = mHiddenWindows.put(id, window);
        if (previous != null && previous != window) {
            previous.destroy();
        }
        wm.hideWindow(window, true);
    }

    private void reopenWindow(String id) {
        WindowManager2 wm = getWindowManager();
        WebWindow window = TextUtils.isEmpty(id) ? null : mHiddenWindows.remove(id);
        if (window == null || wm == null || window.isDestroyed()) {
            return;
        }
        // Unknown ids and destroyed windows are ignored; the window is detached from any parent it
        // still has before being pushed again.
        if (window.getParent() != null) {
            ((android.view.ViewGroup) window.getParent()).removeView(window);
        }
        wm.pushWindow(window, true);
    }

    /** JSONObject or Map of fields, kept on the top window as its extra parameters. */
    @SuppressWarnings("unchecked")
    private void addBizFields(Object obj) {
        WebWindow window = topWebWindow();
        if (window == null) {
            return;
        }
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            // The "fields" object is used when present, else the whole object; each value is
            // stored as text through optString.
            JSONObject fields = json.optJSONObject("fields") != null ? json.optJSONObject("fields") : json;
            java.util.Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                window.setExtraParam(key, fields.optString(key));
            }
        } else if (obj instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) obj).entrySet()) {
                // Null keys are skipped and null values stored as an empty string.
                if (entry.getKey() != null) {
                    window.setExtraParam(String.valueOf(entry.getKey()),
                            entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void answer(Message msg, Object value) {
        if (msg == null) {
            return;
        }
        // A ValueCallback in msg.obj gets the value; otherwise msg.obj is replaced so a
        // synchronous sender reads it back. A null msg gets nothing.
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }

    /** A load answers its window only to a callback; the params in msg.obj stay for the caller. */
    @SuppressWarnings("unchecked")
    private static void answerIfSync(Message msg, WebWindow window) {
        if (msg != null && msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(window);
        }
    }
}
