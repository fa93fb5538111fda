/*
 * Presents the home-page launcher grid and turns its callbacks (taps, long clicks, drags, edit
 * requests, bubble and Lottie events) into calls on NavigationController, message-bus posts, stats
 * and persisted widget state. The constructor picks one of two modes. When IntelligenceNaviHelper
 * reports the new style, a folder-aware adapter fed by a NavigationDataSnapshot drives the grid.
 * Otherwise a plain grid adapter fed by an IDataSource drives it, with an optional AI-tool
 * adapter. Most public methods first offer the call to the static ISurgeon handle through
 * InstrumentAPI.support with a string id, and run their own body only when that id is not
 * supported.
 */
package com.alrivik.feature.navigation;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.operation.ainavilottie.AiNaviLottieOperation;
import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.AiToolGridAdapter;
import com.alrivik.feature.navigation.view.AiToolWidget;
import com.alrivik.feature.navigation.view.AnimatingWidget;
import com.alrivik.feature.navigation.view.FolderAwareGridAdapter;
import com.alrivik.feature.navigation.view.HomepageMoreNavigationTipView;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.WidgetBottomBubble;
import com.alrivik.feature.navigation.view.WidgetFactory;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.navigation.view.state.EditingState;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.request.AdRequestParams;
import app.request.DeeplinkRouter;
import app.request.QkLinkHelper;

import contextmenu.ContextMenu;
import contextmenu.ContextMenuManager;

import launcher.EditTextCallback;
import launcher.LauncherGridView2;
import launcher.NavigationPresenterCallback;

import app.navi.BubbleLogger;
import app.navi.BubbleManager;
import app.navi.IntelligenceNaviHelper;
import app.navi.NaviBubbleLog;

import messaging.MessageBus;

import navigation.cms.icon.NavigationCmsHelper;
import navigation.cms.icon.NavigationDataSnapshot;
import navigation.dynamictool.DynamicToolManager;

import navistats.NavigationStatsReporter;

import app.search.feature.SearchStatHelper;

import weakref.CollectionUtils;

import cms.CmsConfig;

import fv2.KeyValueStore;

import appstatus.AppStatusHelper;

import util.StringUtils2;

import tooldispatch.ToolDispatchManager;

import navistate.NavigationStates;

/**
 * Abstract base for launcher presenters; subclasses can hook in through the protected members and
 * onViewReset. State is mutated from grid callbacks and from runnables posted to the UI thread, so
 * the code assumes single-threaded UI access.
 */
public abstract class LauncherViewPresenter implements NavigationPresenterCallback {
    /**
     * Static dispatch handle checked at the top of every method; while it is null or does not
     * support a method's id, the local body runs.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Receives forwarded clicks, drags and edit events; the presenter keeps no navigation logic of
     * its own for those.
     */
    protected final NavigationController controller;
    /**
     * The grid view this presenter drives; it is also cast to View to obtain a Context for the
     * WidgetFactory.
     */
    protected final LauncherGridView2 view;
    /**
     * Read by initLauncherGrid to decide whether the AI-tool adapter is created; it has no effect
     * in new-style mode.
     */
    protected boolean aiToolEnabled;
    /**
     * Set only by setDataSource in legacy mode; deleteWidget, the persist calls and
     * getFirstWidgetInfo skip their work while it is null, which is the case in new-style mode.
     */
    protected IDataSource dataSource;
    /**
     * Factory shared by every adapter created here, so it must exist before any adapter's
     * setWidgetFactory call.
     */
    protected WidgetFactory widgetCallback;
    /**
     * Legacy-mode adapter; stays null in new-style mode, which makes isGridEmpty and
     * openFirstWidget return false there.
     */
    protected LauncherGridAdapter gridAdapter;
    private LauncherGridAdapter aiToolAdapter;
    /**
     * New-style adapter; non-null only when the constructor took the new-style branch, so
     * refreshAdapter, syncAdapterData and setDataSource's new-style path do nothing otherwise.
     */
    private LauncherGridAdapter evoAdapter;
    /**
     * Timestamp of the last accepted or suppressed tap, shared by onWidgetOpened and
     * onWidgetTapped for an 800 ms debounce.
     */
    private long lastClickTime = 0L;
    /**
     * The most recent "more navigation" tip; reused by hideMoreTip and isMoreTipShowing, and
     * replaced each time showMoreNavigationTip runs.
     */
    private HomepageMoreNavigationTipView moreTipView;
    /**
     * Snapshot of new-style navigation widgets; add, delete, replace and sync operations do
     * nothing until setNavigationData stores a non-null value.
     */
    private NavigationDataSnapshot navigationData;
    /**
     * Time the current bubble was shown, set in displayBubble and consumed and cleared in
     * onBubbleDisplayed to measure how long it stayed up.
     */
    private long bubbleShowTime;

    /**
     * Registers itself on the grid, then builds the adapter set for the active mode. With dispatch
     * unsupported and the new style on, only the evo adapter and factory exist. Otherwise
     * initLauncherGrid creates the grid adapter and possibly the AI-tool adapter. When id "1" is
     * dispatched, no adapters are built here.
     */
    public LauncherViewPresenter(NavigationController navigationController, LauncherGridView2 launcherGridView,
                                 boolean aiToolEnabled) {
        this.controller = navigationController;
        this.view = launcherGridView;
        this.aiToolEnabled = aiToolEnabled;
        // The grid reports taps, edit mode and drags to this presenter.
        launcherGridView.setPresenter(this);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else if (IntelligenceNaviHelper.isNewStyleEnabled()) {
            // Logs the icon cache contents before the new-style adapter starts resolving icons.
            NaviIconCache.getInstance().logCacheFiles();
            LauncherGridAdapter adapter = new FolderAwareGridAdapter(10, launcherGridView);
            evoAdapter = adapter;
            // The factory is built before setWidgetFactory so the adapter can create widgets as
            // soon as it is attached to the view on the next line.
            widgetCallback = new WidgetFactory(((View) launcherGridView).getContext(), launcherGridView.getWidgetCallback());
            adapter.setWidgetFactory(widgetCallback);
            launcherGridView.setEvoNavigationAdapter(evoAdapter);
        } else {
            initLauncherGrid();
        }
    }

    /**
     * Only AI-tool widgets count. The click updates the operation fatigue date when the widget is
     * currently playing its ops animation or the ops layer is showing an operation for its bizId.
     * For any other widget type, including null, the method just logs false.
     */
    private void updateFatigueAfterClick(AbstractWidget widget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, widget});
            return;
        }
        // Each null check guards the chained calls that follow it; the ops-layer branch is
        // evaluated only when the animation flag is false.
        boolean toolIsShowOps = widget instanceof AiToolWidget && (widget.isOpsAnimShowing() || (view != null && view.getNaviOpsLayer() != null && widget.getWidgetInfo()!= null && view.getNaviOpsLayer().isShowingOps(widget.getWidgetInfo().getBizId())));
        ULog.i("HomeAiToolOperation", "updateFatigueDateAfterClick:" + toolIsShowOps);
        if (toolIsShowOps) {
            AiNaviLottieOperation.INSTANCE.updateFatigueDate(widget.getWidgetInfo().getBizId(), (AiToolWidget) widget, view);
        }
    }

    /**
     * Pulls the current home AI-tool widgets from HomePageAiToolManager; a null or empty list
     * leaves whatever AI data the view already shows unchanged.
     */
    private void refreshAiToolData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this});
            return;
        }
        ArrayList<WidgetInfo> homeWidget = HomePageAiToolManager.getInstance().getHomeWidgets();
        if (homeWidget != null && homeWidget.size() > 0) {
            view.setAiData(homeWidget);
        }
    }

    /**
     * Static so it can run from a delayed UI-thread lambda holding only the presenter. It does
     * nothing when the grid has no "more" widget. Otherwise it anchors a new tip on that widget,
     * adds it to the grid, schedules it to hide after 5000 ms and records the show statistic.
     */
    public static void showMoreNavigationTip(LauncherViewPresenter presenter) {
        LauncherGridView2 altasView = presenter.view;
        AbstractWidget moreWidget = altasView.getMoreWidget();
        if (moreWidget == null) {
            return;
        }
        presenter.moreTipView = new HomepageMoreNavigationTipView(AppContextHolder.getContext());
        presenter.moreTipView.bindAnchor(moreWidget, presenter.navigationData.getMoreNavigationData());
        altasView.addTipView(presenter.moreTipView);
        // The lambda reads presenter.moreTipView when it runs, so if another tip has replaced it
        // within the 5 seconds, the newer tip is the one hidden.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> presenter.moreTipView.setVisibility(View.GONE), 5000L);
        NavigationStat.statShowEditBox();
    }

    @Override
    public void onFolderWidgetClicked(WidgetInfo widgetInfo, AbstractWidget widget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, widgetInfo, widget});
            return;
        }
        if (IntelligenceNaviHelper.isNewStyleEnabled()) {
            MessageBus.getInstance().postMessage(MessageDef.MSG_OPEN_MORE_NAVI_WINDOW);
            NavigationStat.statWidgetClickDetail(widgetInfo, false, isMoreTipShowing());
        } else {
            controller.onFolderClicked(widgetInfo, widget);
        }
    }

    /**
     * Legacy setup, called from the constructor. The factory has to be assigned before
     * initAiToolAdapter runs, because that method hands the same widgetCallback to the AI-tool
     * adapter.
     */
    protected void initLauncherGrid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        gridAdapter = new LauncherGridAdapter(10);
        widgetCallback = new WidgetFactory(((View) view).getContext(), view.getWidgetCallback());
        gridAdapter.setWidgetFactory(widgetCallback);
        view.setAdapter(gridAdapter);

        if(aiToolEnabled){
            initAiToolAdapter();
        }
    }

    public void onEnterPage() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "50")){
            surgeon.surgeon$dispatch("50", new Object[]{this});
            return;
        }
        view.onEnterPage();
    }

    /**
     * Handles a full reorder or removal made on the "more" page. It does nothing until
     * setNavigationData has supplied a snapshot. The change source is tagged "user_drag" before
     * replaceAll so the stats reporter attributes the change, then the tip is hidden and missing
     * icons are warmed.
     */
    public void replaceAllNavigation(List<WidgetInfo> allWidgets) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            surgeon.surgeon$dispatch("74", new Object[]{this, allWidgets});
            return;
        }
        NavigationCmsHelper.logEvo("用户更多页面删除拖动过导航 replaceAllNavigation");
        if (navigationData != null) {
            NavigationStatsReporter.setChangeSource("user_drag");
            navigationData.replaceAll(allWidgets);
            hideMoreTip();
            _preLoadNavigations(allWidgets);
        }
    }

    /**
     * Warms icons for a widget list. Null entries and widgets whose cache key already resolves to
     * a cached icon are skipped. A widget without an icon URL gets a locally generated cached
     * icon; the others have their URL preloaded with no callback.
     */
    private void _preLoadNavigations(List<WidgetInfo> allWidgets) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "75")) {
            surgeon.surgeon$dispatch("75", new Object[]{this, allWidgets});
            return;
        }
        if (CollectionUtils.isEmpty(allWidgets)) {
            return;
        }
        for (WidgetInfo widgetInfo : allWidgets) {
            if (widgetInfo == null) {
                continue;
            }
            String key = NavigationCmsHelper.getIconCacheKey(widgetInfo);
            if (NaviIconCache.getInstance().loadCachedIcon(key) != null) {
                continue;
            }
            if (StringUtils2.isEmpty(widgetInfo.getIconUrl())) {
                NavigationCmsHelper.INSTANCE.cacheWidgetIcon(widgetInfo);
            } else {
                NavigationCmsHelper.INSTANCE.preloadIcon(widgetInfo.getIconUrl(), null);
            }
        }
    }

    /**
     * Does nothing locally; only a dispatched handler for id "42" reacts to drag offsets.
     */
    @Override
    public void onDragOffset(float offset) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, offset});
        }
    }

    public void refreshWidget(WidgetInfo widget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{this, widget});
            return;
        }
        view.refreshWidget(widget);
    }

    public void attachView(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{this, view});
            return;
        }
        this.view.attachView(view);
    }

    public void onWidgetAdded(WidgetInfo widget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, widget});
            return;
        }
        view.onWidgetAdded(widget);
    }

    @Override
    public void onRecentLongClicked(WidgetInfo widget, AbstractWidget widget1) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, widget, widget1});
            return;
        }
        controller.onRecentLongClicked(widget, widget1);
    }

    /**
     * Merging is not supported locally: without a dispatched handler every merge reports
     * MERGE_FAIL, and canMergeWidgets likewise answers false.
     */
    @Override
    public IDataSource.MergeResult mergeWidgets(WidgetInfo source, WidgetInfo target, int targetIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (IDataSource.MergeResult) surgeon.surgeon$dispatch("14", new Object[]{this, source, target, targetIndex});
        }
        return IDataSource.MergeResult.MERGE_FAIL;
    }

    @Override
    public void onIntelligenceClicked(WidgetInfo widget, AbstractWidget alasWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, widget, alasWidget});
            return;
        }
        controller.onIntelligenceClick(widget, alasWidget);
    }

    /**
     * Legacy-mode delete from the edit page. It records the removal, removes the widget from the
     * data source and notifies the controller. handleEmptyState then runs and may leave edit mode,
     * and the edit-happened message is broadcast. When no data source is set, nothing happens.
     */
    @Override
    public void deleteWidget(WidgetInfo widget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, widget});
            return;
        }
        if (dataSource != null) {
            NavigationStat.statWidgetRemoveLegacy(widget, "edit_page", "", "");
            dataSource.removeWidget(widget);
            controller.onDeleteWidget(widget);
            handleEmptyState();
            MessageBus.getInstance().postMessage(MessageDef.MSG_HAD_EDIT_NAVIGATION);
        }
    }

    @Override
    public boolean canMergeWidgets(WidgetInfo source, WidgetInfo target) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Boolean) surgeon.surgeon$dispatch("11", new Object[]{this, source, target});
        }
        return false;
    }

    public void detachView(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon.surgeon$dispatch("56", new Object[]{this, view});
            return;
        }
        this.view.detachView(view);
    }

    /**
     * Handles taps on a widget's Lottie bubble. It marks the bubble with a show count of 1000,
     * dismisses it and, on a long click, bumps the stored click count (for example a stored "2"
     * becomes "3"). State is persisted before any navigation, so the counters survive even if the
     * jump leaves the page.
     */
    @Override
    public void onLottieBubbleClicked(WidgetInfo widgetInfo, boolean longClick) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            surgeon.surgeon$dispatch("66", new Object[]{this, widgetInfo, longClick});
            return;
        }
        if (widgetInfo != null) {
            widgetInfo.addBubbleInfo("bubble_had_show_count", "1000");
            view.dismissBubble(widgetInfo);
            if (longClick) {
                int count = widgetInfo.getIntExtendInfo("lottie_click_count", 0);
                count++;
                widgetInfo.addExtendInfo("lottie_click_count", String.valueOf(count));
                BubbleLogger.logBubbleClick(widgetInfo, "long");
            }

            if (dataSource != null) {
                dataSource.persist();
            }
            // A second dispatch point, id "68", can take over only the jump step after the
            // bookkeeping above has already run.
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "68")) {
                surgeon1.surgeon$dispatch("68", new Object[]{this, widgetInfo});
                return;
            }
            // 执行有配置的跳转逻辑。
            String jumpLink = widgetInfo.getBubbleInfo("bubble_jump_link");
            // With no configured jump link, the tap behaves like a normal widget click. Otherwise
            // the link is tried as a deeplink request first, and falls back to loading it as a
            // plain URL only when parsing yields no request.
            if (StringUtils2.isEmpty(jumpLink)) {
                this.controller.handleWidgetClicked(widgetInfo);
            } else {
                DeeplinkRouter deeplinkRouter = (DeeplinkRouter) DeeplinkRouter.getInstance();
                AdRequestParams request = QkLinkHelper.INSTANCE.parseRequest(jumpLink);
                if (request != null) {
                    // A parsed request with no registered handler is dropped silently and is not
                    // loaded as a URL.
                    if (deeplinkRouter.hasHandler(request)) {
                        deeplinkRouter.dispatchRequest(request);
                    }
                } else {
                    WebWindowParams params = new WebWindowParams();
                    params.url = jumpLink;
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                }
            }
        }
    }

    @Override
    public void onBubbleDisplayed(NavigationWidget bubbleOwner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            surgeon.surgeon$dispatch("69", new Object[]{this, bubbleOwner});
            return;
        }
        if (bubbleOwner == null) {
            return;
        }
        long displayTime = System.currentTimeMillis() - bubbleShowTime;
        bubbleShowTime = 0L;
        if (displayTime < CmsConfig.getInt("cms_navigation_bubble_count_config", 500)) {
            return;
        }
        BubbleManager.resetBubbleDisplaying();
        WidgetInfo info = bubbleOwner.getWidgetInfo();
        if (info == null) {
            return;
        }
        // Integer addition runs before the string concatenation, so a stored count of 2 becomes
        // "3", not "21".
        String countValue = info.getIntBubbleInfo("bubble_had_show_count", 0) + 1 + "";
        info.addBubbleInfo("bubble_had_show_count", countValue);
        if (dataSource != null) {
            dataSource.persist();
        }
    }

    /**
     * Removes widgets chosen on the "more" page from the snapshot and hides the tip. It then
     * records a "user" removal stat and a log line for each non-null entry. It does nothing
     * without a snapshot or with a null or empty list.
     */
    public void deleteWidgets(List<WidgetInfo> widgets) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "76")) {
            surgeon.surgeon$dispatch("76", new Object[]{this, widgets});
            return;
        }
        if (navigationData != null && CollectionUtils.isNotEmpty(widgets)) {
            navigationData.removeAll(widgets);
            hideMoreTip();
            for (WidgetInfo widgetInfo : widgets) {
                if (widgetInfo == null) {
                    continue;
                }
                NavigationStat.statWidgetRemove(widgetInfo, "user", "", "");
                NavigationCmsHelper.logEvo("用户更多页面删除导航 title = " + widgetInfo.getTitle() + ", bizId = " + widgetInfo.getBizId());
            }
        }
    }

    /**
     * Loads AI-tool data once and registers a callback that reloads it whenever
     * HomePageAiToolManager reports a change.
     */
    public void initData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this});
            return;
        }
        refreshAiToolData();
        HomePageAiToolManager.getInstance().setDataChangeCallback(data -> refreshAiToolData());
    }

    public void clearView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this});
            return;
        }
        view.clearView();
    }

    /**
     * Hides the tip only when one exists and is visible; calling it again is harmless.
     */
    public void hideMoreTip() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this});
            return;
        }
        if (moreTipView != null && moreTipView.getVisibility() == View.VISIBLE) {
            moreTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWidgetEditRequested(WidgetInfo widgetInfo, AbstractWidget fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, widgetInfo, fromWidget});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "30")) {
            surgeon1.surgeon$dispatch("30", new Object[]{this, fromWidget});
        } else {
            ContextMenuManager.getInstance().dismiss();
            ContextMenu menu = ContextMenuManager.getInstance().createMenu(AppContextHolder.getContext());
            menu.clear();
            ContextMenuItem item = new ContextMenuItem();
            item.setText(ResourceUtil.getString(R.string.homepage_navigation_edit_text));
            menu.addItem(item);
            int[] location = new int[2];
            fromWidget.getLocationOnScreen(location);
            // The menu is shifted 25 dp left and 15 dp down from the widget's top-left screen
            // position. For example, a widget at (300, 800) on a density-2 screen puts the menu at
            // (250, 830).
            ContextMenuManager.getInstance().setPosition(location[0] - ResourceUtil.dpToPxI(25.0f), location[1] + ResourceUtil.dpToPxI(15.0f));
            ContextMenuManager.getInstance().show(AppContextHolder.getContext(), new EditTextCallback());
        }
    }

    @Override
    public void onEnterEdit(WidgetInfo widget, View fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this, widget, fromWidget});
            return;
        }
        if (!(fromWidget instanceof PlusWidget)) {
            controller.enterEditView(fromWidget);
        }
    }

    /**
     * Reuses widgetCallback, so it must run after the factory is created, as initLauncherGrid
     * does.
     */
    public void initAiToolAdapter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        aiToolAdapter = new AiToolGridAdapter(10, view);
        aiToolAdapter.setWidgetFactory(widgetCallback);
        view.setAiToolAdapter(aiToolAdapter);
    }

    @Override
    public void onWidgetOpened(WidgetInfo widget, AbstractWidget fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, widget, fromWidget});
            return;
        }
        if (widget == null) {
            return;
        }
        long current = System.currentTimeMillis();
        // A suppressed tap still moves lastClickTime forward, so a burst keeps being suppressed:
        // taps at 1000, 1500 and 2200 ms give one accepted tap, because each later one is under
        // 800 ms after the previous.
        if (Math.abs(current - lastClickTime) < 800) {
            lastClickTime = current;
            return;
        }
        lastClickTime = current;
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("entry", "home");
        if (ToolDispatchManager.Companion.getInstance().dispatch(widget.getBizId(), infoMap)) {
            return;
        }
        // Source 1 widgets open the search page from home. The message payload is a two-element
        // list: the current home page first, then the action params naming this tool.
        if (widget.getSource() == 1) {
            SearchPageController.SearchActionParam params = new SearchPageController.SearchActionParam();
            params.putSourceParam("tool_id", widget.getBizId());
            params.putSourceParam("default_show", "1");
            params.putSourceParam("source", "launcher");
            ArrayList<Object> param = new ArrayList<>();
            param.add(HomePageProxyManager.getInstance().getCurrentHomePage());
            param.add(params);
            SearchStatHelper.INSTANCE.setEntrySource("launcher");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_HOME, 0, 0, param);
        } else if (StringUtils2.isNotEmpty(widget.getUrl())) {
            controller.handleWidgetClicked(widget);
        }

        // Fatigue is updated for every non-dispatched open, including widgets with neither source
        // 1 nor a URL, which otherwise do nothing.
        updateFatigueAfterClick(fromWidget);
        boolean toolIsShowOps = false;
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "28")) {
            toolIsShowOps = (Boolean) surgeon1.surgeon$dispatch("28", new Object[]{this, widget});
        } else {
            // 工具打点需要判断当前工具是否展示了operation
            if (view.getNaviOpsLayer() != null && !StringUtils2.isEmpty(widget.getBizId())) {
                toolIsShowOps = view.getNaviOpsLayer().isShowingOps(widget.getBizId());
            }
        }

        NavigationStat.statWidgetClickDetail(widget, toolIsShowOps, isMoreTipShowing());
    }

    /**
     * Shows a bubble under a widget, or plays its Lottie animation. It returns early on null input
     * or when another bubble is already on screen (that case is logged as a stat). For a valid
     * bubble outside the replay interval, it finds the owner's position in the grid and shows a
     * bubble styled for its column. For a valid bubble inside the interval, it may instead play
     * the Lottie view.
     */
    public void displayBubble(LauncherGridView gridView, NavigationWidget bubbleOwner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            surgeon.surgeon$dispatch("65", new Object[]{this, gridView, bubbleOwner});
            return;
        }
        if (gridView == null || bubbleOwner == null) {
            return;
        }

        WidgetInfo ownerInfo = bubbleOwner.getWidgetInfo();
        if (ownerInfo == null) {
            return;
        }
        if (BubbleManager.isBubbleDisplaying()) {
            HashMap<String, String> params = new HashMap<>();
            StatAgent.onEvent(null, 19999, "navi_appworker_bubble_displaying", null, null, null, params);
            return;
        }
        NaviBubbleLog.logBubble("displayNavigationBubbleView");
        if (BubbleManager.isBubbleValid(ownerInfo)) {
            //验证是否满足两次同一个书签界面小卡片展示的最小时间间隔。
            if (!BubbleManager.isInPlayInterval(ownerInfo)) {
                // Scans the visible children for the first type-0 widget with the owner's widgetId
                // and stops at the first match whether or not a bubble was shown.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    View childView = gridView.getChildAt(i);
                    if (childView instanceof AbstractWidget) {
                        WidgetInfo info = ((AbstractWidget)childView).getWidgetInfo();
                        if (info != null && info.getType() == 0 && info.getWidgetId() == ownerInfo.getWidgetId()) {
                            // Only positions 0 to 9 get a bubble. The column (i % 5) picks the
                            // corner shape so the bubble stays on screen: position 5 gives column
                            // 0 and a left bubble, 9 gives column 4 and a right bubble, and 7
                            // gives column 2 and a centred bubble.
                            if (i < 10) {
                                WidgetBottomBubble.RadiusType type = WidgetBottomBubble.RadiusType.CENTER;
                                Drawable background;
                                if (i % 5 == 0) {
                                    type = WidgetBottomBubble.RadiusType.LEFT;
                                    background = ResourceUtil.getDrawable("navi_bubble_left.png");
                                } else if (i % 5 == 4) {
                                    type = WidgetBottomBubble.RadiusType.RIGHT;
                                    background = ResourceUtil.getDrawable("navi_bubble_right.png");
                                } else {
                                    background = ResourceUtil.getDrawable("navi_bubble_center.png");
                                }
                                // The configured duration is in seconds with a default of 3,
                                // giving 3000 ms; the multiplication is done in int and then
                                // widened to long.
                                long displayDuration = bubbleOwner.getWidgetInfo().getIntBubbleInfo("bubble_display_time", 3) * 1000;
                                view.showBubble(bubbleOwner, background, type, displayDuration);
                                // Recorded so onBubbleDisplayed can measure how long this bubble
                                // was visible; the displaying flag stops other bubbles until
                                // BubbleManager is reset.
                                this.bubbleShowTime = System.currentTimeMillis();
                                BubbleManager.setBubbleDisplaying(true);
                                BubbleLogger.logBubbleShow(info, "long");
                            }
                            break;
                        }
                    }
                }
            } else {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "70")) {
                    surgeon1.surgeon$dispatch("70", new Object[]{this, bubbleOwner, ownerInfo});
                } else {
                    // Lottie style defaults to 1. It plays only when the widget is flagged ready
                    // ("1"), the grid is idle and the play has not already ended. The icon is
                    // hidden first so the animation replaces it.
                    int lottieStyle = ownerInfo.getIntExtendInfo("lottie_style", 1);
                    if (lottieStyle == 1) {
                        boolean isNeedPlay = "1".equals(ownerInfo.getExtendInfo("lottie_readyplay"));
                        boolean readyPlayIsDisplayIdle = isNeedPlay && isDisplayIdle();
                        boolean isPlayOrEnd = "1".equals(ownerInfo.getExtendInfo("lottie_play_has_end"));
                        if (readyPlayIsDisplayIdle && !isPlayOrEnd) {
                            LauncherView.LauncherItemHolder holder = view.getItemHolder(ownerInfo);
                            if (holder != null && holder.lottieView != null) {
                                bubbleOwner.hideIconForLottie();
                                holder.lottieView.setAlpha(1.0f);
                                holder.lottieView.play();
                            }
                        }
                    }
                }
                NaviBubbleLog.logBubble("在气泡的有效期内，但在处理两次播放的时间间隔内");
            }
        }
        NaviBubbleLog.logBubble("气泡已经失效！！");
    }

    /**
     * Compares by identity, so the grid must hold the shared idle-state instance returned by
     * NavigationStates for this to be true.
     */
    private boolean isDisplayIdle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            return (Boolean) surgeon.surgeon$dispatch("72", new Object[]{this});
        }
        return view.getCurrentState() == NavigationStates.idleState();
    }

    /**
     * Resets the grid and then calls the onViewReset hook, so subclasses can extend the reset
     * without overriding this method.
     */
    public void resetView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this});
            return;
        }
        view.resetView();
        onViewReset();
    }

    /** After the grid left edit mode and drag: the "more" tip goes with them. */
    protected void onViewReset() {
        hideMoreTip();
    }

    @Override
    public WidgetInfo findWidgetAt(WidgetInfo source, int targetIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            return (WidgetInfo) surgeon.surgeon$dispatch("64", new Object[]{this, source, targetIndex});
        }
        return null;
    }

    /**
     * Reports false, not empty, when no grid adapter exists, which is always the case in new-style
     * mode.
     */
    public boolean isGridEmpty() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            return (Boolean) surgeon.surgeon$dispatch("61", new Object[]{this});
        }
        if (gridAdapter == null) {
            return false;
        }
        return gridAdapter.isEmpty();
    }

    @Override
    public boolean onWidgetDropped(AnimatingWidget draggedWidget, WidgetInfo target) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Boolean) surgeon.surgeon$dispatch("15", new Object[]{this, draggedWidget, target});
        }
        return false;
    }

    public boolean checkWidgetExists(String type, String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            return (Boolean) surgeon.surgeon$dispatch("53", new Object[]{this, type, id});
        }
        return view.checkWidgetExists(type, id);
    }

    @Override
    public boolean openFirstWidget() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return (Boolean) surgeon.surgeon$dispatch("59", new Object[]{this});
        }
        if (gridAdapter != null && gridAdapter.getData() != null && !gridAdapter.getData().isEmpty()) {
            WidgetInfo firstWidget = (WidgetInfo) gridAdapter.getData().get(0);
            if (firstWidget != null && firstWidget.getType() != 4
                    && firstWidget.getType() != 1
                    && firstWidget.getType() != 5
                    && firstWidget.getType() != 6) {
                controller.onWidgetSelected(firstWidget);
                onWidgetAdded(firstWidget);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * After a deletion, leaves edit mode when no type-0 widget remains. The back-key handling is
     * posted to the UI thread rather than called directly, so it runs after the current delete
     * callback finishes. It reads dataSource without a check, so callers must have set one, as
     * deleteWidget does.
     */
    protected void handleEmptyState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        ArrayList<WidgetInfo> allWidgets = dataSource.getAllWidgets();
        boolean hasRecentWidget = false;
        if (allWidgets != null) {
            for (WidgetInfo widget : allWidgets) {
                if (widget.getType() == 0) {
                    hasRecentWidget = true;
                    break;
                }
            }
        }
        if (!hasRecentWidget) {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                // The anonymous runnable has its own dispatch handle, checked under id "1" in its
                // run method.
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    LauncherViewPresenter.this.view.handleBackKey();
                }
            });
        }
    }

    /**
     * Routes the data source by mode. New style passes it to the evo adapter and refreshes,
     * without storing it in the field. Legacy stores it, loads the children of parent id 0 into
     * the view, and then binds it to the grid adapter. The evo adapter is read into a local before
     * the dispatch check.
     */
    public void setDataSource(IDataSource dataSource) {
        LauncherGridAdapter adapter = evoAdapter;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this, dataSource});
            return;
        }
        if (IntelligenceNaviHelper.isNewStyleEnabled()) {
            if (adapter != null) {
                adapter.setDataSource(dataSource);
                adapter.refresh();
            }
        } else {
            this.dataSource = dataSource;
            if (this.dataSource != null) {
                ArrayList<WidgetInfo> oldWidgets = this.dataSource.getChildWidgets(0L);
                this.view.setData(oldWidgets);
                if (gridAdapter != null) {
                    gridAdapter.setDataSource(this.dataSource);
                }
            }
        }
    }

    @Override
    public void onWidgetTapped(WidgetInfo widget, AbstractWidget fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, widget, fromWidget});
            return;
        }
        if (widget == null) {
            return;
        }
        long current = System.currentTimeMillis();
        if (Math.abs(current - lastClickTime) < 800) {
            lastClickTime = current;
            return;
        }
        lastClickTime = current;
        if (widget.isFolder()) {
            controller.hideFolderIfExist();
            controller.onAiToolFolderClicked(widget, fromWidget);
        } else {
            controller.hideFolderIfExist();
            if (widget.getSource() == 1) {
                SearchPageController.SearchActionParam params = new SearchPageController.SearchActionParam();
                params.putSourceParam("tool_id", widget.getBizId());
                params.putSourceParam("default_show", "1");
                params.putSourceParam("source", "launcher");
                ArrayList<Object> param = new ArrayList<>();
                param.add(HomePageProxyManager.getInstance().getCurrentHomePage());
                param.add(params);
                SearchStatHelper.INSTANCE.setEntrySource("launcher");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_HOME, 0, 0, param);
            } else {
                // Non-search widgets load their URL in a web window with pageType 1; an empty URL
                // skips navigation but still records the stats below.
                if (StringUtils2.isNotEmpty(widget.getUrl())) {
                    WebWindowParams params = new WebWindowParams();
                    params.pageType = 1;
                    params.url = widget.getUrl();
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                }
            }
            DynamicToolManager.INSTANCE.recordExposure(widget);
            NavigationStat.statWidgetClick(widget);
            NavigationStat.statAiToolClick(widget);
            updateFatigueAfterClick(fromWidget);
        }
    }


    @Override
    public void onWidgetClicked(WidgetInfo widget, View fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, widget, fromWidget});
            return;
        }
        controller.onWidgetClicked(widget, fromWidget);
    }

    /**
     * Stores the snapshot used by the add, delete, replace and sync methods, and pushes its
     * widgets to the view. Passing null clears the snapshot but leaves the view's current data in
     * place.
     */
    public void setNavigationData(NavigationDataSnapshot navigationData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, navigationData});
            return;
        }
        this.navigationData = navigationData;
        if (navigationData != null) {
            view.setEvoNavigationData(navigationData.getNavigationWidgets());
        }
    }

    /**
     * Returns the first legacy widget only when the data source holds more than one widget;
     * otherwise it returns null.
     */
    public WidgetInfo getFirstWidgetInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            return (WidgetInfo) surgeon.surgeon$dispatch("60", new Object[]{this});
        }
        if (dataSource != null) {
            if (dataSource.getAllWidgets() != null && dataSource.getAllWidgets().size() > 1) {
                return (WidgetInfo) dataSource.getAllWidgets().get(0);
            }
        }
        return null;
    }

    @Override
    public void onLottiePlayFinished(WidgetInfo widget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, widget});
            return;
        }
        controller.onLottiePlayEnd(widget);
    }

    public boolean handleBackKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (Boolean) surgeon.surgeon$dispatch("43", new Object[]{this});
        }
        return view.handleBackKey();
    }

    @Override
    public void onAiToolLongClicked(WidgetInfo widgetInfo, AbstractWidget alasWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, widgetInfo, alasWidget});
            return;
        }
        String tip = ResourceUtil.getString(R.string.ai_navi_long_click_tip);
        ToastManager.getInstance().showToast(tip, false, 1);
    }

    /**
     * Retires a still-valid bubble by writing a show count of 1000, dismisses it and persists the
     * change when a data source is set. Invalid bubbles are left untouched.
     */
    public void markBubbleShown(WidgetInfo ownerInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            surgeon.surgeon$dispatch("67", new Object[]{this, ownerInfo});
            return;
        }
        if (ownerInfo == null) {
            return;
        }
        if (BubbleManager.isBubbleValid(ownerInfo)) {
            ownerInfo.addBubbleInfo("bubble_had_show_count", "1000");
            view.dismissBubble(ownerInfo);
            if (dataSource != null) {
                dataSource.persist();
            }
        }
    }

    @Override
    public void onLottieStyleChanged(NavigationWidget bubbleOwner, WidgetInfo ownerInfo, LauncherView.LauncherItemHolder holder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            surgeon.surgeon$dispatch("71", new Object[]{this, bubbleOwner, ownerInfo, holder});
            return;
        }
        if (bubbleOwner == null || ownerInfo == null) {
            return;
        }

        if (holder != null) {
            bubbleOwner.hideIconForLottie();
            holder.lottieView.setAlpha(1.0f);
            holder.lottieView.play();
        } else {
            // 无holder时，样式0或1需要重置控件状态
            int lottieStyleType = ownerInfo.getIntExtendInfo("lottie_style", 1);
            boolean needResetGif = lottieStyleType == 0 || lottieStyleType == 1;
            if (needResetGif) {
                bubbleOwner.resetLottie();
                bubbleOwner.showIcon();
            }
        }
    }

    @Override
    public void onWidgetTouchDown(WidgetInfo widget, AbstractWidget fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, widget, fromWidget});
            return;
        }
        controller.onWidgetTouchDown(widget, fromWidget);
    }

    public void onPageHidden() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{this});
            return;
        }
        view.onPageHidden();
    }

    @Override
    public void onRecentClicked(WidgetInfo widget, AbstractWidget fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, widget, fromWidget});
            return;
        }
        controller.onRecentClicked(widget, fromWidget);
    }

    public void onThemeChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this});
            return;
        }
        view.onThemeChanged();
    }

    /**
     * True only while a tip exists and is visible; click stats use this to record whether the tip
     * was on screen.
     */
    public boolean isMoreTipShowing() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (Boolean) surgeon.surgeon$dispatch("41", new Object[]{this});
        }
        return moreTipView != null && moreTipView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageResumed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        view.onPageResumed();
    }

    /**
     * 将自动的Adapter和数据源的数据保持同步
     */
    public void syncAdapterData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }


        // Only new-style mode has an evo adapter, so this is a no-op in legacy mode or before
        // setNavigationData.
        if (evoAdapter != null && navigationData != null) {
            evoAdapter.updateData(navigationData.getNavigationWidgets());
        }
    }

    public void setHighlightWidget(WidgetInfo source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            surgeon.surgeon$dispatch("45", new Object[]{this, source});
            return;
        }
        view.setHighlightWidget(source);
    }

    @Override
    public void onPlusWidgetClicked(WidgetInfo draggedWidget, PlusWidget target, int targetIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, draggedWidget, target, targetIndex});
            return;
        }
        controller.onClickPlusWidget(draggedWidget, target, targetIndex);
    }

    /**
     * Schedules the "more navigation" tip at most once, gated by a CMS switch that defaults to
     * off. A background launch marks the tip as shown without showing it. In a normal launch the
     * flag is written before the show is posted, so even if the show never runs, the tip will not
     * be offered again.
     */
    public void showMoreNavigationTipIfNeeded() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this});
            return;
        }
        boolean featureSwitch = CmsConfig.getBoolean("cms_homepage_more_navigation_tip_switch", false);
        if (!featureSwitch) {
            return;
        }
        // 此种启动方式下直接置上标记，不再显示此tips
        if (AppStatusHelper.isBackgroundLaunch()) {
            KeyValueStore.putBoolean("F345EBF1C952949A", true);
            return;
        }
        boolean tipShown = KeyValueStore.getBoolean("F345EBF1C952949A", false);
        if (tipShown) {
            return;
        }

        KeyValueStore.putBoolean("F345EBF1C952949A", true);
        // Shown after a 500 ms delay on the UI thread, presumably once the grid has laid out.
        // showMoreNavigationTip still returns quietly if the "more" widget is absent by then.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> showMoreNavigationTip(LauncherViewPresenter.this), 500L);
    }

    public void refreshLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this});
            return;
        }
        view.refreshLayout();
    }

    @Override
    public void onDragStateQuit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this});
            return;
        }
        controller.onQuitDragState();
    }

    @Override
    public void onWidgetDragProgress(WidgetInfo widget, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, widget, position});
        }
    }

    /**
     * True while the grid's current state object is an EditingState.
     */
    public boolean isEditState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return (Boolean) surgeon.surgeon$dispatch("63", new Object[]{this});
        }
        return view.getCurrentState() instanceof EditingState;
    }

    /**
     * Refreshes the new-style adapter only; the legacy grid adapter is never refreshed here.
     */
    public void refreshAdapter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        if (evoAdapter != null) {
            evoAdapter.refresh();
        }
    }

    /**
     * Adds widgets chosen on the "more" page to the snapshot, passing false as addAll's flag. For
     * each non-null entry it then warms the icon (generated locally when there is no URL), hides
     * the tip, and logs and records an add stat. It does nothing without a snapshot or with a null
     * or empty list.
     */
    public void addWidgets(List<WidgetInfo> widgetInfos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            surgeon.surgeon$dispatch("73", new Object[]{this, widgetInfos});
            return;
        }
        if (navigationData != null && CollectionUtils.isNotEmpty(widgetInfos)) {
            navigationData.addAll(widgetInfos, false);

            for (WidgetInfo widgetInfo : widgetInfos) {
                if (widgetInfo == null) {
                    continue;
                }
                if (StringUtils2.isEmpty(widgetInfo.getIconUrl())) {
                    NavigationCmsHelper.INSTANCE.cacheWidgetIcon(widgetInfo);
                } else {
                    NavigationCmsHelper.INSTANCE.preloadIcon(widgetInfo.getIconUrl(), null);
                }
                hideMoreTip();
                NavigationCmsHelper.logEvo("用户更多页面添加导航 title = " + widgetInfo.getTitle() + ", bizId = " + widgetInfo.getBizId());
                NavigationStat.statWidgetAdd(widgetInfo, true, "", "");
            }
        }
    }

    public void resetScroll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this});
            return;
        }
        view.resetScroll();
    }

    @Override
    public void onDragStarted() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this});
            return;
        }
        controller.onEnterDragState();
    }

    /**
     * Long clicks on tools only show a hint toast; no edit or drag starts from here.
     */
    @Override
    public void onToolLongClicked(WidgetInfo widgetInfo, AbstractWidget alasWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, widgetInfo, alasWidget});
            return;
        }
        String tip = ResourceUtil.getString(R.string.ai_navi_tool_long_click_tip);
        ToastManager.getInstance().showToast(tip, false, 1);
    }

    @Override
    public void onWidgetSelected(AbstractWidget fromWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, fromWidget});
            return;
        }
        controller.onWidgetSelected(fromWidget);
    }
}
