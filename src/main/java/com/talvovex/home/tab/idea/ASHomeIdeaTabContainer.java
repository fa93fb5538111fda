/*
 * Builds a home tab that stacks a title strip above a ViewPager2 of idea list pages and keeps the
 * two in step. loadTabList looks for tab data in the model for the current entrance, then in the
 * memory cache, and can then read the disk cache in a posted task. setTabs turns that data into
 * IdeaTabItems, binds them to the title strip and the adapter, and selects the start tab.
 * onTabChange runs posted. It moves the show schedule from the old page to the new one and keeps
 * currentListWidget and currentTabIndex. Host callbacks and list request actions are forwarded to
 * that page or to the render trackers.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomePageStats;
import com.talvovex.home.TitleLayerType;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.HomeCategory;
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalBaseCard;
import com.talvovex.home.tab.idea.qwen.QWChatIdeaTitleLayer;
import com.talvovex.home.tab.idea.qwen.QWZaoDianIdeaTitleLayer;
import com.talvovex.xlist.XTriggerType;
import com.talvovex.xlist.base.ExRecyclerView;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaCacheManager;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.alrivik.business.stat.PageShowTracker;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import app.event.EventBus;
import home.imageload.CapsuleTracker;
import home.imageload.TabTrackerRegistry;
import app.lookup.ActionHandler;
import app.lookup.MapLookup;
import app.lookup.SequentialIds;
import util.StringUtils2;
import app.camera.contract.TrackPageImpl;
import util.DimenUtil;
import app.canvas.ViewUtilsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ASHomeIdeaTabContainer extends ASHomeTabWidgetBase {
    private LinearLayout rootLayout;
    private ViewPager2 pager;
    private IdeaTabView titleLayer;
    private ASHomeIdeaTitleLayerWrapper titleLayerWrapper;
    /**
     * Holds the tab name from the last exposure report, not a tab id. reportTabStat compares
     * against it to skip a repeat report, and setUserVisible(false) clears it.
     */
    private String lastReportedTabId;
    /**
     * Set only by onTabChange. It is null when the page view for the selected position could not
     * be found, and every forwarding method then does nothing.
     */
    private ASHomeIdeaListWidget currentListWidget;
    private String initialTabId;
    /**
     * Starts at -1 and is reset to -1 by setTabs, so the first onTabChange after a rebind always
     * runs, even for position 0.
     */
    private int currentTabIndex = -1;
    private IdeaListAdapter pagerAdapter; 
    /**
     * Kept as the same list object and refilled in place by setTabs, because resetOpenParams and
     * onTabChange read it between rebinds.
     */
    private List<IdeaTabItem> tabItems = new ArrayList<>();

    public ASHomeIdeaTabContainer(@NonNull Context context, ActionHandler actionHandler, ASHomeOpenParams openParams) {
        super(context, actionHandler, openParams);
        // Takes the requested tab id from extraParams "tabId". When it is null or empty, the CMS
        // default is used, which itself falls back to "1".
        this.initialTabId = openParams != null && openParams.extraParams != null ? openParams.extraParams.get("tabId") : null;
        if (StringUtils2.isEmpty(initialTabId)) {
            this.initialTabId = CmsConfig.getString("as_home_idea_default_tab_id", "1");
        }
        
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout); // Add root to this container

        // Title Layer
        if (this.openParams.trackingInfo.getTitleLayer() == TitleLayerType.QwenChat) {
            // The QwenChat title layer goes straight into the column at wrap-content height.
            titleLayer = new QWZaoDianIdeaTitleLayer(getContext(), this, this.openParams);
            rootLayout.addView(titleLayer.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (this.openParams.trackingInfo.getTitleLayer() == TitleLayerType.QuarkChat) {
            titleLayer = new QWChatIdeaTitleLayer(getContext(), this, this.openParams);
            // The QuarkChat title layer is wrapped in ASHomeIdeaTitleLayerWrapper, and the wrapper
            // gets a fixed 52dp height instead of wrap-content.
            titleLayerWrapper = new ASHomeIdeaTitleLayerWrapper(getContext(),titleLayer.getView(),this.openParams);
            rootLayout.addView(titleLayerWrapper, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    DimenUtil.dpToPx(52.0F)));
        } else {
            // Every other title layer type uses the default ASHomeIdeaTitleLayer.
            titleLayer = new ASHomeIdeaTitleLayer(getContext(), this, this.openParams);
            rootLayout.addView(titleLayer.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Pager
        pager = new ViewPager2(getContext());
        // Added after the title in a vertical LinearLayout, so its match-parent height fills the
        // space left below the title.
        rootLayout.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Adapter
        pagerAdapter = new IdeaListAdapter(getContext(), this, this.openParams);
        pager.setAdapter(pagerAdapter);

        // Link Title Layer and Pager
        titleLayer.setupViewPager(pager);

        // Page change callback
        pager.registerOnPageChangeCallback(new IdeaTabPageListener(this));
    }

    /**
     * The entrance string depends only on autoClose. It keys the model lookups and the memory and
     * disk cache lookups.
     */
    private String getEntrance() {
        return ASHomeIdeaModel.Companion.getEntrance(getOpenParams().autoClose);
    }

    /**
     * Returns null when the pager has no laid-out page for the position yet, or when that page is
     * not an ASHomeIdeaListWidget.
     */
    private ASHomeIdeaListWidget getListWidget(int position) {
        View view = ViewUtilsKt.findPageView(pager, position);
        if (view instanceof ASHomeIdeaListWidget) {
            return (ASHomeIdeaListWidget) view;
        }
        return null;
    }

    /**
     * Every branch ends in exactly one setTabs call; the disk branch makes it later, from a posted
     * task. A null or empty result leads to the placeholder tab.
     */
    private void loadTabList() {
        String entrance = getEntrance();
        ASHomeIdeaModel.Companion model = ASHomeIdeaModel.Companion;
        if (model.get(entrance).getTabList().isEmpty()) {
            ASHomeIdeaCacheManager cacheManager = ASHomeIdeaCacheManager.INSTANCE;
            ASHomeIdeaCacheManager.ASHomeIdeaCacheInfo cacheInfo = cacheManager.readCacheFromMemory(entrance);
            if (cacheInfo == null || cacheInfo.getTabList() == null || cacheInfo.getTabList().isEmpty()) {
                // The disk read happens only while the cache manager is not yet prepared for this
                // entrance and the CMS switch is on (default 1). Otherwise the placeholder is
                // shown at once.
                if (!cacheManager.isPrepared(entrance) && CmsConfig.getInt("cms_as_home_idea_tab_cache_check_disk", 1) == 1) {
                    // The disk cache is read inside the posted task. setTabs is then posted again,
                    // separately, with whatever was read; a null cache gives a null list.
                    ThreadManager.post(3, () -> {
                        ASHomeIdeaCacheManager.ASHomeIdeaCacheInfo diskCache = cacheManager.readCacheFromDisk(entrance);
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                List<ASHomeIdeaTabData> tabList = diskCache != null ? diskCache.getTabList() : null;
                                setTabs(tabList);
                            }
                        });
                    });
                } else {
                    setTabs(null);
                }
            } else {
                setTabs(cacheInfo.getTabList());
            }
        } else {
            setTabs(model.get(entrance).getTabList());
        }
    }

    /**
     * The pager never ends up with zero items. For example, an empty or null list sets the
     * placeholder flag and binds one empty tab. With tabs [A, B, C] and initialTabId matching C,
     * targetIndex is 2; an unmatched id gives -1 and so falls back to 0.
     */
    private void setTabs(List<ASHomeIdeaTabData> tabList) {
        IdeaTabView titleLayer = this.titleLayer;
        ViewPager2 pager = this.pager;
        List<IdeaTabItem> tabItems = new ArrayList<>();
        if (tabList != null) {
            for (ASHomeIdeaTabData tab : tabList) {
                tabItems.add(new IdeaTabItem(tab));
            }
        }
        
        titleLayer.setDisplayPlaceholder(tabItems.isEmpty());
        if (tabItems.isEmpty()) {
            tabItems.add(new IdeaTabItem(ASHomeUtil.createEmptyTabData()));
        }
        
        // Cleared before the rebind, so the posted onTabChange is not skipped when targetIndex
        // equals the old selection.
        currentTabIndex = -1;
        this.tabItems.clear();
        this.tabItems.addAll(tabItems);
        
        int targetIndex = ASHomeUtil.indexOfTabId(initialTabId, this.tabItems);
        targetIndex = targetIndex < 0 ? 0 : targetIndex;
        
        titleLayer.bindTabs(this.tabItems, targetIndex);
        this.pagerAdapter.setItems(this.tabItems);
        
        // Keeps one page on each side of the selected one created by ViewPager2.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(targetIndex, false);
        
        // Handled through post rather than directly, so the page at targetIndex has a chance to be
        // laid out before getListWidget looks it up.
        postTabChange(targetIndex);
    }

    // Defers the tab switch handling until the pager has laid out the page
    static ASHomeIdeaListWidget getCurrentListWidget(ASHomeIdeaTabContainer container) {
        return container.currentListWidget;
    }

    /**
     * Static bridge to the instance method, for callers that hold a container reference.
     */
    static void postTabChange(ASHomeIdeaTabContainer container, int position) {
        container.postTabChange(position);
    }

    void postTabChange(int position) {
        post(() -> onTabChange(position));
    }

    /**
     * Skips repeat calls for the same position, so the show and hide scheduling and the reporting
     * happen once per actual change.
     */
    private void onTabChange(int position) {
        if (currentTabIndex == position) {
            return;
        }
        
        // The previous page is told to stop its show work before the new page is told to start.
        if (currentListWidget != null) {
            currentListWidget.scheduleShowToDo(false);
        }
        
        currentListWidget = getListWidget(position);
        if (currentListWidget != null) {
            currentListWidget.scheduleShowToDo(true);
        }
        
        currentTabIndex = position;
        
        IdeaTabItem tab = pagerAdapter.getItem(position);
        // Only tabs with a non-empty name trigger a stat report.
        if (tab != null && StringUtils2.isNotEmpty(tab.getTabName())) {
            reportTabStat();
        }
        
        // Guards the index so a position beyond the current list dispatches no category event.
        if (tabItems.size() > position) {
            EventBus.INSTANCE.dispatch("as_home_category_changed", tabItems.get(position));
        }
    }
    
    /**
     * Does nothing once trackingInfo reports loaded or while this view is not shown. The tab it
     * reports is the pager's current item, which may differ from the position onTabChange was
     * handling.
     */
    private void reportTabStat() {
        if (openParams != null && openParams.trackingInfo != null && openParams.trackingInfo.getLoaded()) {
            return;
        }
        if (!isShown()) {
            return;
        }
        
        IdeaTabItem tab = pagerAdapter.getItem(pager.getCurrentItem());
        String fromTab = tab != null ? tab.getTabName() : "";
        
        TrackPageImpl tabStayEvent = HomePageStats.getTabStayEvent(getTabItem(), getOpenParams());
        if (tabStayEvent != null) {
            tabStayEvent.getExtras().put("from_tab", fromTab);
        }
        
        // Reports only when the tab name differs from the last one reported. Showing the same tab
        // twice in a row therefore reports once, until hiding clears lastReportedTabId.
        if (!StringUtils2.isEqual(lastReportedTabId, fromTab)) {
            if (openParams == null || openParams.trackingInfo == null || !openParams.trackingInfo.getLoaded()) {
                PageShowTracker.trackPageShow(tabStayEvent, false);
            }
            HomePageStats.reportMuseHomeExpose(getOpenParams(), tab != null ? tab.getTabName() : "");
            lastReportedTabId = fromTab;
        }
    }

    @Override
    public void bindTabItem(int index, HomeCategory entity) {
        super.bindTabItem(index, entity);
        // Tab data is loaded only after the base class has bound the category.
        loadTabList();
    }

    @Override
    public void onTabShow() {
        super.onTabShow();
        // Showing this tab reloads the current page as a tab click.
        if (currentListWidget != null) {
            currentListWidget.loadData(true, null, XTriggerType.ClickTab);
        }
    }

    @Override
    public void resetOpenParams(ASHomeOpenParams openParams) {
        // A tabId in the new params is remembered in initialTabId. The pager jumps to it now only
        // if the current list already has it; otherwise the next setTabs picks it up.
        super.resetOpenParams(openParams);
        
        if (openParams == null) {
            return;
        }
        
        String targetTabId = openParams.extraParams != null ? openParams.extraParams.get("tabId") : null;
        if (StringUtils2.isNotEmpty(targetTabId)) {
            initialTabId = targetTabId;
            int idx = ASHomeUtil.indexOfTabId(initialTabId, tabItems);
            if (idx >= 0) {
                pager.setCurrentItem(idx, false);
            }
        }
        
        // Deferred to the next message loop pass. For "insert_new" it copies the action into this
        // container's own openParams and writes targetTabId, which may be null, into its
        // extraParams. It then makes the current page run a successful empty response.
        post(new Runnable() {
            @Override
            public void run() {
                if ("insert_new".equals(openParams.actionType)) {
                    ASHomeIdeaTabContainer.this.openParams.actionType = openParams.actionType;
                    ASHomeIdeaTabContainer.this.openParams.actionData = openParams.actionData;
                    if (ASHomeIdeaTabContainer.this.openParams.extraParams != null) {
                        ASHomeIdeaTabContainer.this.openParams.extraParams.put("tabId", targetTabId);
                    }
                    
                    ASHomeIdeaListWidget currentWidget = getListWidget(pager.getCurrentItem());
                    if (currentWidget != null) {
                        currentWidget.onPageResponse(true, 0, null, null);
                        currentWidget.onAfterResponse(true, null);
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisible(boolean visible) {
        // Visibility is passed on to the current page. Hiding also clears lastReportedTabId, so
        // the next show reports the tab again.
        super.setUserVisible(visible);
        if (currentListWidget != null) {
            currentListWidget.scheduleShowToDo(visible);
        }
        if (visible) {
            reportTabStat();
        } else {
            lastReportedTabId = null;
        }
    }

    @Override
    public void handleTabMessage(int message, Message value) {
        // Tab messages reach only the current page, after the base class has handled them.
        super.handleTabMessage(message, value);
        if (currentListWidget != null) {
            currentListWidget.onNotification(message, value);
        }
    }

    @Override
    public void setScrollMode(byte state) {
        // The scroll state is passed on to the current page as a playback state.
        super.setScrollMode(state);
        if (currentListWidget != null) {
            currentListWidget.onPlaybackState(state);
        }
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> ctx) {
        // Action 1 is a finished list request. For the default tab, the tab list is reloaded after
        // 100ms and the image check runs on whichever page is current then; other tabs check the
        // page that reported. Action 2 reloads the current page. Action 20 starts render and
        // capsule tracking. Action 21 records the request result. Other codes go to the base
        // class.
        switch (action) {
            case 1:
                boolean reqFinished1 = MapLookup.getTypedValue(args, SequentialIds.thirdId, Boolean.class, Boolean.TRUE);
                IdeaTabItem tab1 = MapLookup.getTypedValue(args, SequentialIds.firstId, IdeaTabItem.class, null);
                ASHomeIdeaListWidget listWidget1 = MapLookup.getTypedValue(args, SequentialIds.eighthId, ASHomeIdeaListWidget.class, null);
                if (reqFinished1) {
                    String tabName = tab1.getTabName();
                    if (ASHomeUtil.isDefaultTab(tab1)) {
                        postDelayed(() -> {
                            loadTabList();
                            scheduleImgLoadCheck(tab1, this.currentListWidget);
                        }, 100);
                    } else {
                        scheduleImgLoadCheck(tab1, listWidget1);
                    }
                }
                return true;
                
            case 2:
                ASHomeIdeaListWidget currentWidget = getListWidget(pager.getCurrentItem());
                if (currentWidget != null) {
                    currentWidget.loadData(true, null, XTriggerType.ClickTab);
                }
                return true;
                
            case 20:
                boolean reqFinished20 = MapLookup.getTypedValue(args, SequentialIds.thirdId, Boolean.class, Boolean.TRUE);
                IdeaTabItem tab20 = MapLookup.getTypedValue(args, SequentialIds.firstId, IdeaTabItem.class, null);
                if (reqFinished20 && tab20 != null) {
                    TabTrackerRegistry.getTracker(tab20.getTabName()).startTabRender(getEntrance(), tab20);
                    CapsuleTracker.INSTANCE.onRequestStart(tab20);
                }
                return true;
                
            case 21:
                boolean success = MapLookup.getTypedValue(args, SequentialIds.thirdId, Boolean.class, Boolean.TRUE);
                boolean isResNum = MapLookup.getTypedValue(args, SequentialIds.fourthId, Boolean.class, Boolean.TRUE);
                IdeaTabItem tab21 = MapLookup.getTypedValue(args, SequentialIds.firstId, IdeaTabItem.class, null);
                ASHomeIdeaListWidget listWidget21 = MapLookup.getTypedValue(args, SequentialIds.eighthId, ASHomeIdeaListWidget.class, null);
                
                if (success) {
                    String tabName21 = tab21.getTabName();
                    // For the default tab, real content means the model's tab data map for this
                    // entrance is non-empty; any other tab asks its list widget. The tracker
                    // receives true only when isResNum is also true.
                    boolean hasRealContent = ASHomeUtil.isDefaultTab(tab21) ? 
                            !ASHomeIdeaModel.Companion.get(getEntrance()).getTabDataMap().isEmpty() : 
                            listWidget21.hasRealContent();
                    TabTrackerRegistry.getTracker(tabName21).onRequestResult(isResNum && hasRealContent);
                    CapsuleTracker.INSTANCE.onRequestEnd(tab21);
                }
                return true;
                
            default:
                return super.handleAction(action, args, ctx);
        }
    }

    /**
     * Runs 200ms later so the RecyclerView has laid out its children. A card counts only when at
     * least 20dp of it lies inside the list's vertical bounds. For example, with a 1000px list, a
     * 60px margin and a 300px card, its top must be above -240 and below 940.
     */
    private void scheduleImgLoadCheck(final IdeaTabItem tab, final ASHomeIdeaListWidget listWidget) {
        if (listWidget == null) return;
        postDelayed(() -> {
            if (listWidget == null || tab == null) return;
            
            List<ASHomeGalbeTixData> templateList = new ArrayList<>();
            ExRecyclerView rv = listWidget.getListWidget().getRecyclerView();
            int margin = DimenUtil.dpToPx(20.0F);
            
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                // A child whose adapter position is -1 (RecyclerView.NO_POSITION) is skipped,
                // because it no longer has an adapter item.
                if (rv.getChildAdapterPosition(child) != -1 && child instanceof ASHomeIdeaNormalBaseCard) {
                    ASHomeIdeaNormalBaseCard card = (ASHomeIdeaNormalBaseCard) child;
                    if (rv.getMeasuredHeight() > 0 && child != null && child.isShown() && 
                            child.getMeasuredHeight() > 0 && 
                            child.getTop() > -child.getMeasuredHeight() + margin &&
                            child.getTop() < rv.getMeasuredHeight() - margin &&
                            card.getCardData() != null) {
                        // The card payload is cast to ASHomeGalbeTixData; any other payload
                        // type throws here.
                        ASHomeGalbeTixData cardData = (ASHomeGalbeTixData) card.getCardData().getData();
                        if (cardData != null) {
                            templateList.add(cardData);
                        }
                    }
                }
            }
            // The collected list can be empty; it is still passed to both trackers.
            TabTrackerRegistry.getTracker(tab.getTabName()).bindTemplates(templateList);
            CapsuleTracker.INSTANCE.onTemplatesLoaded(tab, templateList);
        }, 200);
    }
}
