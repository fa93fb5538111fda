/*
 * Builds the home screen as a FrameLayout that stacks a title bar, a bottom tab bar, a
 * non-swipeable pager of tab pages and an optional floating button. It then loads tabs from
 * ASHomeUtil.getHomeTabs and opens a default one. showTab syncs the title, bottom bar, pager
 * margins and bar visibility for an index, then posts switchTab, which moves user visibility
 * between page widgets and saves the tab. The two listener classes feed bar and pager events back
 * into these methods. Window states, messages and new open params go to the current page or to
 * every page.
 */
package com.talvovex.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.talvovex.bundle.LivephotoLoader;
import com.talvovex.home.detail.ASDetailContainer;
import com.talvovex.home.detail.card.ASDetailAbsCard;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.HomeCategory;
import com.talvovex.home.tab.TabWidgetAdapter;
import com.talvovex.home.tab.editor.RetouchGuideManager;
import com.talvovex.home.tab.recommend.ASHomeRecommendTabContainer;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;

import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.TrackPageImpl;
import app.canvas.ViewUtilsKt;
import app.util.BarHeightUtils;
import helper.StatusBarHelper;
import dimens.BottomBarDimens;
import util.DimenUtil;
import fv2.KeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m4.EditorDataManager;
import ui.drawable.ShapeDrawables;

import preload.PreloadManager;

/**
 * 枣点
 */
public class ZaoDianHomeView extends FrameLayout implements ActionHandler, ExtendedPageInfo {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Package-private so TabSelectListener can read and move the current item directly.
     */
    ViewPager2 viewPager;
    private TabWidgetAdapter tabAdapter;
    private FrameLayout.LayoutParams viewPagerParams;
    public ASHomeTitleBar titleBar;
    private ASHomeBottomBar bottomBar;
    /**
     * Positions in this list are the pager and bottom-bar positions; the two listeners and
     * refreshBarStyle index it directly.
     */
    List<HomeCategory> tabItems = new ArrayList<>();
    /**
     * Starts at -1 so the first switchTab always treats its index as new.
     */
    private int selectedIndex = -1;
    /**
     * True until the first window state 1; until then switchTab skips page-show tracking, and that
     * state runs the one-time launch work.
     */
    private boolean firstShow = true;
    ASHomeOpenParams openParams;
    private Activity activity;
    /**
     * The widget switchTab last made user-visible; it also gets the scroll mode from every
     * window-state change.
     */
    private ASHomeTabWidgetBase currentWidget;
    /**
     * Stays null unless the open params asked for the floating button at construction.
     */
    private ASHomeStartCreateBtn startCreateBtn;

    public ZaoDianHomeView(Activity activity, @NonNull Context context, ASHomeOpenParams openParams) {
        super(context);
        this.activity = activity;
        this.openParams = openParams;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // 添加titleBar
            titleBar = new ASHomeTitleBar(getContext(), this);
            // The same whole height becomes the pager's top margin in showTab for most tab types.
            int titleBarHeight = ASHomeTitleBar.getWholeHeight();
            LayoutParams titleBarParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
            addView(titleBar, titleBarParams);
            // 添加bottomBar
            bottomBar = new ASHomeBottomBar(getContext(), openParams);
            int bottomBarHeight = BottomBarDimens.height;
            // Pinned to the bottom at BottomBarDimens.height, the value showTab also uses as the
            // pager's bottom margin.
            addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight, Gravity.BOTTOM));
            // 添加viewPager
            viewPager = new ViewPager2(getContext());
            viewPager.setUserInputEnabled(false);
            viewPagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added after both bars, so it is drawn over them; the margins set in showTab decide
            // how much of each bar stays uncovered.
            addView(viewPager, viewPagerParams);

            // 底部添加开始创作按钮
            if (openParams != null && openParams.trackingInfo.getShowFloating()) {
                int height = DimenUtil.dp2px(182f);
                LayoutParams startBtnLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                startCreateBtn = new ASHomeStartCreateBtn(getContext(), openParams);
                startCreateBtn.setVisibility(GONE);
                startCreateBtn.setBackground(ShapeDrawables.createGradient(GradientDrawable.Orientation.TOP_BOTTOM, new float[0], 0, 0x1A000000));
                addView(startCreateBtn, startBtnLayoutParams);
            }
        }

        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{this});
        } else {
            // Listeners are set before the adapter and default tab, so when the default index is
            // not 0, the first showTab's page change already reaches TabPageChangeListener.
            viewPager.registerOnPageChangeCallback(new TabPageChangeListener(this));
            bottomBar.setTabSelectedListener(new TabSelectListener(this));
            AsEditorManager.INSTANCE.prepare();
        }
        // 添加tabAdapter
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "5")) {
            surgeon2.surgeon$dispatch("5", new Object[]{this});
        } else {
            this.tabItems.clear();
            this.tabItems.addAll(ASHomeUtil.getHomeTabs(openParams));
            this.tabAdapter = new TabWidgetAdapter(getContext(), this, openParams);
            this.tabAdapter.setItems(tabItems);
            viewPager.setAdapter(this.tabAdapter);
            // The limit equals the tab count, so pages for all tabs can stay created around the
            // current one and getTabWidget can find them later.
            viewPager.setOffscreenPageLimit(tabItems.size());
            bottomBar.bind(this.tabItems);

            int defaultTab;
            ISurgeon surgeon3 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon3, "6")) {
                defaultTab = (Integer) surgeon3.surgeon$dispatch("6", new Object[]{this});
            } else {
                // The mode is a tab type, not an index; indexOfCategory turns it into a position
                // below.
                defaultTab = openParams.getMode();
                // For the nav-bar template, a CMS value may override the mode while the stored
                // flag is unset. The flag is written before the value is read, so later
                // constructions keep the mode. Example: "-1" keeps the mode, and any other integer
                // becomes the default type.
                if ("quark_homepage_nav_bar".equals(openParams.getTemplateId())
                        && !KeyValueStore.getBoolean("is_landing_ai_zone_default_tab", false)) {
                    KeyValueStore.putBoolean("is_landing_ai_zone_default_tab", true);
                    int tabType = Integer.parseInt(
                            CMSService.getInstance().getParamConfig(
                                    "cms_ai_zone_default_landing_tab", "-1"));
                    if (tabType != -1) {
                        defaultTab = tabType;
                    }
                }
            }
            // If indexOfCategory yields an index outside tabItems, showTab returns without opening
            // any tab.
            int defaultTabIndex = ASHomeUtil.indexOfCategory(tabItems, defaultTab);
            showTab(defaultTabIndex);

            RetouchGuideManager.INSTANCE.init(this.getContext());
            RetouchGuideManager.INSTANCE.prefetch("");
        }

        EditorDataManager.getInstance().init();
        PreloadManager.getInstance().init();
    }

    /**
     * Called by the constructor, applyOpenParams and TabPageChangeListener. When the pager moves
     * below, the listener re-enters for the same index; that nested call sets the same item and
     * stops. Two switchTab posts result, and the second returns early.
     */
    void showTab(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, index});
            return;
        }
        // Rejects -1 and any index at or past the tab count before changing anything.
        if (index < 0 || index >= tabItems.size()) return;
        titleBar.updateCategory(index, tabItems.get(index));
        viewPager.setCurrentItem(index, false);
        bottomBar.selectTab(index, false);
        int type = tabItems.get(index).getType();
        // Records the tab type, not the index; setCurrentTabId later reads it as the type shown
        // before.
        ASHomeUtil.savedTabIndex = type;
        // Hidden for types 2 and 4, but with non-null openParams the block at the end resets it
        // from getShowTitle.
        titleBar.setVisibility((type == 2
                || type == 4)
                ? GONE : VISIBLE);
        bottomBar.refreshTab(index);

        // With a title shown, type 1 gets no margins, types 2 and 4 only the bottom-bar margin,
        // and type 3 the title height on top and the bar height below. Full screen clears all
        // margins; otherwise only a status-bar top inset may apply. Null openParams leaves the
        // previous margins.
        if (openParams != null && openParams.trackingInfo.getShowTitle()) {
            if (type == 1) {
                viewPagerParams.setMargins(0, 0, 0, 0);
            } else {
                int topMargin = (type == 2 || type == 4) ? 0 : ASHomeTitleBar.getWholeHeight();
                viewPagerParams.setMargins(0, topMargin, 0, BottomBarDimens.height);
            }
        } else if (openParams != null && openParams.trackingInfo.isFullScreen()) {
            viewPagerParams.setMargins(0, 0, 0, 0);
        } else if (openParams != null) {
            ASHomeOpenParams params = openParams;
            viewPagerParams.setMargins(0, params.trackingInfo.needStatusBarPadding() ? BarHeightUtils.getStatusBarHeight() : 0, 0, 0);
        }
        viewPager.requestLayout();

        // Posted, so switchTab runs on a later turn of the UI thread, after showTab and its
        // callers have returned; index is captured for that call.
        post(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon runSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(runSurgeon, "1")) {
                    runSurgeon.surgeon$dispatch("1", new Object[]{this});
                } else {
                    switchTab(index);
                }
            }
        });

        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "10")) {
            surgeon1.surgeon$dispatch("10", new Object[]{this});
        } else {
            // These visibility flags from openParams override the type-based title visibility set
            // above.
            if (openParams != null) {
                if (titleBar != null) {
                    titleBar.setVisibility(openParams.trackingInfo.getShowTitle() ? VISIBLE : GONE);
                }
                if (bottomBar != null) {
                    bottomBar.setVisibility(openParams.trackingInfo.getShowFooter() ? VISIBLE : GONE);
                }
                if (startCreateBtn != null) {
                    startCreateBtn.setVisibility((openParams.trackingInfo.getShowFloating()) ? VISIBLE : GONE);
                }
            }
        }
    }

    /**
     * TAB切换后刷新栏样式、切换当前可见的tab并上报页面展示
     */
    void switchTab(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, index});
            return;
        }
        // Runs before the early return, so every call reapplies bar colors, even for the already
        // selected index.
        refreshBarStyle();
        // A repeated post for the same index stops here, so widgets are not toggled again and
        // tracking and saving are not repeated.
        if (selectedIndex == index) {
            return;
        }

        // Only one widget is user-visible at a time. If no widget exists for index, currentWidget
        // becomes null while selectedIndex still advances.
        if (currentWidget != null) {
            currentWidget.setUserVisible(false);
        }
        currentWidget = getTabWidget(index);
        if (currentWidget != null) {
            currentWidget.setUserVisible(true);
        }
        selectedIndex = index;

        // Selections are not tracked until window state 1 clears firstShow.
        if (!firstShow) {
            PageShowTracker.trackPageShow(ZaoDianHomeView.this, false);
        }
        //保存当前选中的tab
        ASHomeUtil.saveLastTab(getCurrentTabItem());
    }

    /**
     * Called from TabSelectListener after a selection. For a type-4 tab, quarkEntrance is chosen
     * from the previously stored type: savedTabIndex 1 gives "create_tab", and any value other
     * than 0, 1 or 2 gives "quark_zaodian". savedTabIndex then becomes the new type.
     */
    void setCurrentTabId(int pos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, pos});
            return;
        }
        // Any failure, such as pos outside tabItems, is swallowed and leaves both static values
        // unchanged.
        try {
            if (null != tabItems) {
                HomeCategory item = tabItems.get(pos);
                int type = item.getType();
                if (type == 4) {
                    switch (ASHomeUtil.savedTabIndex) {
                        case 0:
                            ASHomeUtil.quarkEntrance = "muse_tab";
                            break;
                        case 1:
                            ASHomeUtil.quarkEntrance = "create_tab";
                            break;
                        case 2:
                            ASHomeUtil.quarkEntrance = "profile_tab";
                            break;
                        default:
                            ASHomeUtil.quarkEntrance = "quark_zaodian";
                            break;
                    }
                }
                ASHomeUtil.savedTabIndex = type;
            }
        } catch (Throwable ignored) {

        }
    }

    @Nullable
    public ASHomeTabWidgetBase getTabWidget(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (ASHomeTabWidgetBase) surgeon.surgeon$dispatch("14", new Object[]{this, index});
        }
        // Looks the page view up in the pager by position; returns null when no view exists there
        // or it is not a tab widget, and every caller shown checks for that.
        View pageView = ViewUtilsKt.findPageView(viewPager, index);
        return (pageView instanceof ASHomeTabWidgetBase) ? (ASHomeTabWidgetBase) pageView : null;
    }

    public int getCurrentTabIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Integer) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return viewPager.getCurrentItem();
    }

    @Nullable
    public HomeCategory getCurrentTabItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (HomeCategory) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        // Key "17" replaces the whole lookup; key "15" only replaces the bounds check after the
        // index is read. Returns null for an index outside tabItems.
        int index = viewPager.getCurrentItem();
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "15")) {
            return (HomeCategory) surgeon1.surgeon$dispatch("15", new Object[]{this, index});
        }
        if (index >= 0 && index < tabItems.size()) {
            return tabItems.get(index);
        }
        return null;
    }

    @Nullable
    public ASHomeTabWidgetBase getCurrentTabWidget() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (ASHomeTabWidgetBase) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        int index = viewPager.getCurrentItem();
        return getTabWidget(index);
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (String) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        // Stat identity comes from the current tab's stay event; a fixed placeholder is returned
        // when there is none.
        TrackPageImpl pageI = HomePageStats.getTabStayEvent(getCurrentTabItem(), openParams);
        return pageI != null ? pageI.getSpm() : "dont_stat_spm";
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (String) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        TrackPageImpl pageI = HomePageStats.getTabStayEvent(getCurrentTabItem(), openParams);
        return pageI != null ? pageI.getPageName() : "dont_stat_pagename";
    }

    @NonNull
    @Override
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        TrackPageImpl tabStayEvent = HomePageStats.getTabStayEvent(getCurrentTabItem(),
                openParams);
        return (tabStayEvent != null) ? tabStayEvent.getExtras() : new HashMap<>();
    }

    public ASHomeOpenParams getOpenParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (ASHomeOpenParams) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return openParams;
    }

    public void applyOpenParams(ASHomeOpenParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, params});
            return;
        }
        if (params == null) return;

        // The mode is matched against tab types. The tab switches only if a match exists and
        // differs from the pager's current page, and the matching page always gets the params. The
        // openParams field is not replaced, and handleOpenParams runs even without a match.
        int enterTabType = params.getMode();
        int tabIndex = ASHomeUtil.indexOfCategory(tabItems, enterTabType);
        if (tabIndex >= 0) {
            if (tabIndex != viewPager.getCurrentItem()) {
                showTab(tabIndex);
            }
            ASHomeTabWidgetBase tabWidget = getTabWidget(tabIndex);
            if (tabWidget != null) {
                tabWidget.resetOpenParams(params);
            }
        }
        ASHomeOpenParams.handleOpenParams(params);
    }

    @Override
    public boolean handleAction(int op, @Nullable Map<Object, Object> input, @Nullable Map<Object, Object> output) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (Boolean) surgeon.surgeon$dispatch("22", new Object[]{this, op, input, output});
        }
        // Only op 3 with an output map writes anything, storing openParams under
        // SequentialIds.firstId; every op, handled or not, returns true.
        if (op == 3 && output != null) {
            output.put(SequentialIds.firstId, openParams);
        }
        return true;
    }

    public void dispatchMessage(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, msgId, msg});
            return;
        }
        // Foreground-change messages refresh the credit total only when RuntimeSettings marks the
        // app as foreground.
        if (msgId == NotificationDef.N_FOREGROUND_CHANGE
                && RuntimeSettings.sIsForeground) {
            ASCreditManager.INSTANCE.requestTotalAmountAsync();
        }
        // Every message, including that one, is then offered to each adapter position; positions
        // without a created widget are skipped.
        for (int i = 0; i < tabAdapter.getItemCount(); i++) {
            ASHomeTabWidgetBase widget = getTabWidget(i);
            if (widget != null) {
                widget.handleTabMessage(msgId, msg);
            }
        }
    }

    public void refreshBarStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        // Reads the bottom bar's selection, not the pager's, and requires it to be a valid
        // tabItems index.
        int index = bottomBar.getCurrentItem();
        // Type 4 is the only type that darkens the bottom bar and, below, the system bars.
        boolean isDarkMode = tabItems.get(index).getType() == 4;

        if (isDarkMode) {
            bottomBar.setBackgroundColor(0xFF000000);
        } else {
            bottomBar.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        }
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "8")) {
            surgeon1.surgeon$dispatch("8", new Object[]{this, isDarkMode});
        } else {
            // System night mode also forces dark status and navigation bars for tabs that are not
            // type 4; the light style applies only when neither holds.
            if (isDarkMode || ResourceUtil.isNightMode()) {
                StatusBarHelper.applyDarkStyle(activity);
                NavigationBarManager.getInstance().applyDarkStyle(activity);
            } else {
                StatusBarHelper.applyLightStyle(activity);
                NavigationBarManager.getInstance().applyLightStyle(activity);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void onWindowStateChange(AbsWindow window, byte byWindowState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, window, byWindowState});
            return;
        }

        // Every window state, whatever its value, is passed on as the scroll mode of the widget
        // switchTab made visible.
        if (currentWidget != null) {
            currentWidget.setScrollMode(byWindowState);
        }

        // For state 13, only a recommend tab acts: the current card of its detail container is
        // told it is not visible, and any null link stops the chain.
        if (byWindowState == 13) {
            ASHomeTabWidgetBase currentTabWidget = getCurrentTabWidget();
            if (currentTabWidget instanceof ASHomeRecommendTabContainer) {
                ASDetailContainer asDetailContainer = ((ASHomeRecommendTabContainer) currentTabWidget).getAsDetailContainer();
                if (asDetailContainer != null) {
                    ASDetailAbsCard card = asDetailContainer.getCurrentCard();
                    if (card != null) {
                        card.onVisibilityChanged(false, 1);
                    }
                }
            }
        } else if (byWindowState == 1) {
            // The first state 1 clears firstShow, which enables tracking in switchTab. It then
            // runs the credit launch hook, handles the constructor's open params and starts the
            // LivePhoto install. Later state-1 events only refresh the credit total.
            if (firstShow) {
                firstShow = false;
                ASCreditManager.INSTANCE.onAppLaunch();
                ASHomeOpenParams.handleOpenParams(openParams);
                //预加载livephoto
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "21")) {
                    surgeon1.surgeon$dispatch("21", new Object[]{this});
                } else {
                    LivephotoLoader.Companion.getInstance().installAndInit(new LivePhotoPreloadCallback(), false);
                }
            } else {
                ASCreditManager.INSTANCE.requestTotalAmountAsync();
            }
        }
    }

}
