/*
 * Coordinates the home window. It builds one listener per configured page, builds each page's view
 * lazily when the pager asks for it, and routes tab clicks, deep links, back keys, notifications
 * and lifecycle events to those listeners and views. bindWindow must run first: it stores
 * homeWindow, creates the listeners, registers this object as lifecycle observer and bottom-bar
 * handler, and switches to the context's current page. It then either waits for the host binder
 * callback or finishes loading at once. Page changes go through switchPage, which updates
 * currentPage, hands parameters to the target listener and moves the window to the page's index.
 * Most methods first offer the call to the static dispatcher and skip their own body when it takes
 * it.
 */
package com.meltabex.homepage;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import bu.DefaultHostWindowBinder;
import bu.HostWindowBinder;
import bu.MarkdownConfig;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.view.SKUILifecycleAdapterView;
import com.meltabex.homepage.view.flutter.SKDefaultFlutterPagePresenter;
import com.meltabex.homepage.view.flutter.SKFlutterPageView;
import com.meltabex.homepage.view.main.SKMainPageViewB;
import com.meltabex.homepage.view.vpage.SKViewPager;
import com.meltabex.homepage.view.web.SKWebPageView;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.cameraasset.document.mainpage.BookShelfFeedLoadCallback;
import com.alrivik.feature.cameraasset.document.mainpage.MainPageDocPresenter;
import com.alrivik.feature.study.userop.NuPopManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import cu.HomeTabManager;

import logging.Logger2;

import hv.HybridPage;
import hv.HybridPagePresenter;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import sniffer.SnifferImageCallback;
import sniffer.SnifferImageLoader;

import homepage.HomepageWindowState;
import homepage.HomepageWindowListener;

import kv.HomeFeatureConfig;

import app.notification.PageEventIds;
import app.notification.NotificationIds;

import lu.AssetBatchRunnable;
import lu.IAccountPresenter;

import flutterloader.FlutterLoader;
import flutterloader.FlutterLoaderImpl;

import ou.ClickThrottle;

import page.PageContent;
import page.PageItem;

import qu.BackClickListener;
import bottombar.BottomBarItem;
import bottombar.BottomBarListener;

import ru.CustomFlutterPage;
import ru.CustomFlutterPagePresenter;

import sq.HomeConstants;

import bridge.BaseMetaCache;
import bridge.BridgeRegistry;
import com.alrivik.config.RuntimeSettings;

import su.FlutterPage;

import app.home.main.HomePagePresenter;
import app.home.main.NamedItem;
import app.home.main.WindowListener;
import app.home.main.ReselectablePageView;

import messaging.MessageBus;

/**
 * Presenter for the home window. It holds one WindowListener per configured PageItem, created in
 * bindWindow, and one PageContent per page, created the first time getPageView asks for it.
 * bindWindow must run before anything that casts or reads homeWindow.
 */
public class SKHomePagePresenter implements HomePresenter, DefaultLifecycleObserver,
        SKViewPager.PageProvider {

    /**
     * Comes from windowManager.getContext() and is passed to every page view and listener this
     * presenter builds.
     */
    @NonNull
    private final Context context;
    /**
     * Gets onReady from onEnter, onExit on window exit, and back keys that neither the current
     * page nor the default-page jump consume.
     */
    private final SKHomePageController.PresenterCallback controller;
    /**
     * Only used in bindWindow, where its bindHostWindow callback triggers finishLoad(true) for a
     * visible window.
     */
    private final HostWindowBinder docBridge;
    /**
     * Login state is updated from account notifications in onNotification. The same instance is
     * shared with the NamedItem listener, the Flutter loader and ClickThrottle.
     */
    private final IAccountPresenter accountPresenter;
    /**
     * One loader is shared by the hybrid and Flutter page listeners and released in onDestroy.
     */
    private final FlutterLoader bottomBarHelper;
    /**
     * Asked for a tip message by the task that scheduleTipLoad posts.
     */
    private final SnifferImageLoader tipManager;
    /**
     * Page to view wrapper. An entry is added the first time getPageView is called for that page's
     * index, and later calls reuse it.
     */
    private final HashMap<PageItem, PageContent> pageViews = new HashMap<>();
    /**
     * Page to listener, filled once per configured page in bindWindow. Notification, pop, resume
     * and display changes are fanned out over its values.
     */
    private final HashMap<PageItem, WindowListener> pagePresenters = new HashMap<>();
    private final SKHomeWindowContext windowContext;
    @NonNull
    private final WindowManager2 windowManager;
    /**
     * Read once in the constructor. The order of getPages() defines the index shared by the pager,
     * the bottom bar and setCurrentPage on the window.
     */
    private SKHomePageConfig pageConfig;
    private BookShelfFeedLoadCallback docPresenter;
    /**
     * Null until the first switchPage in bindWindow. While it is null, updateArgs delivers nothing
     * and back keys skip straight to the controller.
     */
    private PageItem currentPage;
    /**
     * Set by updateArgs and cleared on onResume. While set, its extras are merged into a default
     * Flutter listener when that page's view is first built.
     */
    private PageState2 pendingArgs;
    /**
     * Set by bindWindow and cast to SKHomePageWindow by most window calls, so those calls need
     * bindWindow to have run.
     */
    private HomeView homeWindow;
    /**
     * Only created when the bound window is an AbsWindow. onEnter skips the status check
     * otherwise.
     */
    private NuPopManager popManager;

    /**
     * Builds every helper eagerly. The page config is captured here, so later changes to the
     * context's config are not seen.
     */
    public SKHomePagePresenter(@NonNull WindowManager2 windowManager,
                               @NonNull SKHomeWindowContext windowContext,
                               @NonNull SKHomePageController.PresenterCallback controller) {
        this.context = windowManager.getContext();
        this.controller = controller;
        this.windowContext = windowContext;
        this.windowManager = windowManager;
        docPresenter = new MainPageDocPresenter();
        docBridge = new DefaultHostWindowBinder(windowContext, new MarkdownConfig(windowManager));
        pageConfig = windowContext.getHomePageConfig();
        accountPresenter = new AssetBatchRunnable();
        bottomBarHelper = new FlutterLoaderImpl(context, windowContext, accountPresenter);
        tipManager = new SnifferImageCallback();
        ClickThrottle.init(windowContext, accountPresenter);
    }

    /**
     * Static dispatcher. When InstrumentAPI.support accepts it for a method's key, that method
     * passes its receiver and arguments to surgeon$dispatch and returns that result instead of
     * running its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Plain map lookup of the listener made in bindWindow. Callers dereference the result
     * directly, so the page must be one of pageConfig's pages.
     */
    @NonNull
    private WindowListener getPagePresenter(PageItem page) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "26")) {
            return (WindowListener) iSurgeon.surgeon$dispatch("26", new Object[]{this, page});
        }
        return pagePresenters.get(page);
    }

    /**
     * The active flag is cleared first because scheduleTipLoad returns early while the context is
     * active. Without this the 800 ms tip request below would never be posted.
     */
    private void finishLoad(boolean finished) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(finished)});
            return;
        }
        SKHomeWindowContext ctx = windowContext;
        ctx.setActive(false);
        // Listeners are resumed only when the host window was actually bound. finishLoad(false)
        // still restores the overlay and schedules the tip.
        if (finished) {
            Iterator<WindowListener> it = pagePresenters.values().iterator();
            while (it.hasNext()) {
                it.next().onPageResumed();
            }
        }
        ((SKHomePageWindow) homeWindow).restoreOverlay();
        scheduleTipLoad(800L);
        // The visibility callback is read and called before ctx.clear(), which runs last.
        if (ctx.getVisibilityCallback() != null) {
            ctx.getVisibilityCallback().onReceiveValue(finished);
        }
        ctx.clear();
    }

    /**
     * The window's page state is refreshed for every page except the default one. Switching to the
     * second tab refreshes it, while returning to the default page does not.
     */
    private void setCurrentPage(PageItem page) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this, page});
            return;
        }
        currentPage = page;
        if (page != pageConfig.getDefaultPage()) {
            ((SKHomePageWindow) homeWindow).refreshPageState();
        }
    }

    /**
     * The active check happens when the task is scheduled, not when it runs. During bindWindow,
     * before finishLoad, the context is active and nothing is posted.
     */
    private void scheduleTipLoad(long delayMillis) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "4")) {
            if (windowContext.isActive()) {
                return;
            }
            final SKHomePagePresenter presenter = this;
            // Runs on ThreadManager queue 2 after the given delay: 800 ms from finishLoad and
            // onResume, 500 ms from a foreground change.
            ThreadManager.postDelayed(2, () -> {
                SnifferImageLoader loader = presenter.tipManager;
                ValueCallback<String> callback = message -> {
                    // An empty or null message shows nothing. Otherwise the sniffer view is shown
                    // for 5000 ms and the show is tracked.
                    if (!TextUtils.isEmpty(message)) {
                        ((SKHomePageWindow) presenter.homeWindow).showPhotoSnifferView(message, 5000L);
                        ClickThrottle.trackTipShow(presenter.windowContext);
                    }
                };
                ((SnifferImageCallback) loader).requestImage(callback);
            }, delayMillis);
            return;
        }
        // Reached only when the dispatcher accepts key "4". The normal path returns above.
        iSurgeon.surgeon$dispatch("4", new Object[]{this, Long.valueOf(delayMillis)});
    }

    /**
     * Switch to target page
     */
    private void switchPage(PageItem targetPage, @Nullable HashMap<String, Object> extraParams) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this, targetPage, extraParams});
            return;
        }
        // A request for the page already shown is dropped together with its parameters. updateArgs
        // avoids this by calling onReceiveParams itself when the target is current.
        if (targetPage == currentPage) {
            return;
        }
        Locale locale = Locale.CHINA;
        if (currentPage != null) {
            currentPage.getPageId();
        }
        targetPage.getPageId();
        // HomepageWindowState pages are reached only through the web bridge's account check, and
        // onPageSwitchResult finishes the switch. If such a page reports not visible, nothing
        // happens.
        boolean isWebPage = targetPage instanceof HomepageWindowState;
        if (isWebPage) {
            HomepageWindowState webTarget = (HomepageWindowState) targetPage;
            if (webTarget.isVisible()) {
                BridgeRegistry.getWebPageBridge().handleAccount(null, 
                    success -> onPageSwitchResult(SKHomePagePresenter.this, targetPage, extraParams, webTarget, success));
            }
        } else {
            // The lookup uses the old currentPage, so the outgoing view resets its pending resume
            // before currentPage moves to the target.
            PageContent currentView = pageViews.get(currentPage);
            if (currentView instanceof SKUILifecycleAdapterView) {
                ((SKUILifecycleAdapterView) currentView).resetResumePending();
            }
            // The page is made current before parameters are delivered, the bottom bar is shown
            // and the window is moved to the target's index in the config list.
            setCurrentPage(targetPage);
            targetPage.getPageId();
            int t = BaseMetaCache.version;
            getPagePresenter(targetPage).onReceiveParams(extraParams);
            showWindow(null);
            ((SKHomePageWindow) homeWindow).setCurrentPage(pageConfig.getPages().indexOf(targetPage));
        }
    }

    /**
     * Completes a web-page switch after the account check. A false result changes nothing, so the
     * previous page stays current.
     */
    public static void onPageSwitchResult(SKHomePagePresenter presenter, PageItem targetPage,
                                          HashMap<String, Object> extraParams,
                                          HomepageWindowState webTarget, Boolean loginResult) {
        if (loginResult) {
            PageContent currentView = presenter.pageViews.get(presenter.currentPage);
            if (currentView instanceof SKUILifecycleAdapterView) {
                ((SKUILifecycleAdapterView) currentView).resetResumePending();
            }
            presenter.setCurrentPage(targetPage);
            presenter.getPagePresenter(targetPage).onReceiveParams(extraParams);
            // An enabled web target opens a separate web window with tabId set to the page name
            // and pageType 1, and the pager does not move. Otherwise the pager is moved as in
            // switchPage.
            if (webTarget.isEnabled()) {
                ISurgeon iSurgeon = $surgeonFlag;
                // This dispatcher check comes after currentPage and the parameters have already
                // been applied, so only the window step is taken over.
                if (InstrumentAPI.support(iSurgeon, "15")) {
                    iSurgeon.surgeon$dispatch("15", new Object[]{presenter, webTarget});
                    return;
                }
                WebWindowParams params = new WebWindowParams();
                params.tabId = webTarget.getName();
                params.pageType = 1;
                BridgeRegistry.getWebPageBridge().showWindow(params, false);
            } else {
                presenter.showWindow(null);
                ((SKHomePageWindow) presenter.homeWindow).setCurrentPage(presenter.pageConfig.getPages().indexOf(targetPage));
            }
        }
    }

    /**
     * Only NamedItem pages react, and the view notified is the one for currentPage, not for the
     * page argument.
     */
    static void onTabReselected(SKHomePagePresenter presenter, PageItem page) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{presenter, page});
        } else if (page instanceof NamedItem) {
            PageContent currentView = presenter.pageViews.get(presenter.currentPage);
            if (currentView instanceof ReselectablePageView) {
                ((ReselectablePageView) currentView).onReselected();
            }
        }
    }

    /**
     * Hides the bottom bar and passes the callback through to the window.
     */
    @Override
    public void hideWindow(@Nullable ValueCallback<Boolean> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this, callback});
        } else {
            ((SKHomePageWindow) homeWindow).setBottomBarVisible(false, callback);
        }
    }

    @Override
    public void onDocPresenterRefresh() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "35")) {
            iSurgeon.surgeon$dispatch("35", new Object[]{this});
            return;
        }
        if (docPresenter != null) {
            ((MainPageDocPresenter) docPresenter).refresh();
        }
    }

    /**
     * "deeplink" is put first and extraParams are copied over it, so an extra entry with the key
     * "deeplink" replaces the given link. The switch is skipped if targetPage is already current.
     */
    @Override
    public void openDeepLink(@NonNull PageItem targetPage, @NonNull String deeplink,
                             @Nullable HashMap extraParams) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "28")) {
            iSurgeon.surgeon$dispatch("28", new Object[]{this, targetPage, deeplink, extraParams});
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("deeplink", deeplink);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        switchPage(targetPage, params);
    }

    /**
     * pageState is stored as pendingArgs even when null, which clears any earlier pending extras.
     */
    @Override
    public void updateArgs(@Nullable PageState2 pageState) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, pageState});
            return;
        }
        pendingArgs = pageState;
        if (pageState == null) {
            return;
        }
        // Target choice: the first page whose id equals pageState.pageId. If none matches, it is
        // currentPage, and if that is null too, the default page.
        PageItem target = currentPage;
        if (!TextUtils.isEmpty(pageState.pageId)) {
            Iterator<PageItem> it = pageConfig.getPages().iterator();
            while (it.hasNext()) {
                PageItem candidate = it.next();
                if (TextUtils.equals(candidate.getPageId(), pageState.pageId)) {
                    target = candidate;
                    break;
                }
            }
        }
        if (target == null) {
            target = pageConfig.getDefaultPage();
        }
        WindowListener presenter = getPagePresenter(target);
        HashMap<String, Object> params = new HashMap<>();
        // The state's own params are copied first, then "refresh" is forced to false and
        // "refresh_upload" set from hasPage, overriding any same-named entries.
        params.putAll(pageState.params);
        params.put("refresh", Boolean.FALSE);
        params.put("refresh_upload", pageState.hasPage);
        // Before bindWindow's first switch, currentPage is null and nothing is delivered.
        // pendingArgs still reaches a Flutter listener later through getPageView.
        if (currentPage != null) {
            if (currentPage == target) {
                presenter.onReceiveParams(params);
            } else {
                switchPage(target, params);
            }
        }
    }

    /**
     * Switches to the default page rather than reloading the current one. This is a no-op when the
     * default page is already current, and it returns true in both cases.
     */
    @Override
    public boolean refreshCurrentPage(@Nullable HashMap extraParams) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "29")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("29", new Object[]{this, extraParams})).booleanValue();
        }
        switchPage(pageConfig.getDefaultPage(), extraParams);
        return true;
    }

    /**
     * Scans from the last page to the first, so when two pages match, the later one in the config
     * wins. Returns null when none matches.
     */
    @Override
    public PageItem findPageByName(String pageId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "27")) {
            return (PageItem) iSurgeon.surgeon$dispatch("27", new Object[]{this, pageId});
        }
        List<PageItem> pages = pageConfig.getPages();
        for (int i = pages.size() - 1; i >= 0; i--) {
            PageItem page = pages.get(i);
            if (page.matches(pageId)) {
                return page;
            }
        }
        return null;
    }

    /**
     * Runs its body at most once: it returns while the context is active (still loading) or
     * already finished, and sets finished before doing any work.
     */
    @Override
    public void onEnter() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        SKHomeWindowContext ctx = windowContext;
        if (ctx.isActive() || ctx.isFinished()) {
            return;
        }
        // A paused context launches the pay entry with source "startup". Its callback turns off
        // the white overlay through showMemberPage.
        if (ctx.isPaused()) {
            PayEntryLauncher.INSTANCE.launchPay("startup", "", () -> {
                showMemberPage(SKHomePagePresenter.this);
            }, true, false);
        }
        ctx.setFinished(true);
        if (controller != null) {
            ((SKHomePageController.PresenterCallback) controller).onReady();
        }
        int[] displaySize = homeWindow.getPageDisplaySize();
        // Listeners get the display size only when both width and height are positive. A window
        // not yet measured reports zero and is skipped.
        if (displaySize[0] > 0 && displaySize[1] > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            dm.widthPixels = displaySize[0];
            dm.heightPixels = displaySize[1];
            Iterator<WindowListener> it = pagePresenters.values().iterator();
            while (it.hasNext()) {
                it.next().onDisplayChanged(dm);
            }
        }
        if (popManager != null) {
            popManager.checkNuStatus();
        }
    }

    /**
     * Logs the member page show and turns off the window's white overlay.
     */
    public static void showMemberPage(SKHomePagePresenter presenter) {
        ULog.i("MemberCenter", "member page show");
        ((SKHomePageWindow) presenter.homeWindow).enableWhiteOverlay(false);
    }

    @Override
    public void onNotification(int id, Message msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            iSurgeon.surgeon$dispatch("9", new Object[]{this, Integer.valueOf(id), msg});
            return;
        }
        // Each account notification sets the shared account presenter's state. A login also tells
        // the document presenter, and a profile change refreshes the profile.
        if (NotificationDef.ACCOUNT_LOGIN_SUCCESS == id) {
            ((AssetBatchRunnable) accountPresenter).setLoginState(CameraAccountManager.LoginState.LOGGED);
            if (docPresenter != null) {
                ((MainPageDocPresenter) docPresenter).onUserLoggedIn();
            }
        } else if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == id) {
            ((AssetBatchRunnable) accountPresenter).setLoginState(CameraAccountManager.LoginState.UNLOGGED);
        } else if (NotificationIds.ACCOUNT_STATE_CHANGED == id) {
            ((AssetBatchRunnable) accountPresenter).setLoginState(CameraAccountManager.getInstance().getLoginState());
        } else if (NotificationDef.N_FOREGROUND_CHANGE == id) {
            // A tip is scheduled only when the app is in the foreground and the home window's
            // lifecycle is RESUMED.
            if (RuntimeSettings.sIsForeground && homeWindow.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                scheduleTipLoad(500L);
            }
        } else if (NotificationDef.ACCOUNT_PROFILE_CHANGE == id) {
            ((AssetBatchRunnable) accountPresenter).refreshProfile();
        }
        // Every notification id, handled above or not, is then forwarded to all page listeners.
        for (WindowListener listener : pagePresenters.values()) {
            listener.onHandleMessage(id, msg);
        }
    }

    /**
     * Shows the bottom bar. switchPage calls this for non-web targets before moving the pager.
     */
    @Override
    public void showWindow(@Nullable ValueCallback<Boolean> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, callback});
        } else {
            ((SKHomePageWindow) homeWindow).setBottomBarVisible(true, callback);
        }
    }

    /**
     * pageIndex indexes pageConfig.getPages(), the same list getPageCount measures.
     */
    public View getPageView(int pageIndex) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "24")) {
            return (View) iSurgeon.surgeon$dispatch("24", new Object[]{this, Integer.valueOf(pageIndex)});
        }
        PageItem page = pageConfig.getPages().get(pageIndex);
        if (pageViews.get(page) != null) {
            PageContent view = pageViews.get(page);
            Objects.requireNonNull(view);
            return view.getContent();
        } else {
            Context ctx = context;
            PageContent viewWrapper = null;
            // The view class is chosen by page type: web, NamedItem or Flutter. Its lifecycle is
            // tied to the home window's lifecycle.
            if (page instanceof HomepageWindowState) {
                viewWrapper = new SKWebPageView(ctx, (HomepageWindowState) page, homeWindow.getLifecycle());
            } else if (page instanceof NamedItem) {
                viewWrapper = new SKMainPageViewB(ctx, (NamedItem) page, homeWindow.getLifecycle(), windowContext);
            } else if (page instanceof FlutterPage) {
                viewWrapper = new SKFlutterPageView(ctx, (FlutterPage) page, homeWindow.getLifecycle());
            } else {
                Logger2.logUnknownPageType();
            }
            // The wrapper is cached before the listener is attached, so any getPageView call after
            // this point reuses it.
            pageViews.put(page, viewWrapper);
            WindowListener presenter = getPagePresenter(page);
            // Pending extras from updateArgs are merged only into default Flutter listeners, and
            // only if onResume has not cleared them yet.
            if (presenter instanceof SKDefaultFlutterPagePresenter && pendingArgs != null) {
                ((SKDefaultFlutterPagePresenter) presenter).mergeData(pendingArgs.extras);
            }
            // The listener is attached to the view first, then the view is given the listener,
            // then a lifecycle observer tracks a page show on every resume of that view.
            presenter.onPresenterAttached(viewWrapper);
            viewWrapper.setPresenter(presenter);
            viewWrapper.getLifecycle().addObserver(new DefaultLifecycleObserver() {

                // The anonymous observer has its own dispatcher, checked with key "1".
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "1")) {
                        iSurgeon.surgeon$dispatch("1", new Object[]{this, owner});
                    } else {
                        ClickThrottle.trackPageShow(windowContext, page);
                    }
                }
            });
            return viewWrapper.getContent();
        }
    }

    public int getPageCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "23")) {
            return ((Integer) iSurgeon.surgeon$dispatch("23", new Object[]{this})).intValue();
        }
        // Same list and order as getPageView's index.
        return pageConfig.getPages().size();
    }

    /**
     * Does nothing beyond offering the call to the dispatcher.
     */
    @Override
    public void onContextMenuHide() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            iSurgeon.surgeon$dispatch("21", new Object[]{this});
        }
    }

    /**
     * Does nothing beyond offering the call to the dispatcher.
     */
    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "22")) {
            iSurgeon.surgeon$dispatch("22", new Object[]{this, item, data});
        }
    }

    /**
     * Does nothing beyond offering the call to the dispatcher.
     */
    @Override
    public void onContextMenuShow() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "20")) {
            iSurgeon.surgeon$dispatch("20", new Object[]{this});
        }
    }

    /**
     * Called because bindWindow registers this presenter on the home window's lifecycle. It
     * releases the shared Flutter loader.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "36")) {
            iSurgeon.surgeon$dispatch("36", new Object[]{this, owner});
            return;
        }
        if (bottomBarHelper != null) {
            ((FlutterLoaderImpl) bottomBarHelper).release();
        }
    }

    @Override
    public View onGetViewBehind(View sourceView) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return (View) iSurgeon.surgeon$dispatch("19", new Object[]{this, sourceView});
        }
        // sourceView is cast to AbsWindow, so it must be one.
        return windowManager.getViewBehind((AbsWindow) sourceView);
    }

    /**
     * Clearing pendingArgs stops views built after resume from getting stale extras. A tip is
     * scheduled 800 ms later.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            iSurgeon.surgeon$dispatch("14", new Object[]{this, owner});
            return;
        }
        pendingArgs = null;
        scheduleTipLoad(800L);
    }

    @Override
    public void onWindowExitEvent(boolean animated) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this, Boolean.valueOf(animated)});
        } else {
            ((SKHomePageController.PresenterCallback) controller).onExit(animated);
        }
    }

    /**
     * Only a released back key is handled, and every other key or action returns false. The
     * current page's listener gets the key first, then a non-default page jumps to the default
     * page, and otherwise the controller decides.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("18", new Object[]{this, window, Integer.valueOf(keyCode), event})).booleanValue();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (currentPage != null) {
                if (getPagePresenter(currentPage).onWindowKeyEvent(window, keyCode, event)) {
                    return true;
                }
                // Example: on the second tab with its listener declining, back goes to the default
                // page and is consumed. A second back on the default page goes to the controller.
                if (currentPage != pageConfig.getDefaultPage()) {
                    switchPage(pageConfig.getDefaultPage(), null);
                    return true;
                }
            }
            return ((SKHomePageController.PresenterCallback) controller).onBackKey(window, keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    public void onWindowPop() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            iSurgeon.surgeon$dispatch("13", new Object[]{this});
        } else if (pagePresenters != null && pagePresenters.size() > 0) {
            Iterator<WindowListener> it = pagePresenters.values().iterator();
            while (it.hasNext()) {
                it.next().onWindowPop();
            }
        }
    }

    /**
     * Does nothing beyond offering the call to the dispatcher.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            iSurgeon.surgeon$dispatch("17", new Object[]{this, window, Byte.valueOf(state)});
        }
    }

    @Override
    public boolean isCurrentWindow() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "33")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("33", new Object[]{this})).booleanValue();
        }
        // Reference comparison between the window manager's current window and the bound home
        // window.
        return windowManager.getCurrentWindow() == homeWindow;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    /**
     * Each page gets a listener by type, in config order. When the dispatcher accepts key "25" for
     * a page, no listener is stored for that page.
     */
    public void bindWindow(HomeView window) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, window});
            return;
        }
        // Must be set before the presenter loop, because HomePagePresenter takes homeWindow.
        homeWindow = window;
        SKHomePageConfig config = pageConfig;
        Iterator<PageItem> it = config.getPages().iterator();
        while (it.hasNext()) {
            final PageItem page = it.next();
            ISurgeon iSurgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon2, "25")) {
                iSurgeon2.surgeon$dispatch("25", new Object[]{this, page});
            } else {
                WindowListener presenter = null;
                if (page instanceof HomepageWindowState) {
                    presenter = new HomepageWindowListener();
                } else if (page instanceof NamedItem) {
                    presenter = new HomePagePresenter(windowContext, context, homeWindow, accountPresenter, (MainPageDocPresenter) docPresenter);
                } else if (page instanceof HybridPage) {
                    presenter = new HybridPagePresenter(context, (HybridPage) page, bottomBarHelper);
                } else if (page instanceof CustomFlutterPage) {
                    presenter = new CustomFlutterPagePresenter(context, (FlutterPage) page, bottomBarHelper);
                } else if (page instanceof FlutterPage) {
                    presenter = new SKDefaultFlutterPagePresenter(context, (FlutterPage) page, bottomBarHelper);
                } else {
                    Logger2.logUnknownPageType();
                }
                // Each new listener is told it was shown and then hidden, with this presenter as
                // the argument, before any page is switched to.
                if (presenter != null) {
                    presenter.onPageShown(this);
                    presenter.onPageHidden(this);
                }
                // Stored even when null for an unknown page type.
                pagePresenters.put(page, presenter);
            }
        }
        // The account presenter follows the window's lifecycle, and registering this object routes
        // onResume and onDestroy here.
        Lifecycle lifecycle = homeWindow.getLifecycle();
        ((AssetBatchRunnable) accountPresenter).bindLifecycle(lifecycle);
        homeWindow.getLifecycle().addObserver(this);
        ((SKHomePageWindow) homeWindow).setPageConfig(config, this);
        homeWindow.setPresenter(this);
        // Item clicks switch pages, track the click and select the same index in HomeTabManager's
        // tab controller. Reselects go to onTabReselected, and long clicks do nothing beyond the
        // dispatcher.
        homeWindow.setBottomBarListener(new BottomBarListener() {

            private static transient ISurgeon $surgeonFlag;

            public void onConventionClick() {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "3")) {
                    iSurgeon.surgeon$dispatch("3", new Object[]{this});
                    return;
                }
                BridgeRegistry.getWebPageBridge().openConvention();
                ClickThrottle.trackEntry(windowContext, "convention");
            }

            public void onItemClick(int pageIndex, BottomBarItem pageData) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "2")) {
                    iSurgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(pageIndex), pageData});
                    return;
                }
                PageItem routePage = pageConfig.getPages().get(pageIndex);
                switchPage(routePage, null);
                ClickThrottle.trackPageClick(windowContext, routePage);
                HomeTabManager.getInstance().getTabController().selectTab(pageIndex);
            }

            public void onItemReselect(int pageIndex, BottomBarItem pageData) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "4")) {
                    iSurgeon.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(pageIndex), pageData});
                    return;
                }
                PageItem reselectedPage = pageConfig.getPages().get(pageIndex);
                onTabReselected(SKHomePagePresenter.this, reselectedPage);
            }

            public void onItemLongClick(int pageIndex, BottomBarItem pageData) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "1")) {
                    iSurgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(pageIndex), pageData});
                }
            }
        });
        // A visible window stays active until finishLoad, which keeps scheduleTipLoad from posting
        // during startup.
        SKHomeWindowContext ctx = windowContext;
        if (ctx.isVisible()) {
            ctx.setActive(true);
        }
        // The first switch always runs the full path because currentPage is still null here.
        switchPage(ctx.getCurrentPage(), null);
        HomeFeatureConfig featureConfig = HomeFeatureConfig.instance;
        if (featureConfig.isEnabled()) {
            int raw = HomeConstants.value;
        }
        // For a visible window, finishing waits for the host binder callback. The callback ignores
        // its value, calls finishLoad(true) and posts HOME_WINDOW_READY only when the feature
        // config is disabled.
        if (ctx.isVisible()) {
            ValueCallback<Boolean> opCallback = success -> {
                finishLoad(true);
                if (!HomeFeatureConfig.instance.isEnabled()) {
                    MessageBus.getInstance().post(PageEventIds.HOME_WINDOW_READY);
                }
            };
            ((DefaultHostWindowBinder) docBridge).bindHostWindow(ctx.getHostWindow(), opCallback);
        } else {
            // A hidden window finishes at once without resuming listeners.
            finishLoad(false);
        }
        if (homeWindow instanceof AbsWindow) {
            popManager = new NuPopManager((AbsWindow) homeWindow);
        }
        if (docPresenter != null) {
            ((MainPageDocPresenter) docPresenter).bindView(window);
        }
        if (!featureConfig.isEnabled()) {
            int raw2 = HomeConstants.value;
        }
        // The back-click handler is built from the bottom bar's item views and the window. No
        // reference to it is kept here.
        new BackClickListener(homeWindow.getBottomBar().getItemViews(), homeWindow);
    }

    /**
     * An empty city is ignored. Otherwise the city goes to the web bridge, the window refreshes
     * its page state and the selection is tracked.
     */
    @Override
    public void onSelectCity(String city) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "32")) {
            iSurgeon.surgeon$dispatch("32", new Object[]{this, city});
        } else if (!TextUtils.isEmpty(city)) {
            BridgeRegistry.getWebPageBridge().selectCity(city);
            ((SKHomePageWindow) homeWindow).refreshPageState();
            ClickThrottle.trackCitySelect(windowContext);
        }
    }

    /**
     * Pauses the document presenter when one exists.
     */
    @Override
    public void onDocPresenterPause() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "34")) {
            iSurgeon.surgeon$dispatch("34", new Object[]{this});
        } else if (docPresenter != null) {
            ((MainPageDocPresenter) docPresenter).onPause();
        }
    }
}
