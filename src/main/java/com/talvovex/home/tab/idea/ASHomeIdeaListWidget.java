/*
 * Shows the card list of one idea tab. Its channel config carries an IdeaChannelPresenter that the
 * widget keeps and points at the current tab. When updateTabData finds the list empty, it fills it
 * from model tab data, then the memory cache, then placeholder cards, and replays a refresh
 * response. A pending "insert_new" template card can be added to the top on refresh; the request
 * is then cleared from the open params. loadData, onPageResponse and onAfterResponse report to
 * handleAction with codes 20, 1 and 21, passing the tab, page and refresh flags, while the linkage
 * delegate routes requests through loadData.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.view.View;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomePageStats;
import com.talvovex.home.tab.ASHomeRefreshLayout;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.XChannelWidget;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xchannel.mvp.ChannelPresenter;
import com.talvovex.xchannel.mvp.ListCallback;
import com.talvovex.xlist.XAbsListWidgetBase;
import com.talvovex.xlist.XTriggerType;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaCacheManager;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;

import app.cards.CardItem;
import app.home.preload.PreloadManager;
import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import cms.CmsConfig;
import util.DimenUtil;
import xlist.ListPageData;
import processor.BookCaptureProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ASHomeIdeaListWidget extends XChannelWidget {
    private ChannelPresenter mDataSourceDelegate;
    /**
     * Set by the linkage delegate's requestData and consumed in onAfterResponse the first time a
     * response arrives with page data; a newer request replaces an unanswered one.
     */
    private ChannelPresenter.DataCallback pendingCallback;
    /**
     * Stays true until the first loadData, or starts false when opened with "insert_new"; while it
     * is true and force refresh is on, isListEmpty reports empty.
     */
    public boolean initialLoadPending = true;
    private int position;
    private IdeaTabItem tabData;
    /**
     * Holds the open params: autoClose picks the entrance, and actionType/actionData carry a
     * pending template insertion.
     */
    private ASHomeOpenParams actionHandler;
    /**
     * The same presenter object that createChannelConfig placed in the config; the constructor
     * casts it back.
     */
    private IdeaChannelPresenter dataAdapter;
    private static transient ISurgeon $surgeonFlag;

    /**
     * Static because its result is passed to the super constructor, before any instance field
     * exists.
     */
    private static ChannelConfig createChannelConfig() {
        // Each method first asks InstrumentAPI about its own key string; if that key is supported,
        // the call goes to the ISurgeon and the body is skipped.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (ChannelConfig)iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        ChannelConfig config = new ChannelConfig();
        config.horizontalSpacing = DimenUtil.dpToPx(8.0f);
        config.verticalSpacing = DimenUtil.dpToPx(12.0f);
        config.autoLoad = ASHomeUtil.isAutoPlayEnabled();
        config.layoutType = 1;
        config.presenter = new IdeaChannelPresenter();
        return config;
    }

    public ASHomeIdeaListWidget(Context context, ActionHandler handler, ASHomeOpenParams params) {
        super(context, handler, ASHomeIdeaListWidget.createChannelConfig());
        this.getListWidget().getRecyclerView().setTouchSlop(DimenUtil.dpToPx(1.0f));
        // When a footer is shown, a 94dp bottom padding with clipping off lets the last cards
        // scroll above the footer while still drawing into the padding.
        if (params != null && params.trackingInfo.getShowFooter()) {
            this.getListWidget().getRecyclerView().setPadding(0, 0, 0, DimenUtil.dpToPx(94.0f));
            this.getListWidget().getRecyclerView().setClipToPadding(false);
        }
        this.actionHandler = params;
        // An "insert_new" opening starts with initialLoadPending false, so isListEmpty will not
        // report empty on that ground.
        if (params != null && "insert_new".equals(params.actionType)) {
            this.initialLoadPending = false;
        }
        this.dataAdapter = (IdeaChannelPresenter)this.widgetConfig.presenter;
        // The tabId from the extra params and the autoClose flag are passed to the presenter only
        // when extra params exist.
        if (params != null && params.extraParams != null) {
            this.dataAdapter.checkTabName(params.extraParams.get("tabId"));
            this.dataAdapter.updateEntrance(params.autoClose);
        }
        this.refreshTheme();
        // Preloading is switched on only when the CMS flag "cms_as_idea_preload" is set; it
        // defaults to off.
        this.active = CmsConfig.getBoolean("cms_as_idea_preload", false);
    }

    /**
     * Static accessors let the anonymous delegate reach these private fields.
     */
    static void setPendingCallback(ASHomeIdeaListWidget widget, ChannelPresenter.DataCallback callback) {
        widget.pendingCallback = callback;
    }

    static IdeaChannelPresenter getDataAdapter(ASHomeIdeaListWidget widget) {
        return widget.dataAdapter;
    }

    private String getEntrance() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (String)iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // The entrance chosen by autoClose selects which model and which memory cache entry the
        // tab data is read from.
        return ASHomeIdeaModel.Companion.getEntrance(this.actionHandler.autoClose);
    }

    public void updateTabData(int position, IdeaTabItem tab) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, position, tab});
            return;
        }
        this.position = position;
        this.tabData = tab;
        // Position and tab are stored even when tab is null, but a null tab stops here and the
        // list is left untouched.
        if (tab == null) {
            return;
        }
        this.dataAdapter.setTab(tab);
        this.listWidget.setList(this.getDataSource().getWholeList());
        this.listWidget.notifyDataChanged();
        List<CardItem> list = this.getDataSource().getWholeList();
        // Only an empty data source is rebuilt: model tab data first, then the memory cache for
        // the same entrance, then placeholder cards if neither yields templates.
        if (list.isEmpty()) {
            ASHomeIdeaModel model = ASHomeIdeaModel.Companion.get(this.getEntrance());
            ASHomeIdeaTabData tabData = (ASHomeIdeaTabData)model.getTabDataMap().get(tab.getTabName());
            if (tabData == null) {
                ASHomeIdeaCacheManager.ASHomeIdeaCacheInfo cacheInfo = ASHomeIdeaCacheManager.INSTANCE.readCacheFromMemory(this.getEntrance());
                if (cacheInfo != null) {
                    tabData = (ASHomeIdeaTabData)cacheInfo.getTabDataMap().get(tab.getTabName());
                }
            }
            list = ASHomeUtil.createTemplateCards(tabData);
            if (list.isEmpty()) {
                // Placeholders allow only pull-down refresh; real template cards allow both
                // refresh and load-more.
                list.addAll(ASHomeUtil.createIdeaPlaceholders());
                this.getListWidget().setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Pull_Down);
            } else {
                this.getListWidget().setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Both);
            }
            // Only for the tab whose id equals the CMS index (default 1): the first active
            // placeholder is removed, and a new one is put at index 0 if active banners exist. For
            // example, [A, active, B] becomes [active, A, B] with banners and [A, B] without them.
            if (this.tabData != null && this.tabData.getTabId() != null && this.tabData.getTabId() == CmsConfig.getLong("as_idea_insert_active_banner_idx", 1L)) {
                CardItem cardItemToDel = null;
                Iterator<CardItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    CardItem cardItem = iterator.next();
                    if (cardItem == null || cardItem.getName() == null || !cardItem.getName().equals(ASHomeUtil.getActivePlaceholderId())) continue;
                    cardItemToDel = cardItem;
                    break;
                }
                if (cardItemToDel != null) {
                    list.remove(cardItemToDel);
                }
                if (BookCaptureProcessor.getInstance().getActiveBanners() != null) {
                    list.add(0, ASHomeUtil.createActivePlaceholder());
                }
            }
            // The data source is cleared first so the rebuilt list replaces old items instead of
            // being appended.
            this.getDataSource().clear();
            this.getDataSource().setItems(list);
            this.getDataSource().refreshData();
        }
        // A non-empty list, placeholders included, replays a refresh with the list size as the
        // page and null page data. onPageResponse then skips its page-data steps, and
        // onAfterResponse reports page 0 and leaves any pending callback alone.
        if (!list.isEmpty()) {
            this.onPageResponse(true, list.size(), null, null);
            this.onAfterResponse(true, null);
        }
    }

    /**
     * Checks only the first item, so a list that starts with a placeholder counts as having no
     * real content.
     */
    public boolean hasRealContent() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (Boolean)iSurgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return !this.getDataSource().getWholeList().isEmpty() && !ASHomeUtil.isPlaceholder(this.getDataSource().get(0));
    }

    @Override
    public void onLoadFinished(boolean success, boolean hasListData, String errorMessage) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, success, hasListData, errorMessage});
            return;
        }
        if (this.listWidget.getRefreshLayout() instanceof ASHomeRefreshLayout) {
            // A failed load that still has list data shows the update tip: the refresh finishes
            // after 500 ms and the tip is hidden after 1000 ms, bypassing the base handling. In
            // every other case the tip is cleared and the base class finishes the load.
            boolean showTip = !success && hasListData;
            ASHomeRefreshLayout layout = (ASHomeRefreshLayout)this.listWidget.getRefreshLayout();
            layout.showRefreshTip(showTip, "\u5df2\u66f4\u65b0 AI \u751f\u6210\u7684\u7075\u611f");
            if (showTip) {
                layout.finishRefresh(500, true, Boolean.FALSE);
                this.postDelayed(() -> layout.showRefreshTip(false, ""), 1000L);
            } else {
                super.onLoadFinished(success, hasListData, errorMessage);
            }
        } else {
            super.onLoadFinished(success, hasListData, errorMessage);
        }
    }

    @Override
    public void onAfterResponse(boolean isRefresh, ListPageData pageData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this, isRefresh, pageData});
            return;
        }
        super.onAfterResponse(isRefresh, pageData);
        // Code 21 reports the tab, the page (0 without page data), the refresh flag, whether the
        // page was loaded, and this widget.
        HashMap<Object, Object> input = new HashMap<Object, Object>();
        input.put(SequentialIds.firstId, this.tabData);
        input.put(SequentialIds.secondId, pageData != null ? pageData.page : 0);
        input.put(SequentialIds.thirdId, isRefresh);
        input.put(SequentialIds.fourthId, pageData != null && pageData.loaded);
        input.put(SequentialIds.eighthId, this);
        this.handleAction(21, input, null);
        // The pending delegate callback gets this page once and is then cleared, so it cannot be
        // answered twice.
        if (this.pendingCallback != null && pageData != null) {
            ((ListCallback)this.pendingCallback).onDataLoaded(pageData.loaded, pageData.items, pageData.page);
            this.pendingCallback = null;
        }
    }

    @Override
    public void onPageResponse(boolean isRefresh, int page, ListPageData pageData, Map<String, Object> resultMap) {
        IdeaTabItem tabItem;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this, isRefresh, page, pageData, resultMap});
            return;
        }
        if (isRefresh) {
            ISurgeon iSurgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon2, "14")) {
                iSurgeon2.surgeon$dispatch("14", new Object[]{this});
            } else {
                ASHomeOpenParams params = this.actionHandler;
                // The template is inserted only when all of these hold: the open action is
                // "insert_new", the data is an ASHomeGalbeTixData, this tab's id matches the tabId
                // param, and real content exists. For example, tab id 7 matches the param "7"
                // through String.valueOf.
                if ("insert_new".equals(params.actionType) && params.actionData instanceof ASHomeGalbeTixData && (tabItem = this.tabData) != null && tabItem.getTabId() != null && String.valueOf(this.tabData.getTabId()).equals(params.extraParams.get("tabId")) && this.hasRealContent()) {
                    ASHomeGalbeTixData templateData = (ASHomeGalbeTixData)params.actionData;
                    this.getDataSource().getItems().add(0, ASHomeUtil.createTemplateCard(templateData, tabItem.getData()));
                    this.getDataSource().refreshData();
                    ASHomeIdeaModel model = ASHomeIdeaModel.Companion.get(this.getEntrance());
                    ASHomeIdeaTabData tabData = (ASHomeIdeaTabData)model.getTabDataMap().get(this.tabData.getTabName());
                    // The template is also prepended to the model's template list, so a later
                    // rebuild from the model still shows it.
                    if (tabData != null && tabData.getTemplateList() != null) {
                        tabData.getTemplateList().add(0, templateData);
                    }
                    // Clearing the action makes the insertion happen once, even across later
                    // refreshes.
                    params.actionType = null;
                    params.actionData = null;
                }
            }
        }
        super.onPageResponse(isRefresh, page, pageData, resultMap);
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "15")) {
            iSurgeon2.surgeon$dispatch("15", new Object[]{this, isRefresh, page, pageData});
        } else if (pageData != null) {
            // Refresh mode follows the first item: a placeholder allows pull-down only, while real
            // cards allow both. Code 1 then reports the tab, page, refresh flag and widget.
            this.getListWidget().setRefreshMode(ASHomeUtil.isPlaceholder(this.getDataSource().get(0)) ? XAbsListWidgetBase.ASRefreshMode.Pull_Down : XAbsListWidgetBase.ASRefreshMode.Both);
            HashMap<Object, Object> input = new HashMap<Object, Object>();
            input.put(SequentialIds.firstId, this.tabData);
            input.put(SequentialIds.secondId, page);
            input.put(SequentialIds.thirdId, isRefresh);
            input.put(SequentialIds.eighthId, this);
            this.handleAction(1, input, null);
        }
    }

    public ChannelPresenter getLinkageDataSourceDelegate() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (ChannelPresenter)iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Created lazily, once per widget. It answers from the widget's presenter and turns each
        // request into a Delegate-triggered loadData, whose result later reaches the stored
        // callback.
        if (this.mDataSourceDelegate == null) {
            this.mDataSourceDelegate = new ChannelPresenter(){
                private static transient ISurgeon $surgeonFlag;

                @Override
                public XChannelListResponse getResponse() {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "1")) {
                        return (XChannelListResponse)iSurgeon.surgeon$dispatch("1", new Object[]{this});
                    }
                    return ASHomeIdeaListWidget.getDataAdapter(ASHomeIdeaListWidget.this).getResponse();
                }

                @Override
                public void requestData(boolean append, Map<String, Object> params, ChannelPresenter.DataCallback callback) {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "2")) {
                        iSurgeon.surgeon$dispatch("2", new Object[]{this, append, params, callback});
                        return;
                    }
                    ASHomeIdeaListWidget.setPendingCallback(ASHomeIdeaListWidget.this, callback);
                    ASHomeIdeaListWidget.this.loadData(append, params, XTriggerType.Delegate);
                }
            };
        }
        return this.mDataSourceDelegate;
    }

    public int getPosition() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            return (Integer)iSurgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return this.position;
    }

    @Override
    protected long getShowToDoDelay() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (Long)iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // A fixed 50 ms delay.
        return 50L;
    }

    public IdeaTabItem getTabData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return (IdeaTabItem)iSurgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return this.tabData;
    }

    @Override
    public boolean handleAction(int code, Map<Object, Object> data, Map<Object, Object> ext) {
        boolean handled = true;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return (Boolean)iSurgeon.surgeon$dispatch("19", new Object[]{this, code, data, ext});
        }
        // Code 5 writes the whole list into ext under firstId and counts as handled without
        // calling super, so callers must pass a non-null ext. Other codes are handled only if the
        // base class accepts them.
        if (code == 5) {
            ext.put(SequentialIds.firstId, this.getDataSource().getWholeList());
        } else if (!super.handleAction(code, data, ext)) {
            handled = false;
        }
        return handled;
    }

    @Override
    protected void tryAutoPlay() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.tryAutoPlay();
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "6")) {
            iSurgeon2.surgeon$dispatch("6", new Object[]{this});
        } else if (this.isShown() && this.getGlobalVisibleRect(this.visibleRect)) {
            for (int i = 0; i < this.getListWidget().getRecyclerView().getChildCount(); ++i) {
                View cardView = this.getListWidget().getRecyclerView().getChildAt(i);
                if (!cardView.isShown() || !cardView.getGlobalVisibleRect(this.visibleRect) || this.visibleRect.height() <= DimenUtil.dpToPx(10.0f) || !(cardView instanceof XChannelAbsCard) || ((XChannelAbsCard)cardView).getCardData() == null) continue;
                // Assumes every card's data here is an ASHomeGalbeTixData; any other type
                // throws ClassCastException.
                ASHomeGalbeTixData cardData = (ASHomeGalbeTixData)((XChannelAbsCard)cardView).getCardData().getData();
                PreloadManager.getInstance().preload(cardData, "as_muse");
            }
        }
    }

    @Override
    protected boolean isListEmpty() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (Boolean)iSurgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // The list counts as empty when its first item is a placeholder or came from cache, when
        // the base class says so, or when force refresh is on and no load has run yet. Force
        // refresh is on when the CMS value is "1", which is also the default.
        if (ASHomeUtil.isPlaceholder(this.getDataSource().get(0)) || ASHomeUtil.isFromCache(this.getDataSource().get(0))) {
            return true;
        }
        if (super.isListEmpty()) {
            return true;
        }
        ISurgeon iSurgeon2 = $surgeonFlag;
        boolean forceRefresh = InstrumentAPI.support(iSurgeon2, "10") ? (Boolean)iSurgeon2.surgeon$dispatch("10", new Object[]{this}) : "1".equals(CmsConfig.getString("cms_as_home_enable_force_refresh", "1"));
        return forceRefresh && this.initialLoadPending;
    }

    @Override
    public boolean loadData(boolean isLoadMore, Map<String, Object> data, XTriggerType triggerType) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (Boolean)iSurgeon.surgeon$dispatch("8", new Object[]{this, isLoadMore, data, triggerType});
        }
        if (data == null) {
            data = new HashMap<String, Object>();
        }
        // "auto" is "1" for Auto and Auto_More triggers and "0" for any other trigger, including
        // Delegate and Manual.
        data.put("auto", triggerType == XTriggerType.Auto || triggerType == XTriggerType.Auto_More ? "1" : "0");
        boolean result = super.loadData(isLoadMore, data, triggerType);
        if (triggerType == XTriggerType.Manual) {
            // super.actionHandler is the base class's field, not this class's open-params field of
            // the same name.
            HomePageStats.reportMusePull(ASHomeUtil.parseOpenParams(super.actionHandler));
        }
        HashMap<Object, Object> input = new HashMap<Object, Object>();
        input.put(SequentialIds.firstId, this.tabData);
        input.put(SequentialIds.thirdId, isLoadMore);
        input.put(SequentialIds.eighthId, this);
        // Code 20 reports the tab, the load-more flag and this widget after each load request.
        this.handleAction(20, input, null);
        // Cleared only after the load has started, so isListEmpty forces at most the first load.
        this.initialLoadPending = false;
        return result;
    }
}
