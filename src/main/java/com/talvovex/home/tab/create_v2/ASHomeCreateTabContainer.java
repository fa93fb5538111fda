/*
 * A home tab that layers a WelleVex2 panel over a vertical list of create items and keeps the list
 * scrolled to its last entry. bindTabItem fills ASHomeCreateModel from a per-uid cached response,
 * read from memory or from disk on a background post, and then calls reloadData. reloadData pushes
 * a refresh through the inner MyXChannelListWidget, whose onAfterResponse opens the mini panel and
 * starts the auto-scroll to the bottom. The container and the inner widget share the flags
 * autoMoveToBottomPending, autoScrolling, pendingRefresh and allowLoadMore. Most methods first ask
 * InstrumentAPI.support whether $surgeonFlag takes their key; if it does, the call goes to
 * surgeon$dispatch and the local body is skipped.
 */
package com.talvovex.home.tab.create_v2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventBus;
import app.event.EventListener;

import com.talvovex.wellevex2.WelleVex2PanelHost;
import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.WelleVex2Styles;
import com.talvovex.wellevex2.ASHomeCreateWelleVex2View;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeTitleBar;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.tab.ASHomeRefreshLayout;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.HomeCategory;
import com.talvovex.home.tab.create_v2.card.ASActiveBannerItemCard;
import com.talvovex.home.tab.create_v2.card.ASActiveSingleImageBannerItemCard;
import com.talvovex.home.tab.create_v2.task.ASHomeCreateTaskManager;
import com.talvovex.home.tab.editor.EditorSyncEvent;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.XChannelWidget;
import com.talvovex.xlist.XAbsListWidgetBase;
import com.talvovex.xlist.XTriggerType;
import com.talvovex.xlist.base.EndlessScrollListener;
import com.talvovex.xlist.base.ExLinearLayoutManager;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import panel.PanelTracker;
import app.cards.CardItem;
import app.lookup.ActionHandler;
import app.lookup.MapLookup;
import app.lookup.SequentialIds;
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager;
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker;
import com.bririlin.kmp_ai_studio.http.data.SpaceItem;
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import util.StringUtils2;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import exposure.ExposureTracker;
import cms.CmsConfig;
import util.DimenUtil;
import xlist.ListPageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers as an EventListener for three EventBus topics while attached to a window; onEvent
 * handles them.
 */
public class ASHomeCreateTabContainer extends ASHomeTabWidgetBase implements EventListener {
    /**
     * Checked with a string key at the top of most methods. Each anonymous class and the inner
     * widget has its own flag and its own keys, so the same key text can appear in different
     * classes.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Converted once when the class loads. It is added to the status bar offset for the list's
     * bottom padding and subtracted from the panel height for the footer padding.
     */
    private static final int bottomSpace = DimenUtil.dp2px(20);
    /**
     * One-shot trigger for the auto-scroll. reloadData, the notifyDataSetChange event and the
     * sync-success event set it. checkNeedAutoMoveToBottom clears it only when real items exist,
     * so a list that shows only placeholders stays armed.
     */
    private boolean autoMoveToBottomPending = true;
    /**
     * Set back to true each time the tab becomes visible. loadBanner sends the open report once
     * and then clears it, so each visible period reports at most once.
     */
    private boolean needReport = true; //当前页面需要上报埋点
    /**
     * True for about 1000 ms after an auto-scroll starts. During that time the animator ticks and
     * the refresh-header callbacks keep calling scrollToLatest, which takes its non-animated
     * scrollToPosition path when not forced.
     */
    private boolean autoScrolling = false; //自动滚动至底部过程中
    /**
     * Passed as the force argument of the scroll that follows each response, then reset to false
     * in onAfterResponse.
     */
    private boolean pendingRefresh = false;//刷新文档标志
    /**
     * Cleared only for the duration of the preload's loadData call. While it is false,
     * onLoadFinished drops refresh completions, so only a completion delivered during that call is
     * swallowed.
     */
    private boolean allowLoadMore = true;

    /**
     * The presenter placed in the ChannelConfig. Its noMoreData flag gates the preload and the
     * no-more footer. It is assigned only in the local config branch.
     */
    private CreateListPresenter listCallback;
    /**
     * Cast to ASHomeCreateWelleVex2View or to WelleVex2PanelLayer depending on the call, so the
     * object built in the constructor has to satisfy both casts.
     */
    private WelleVex2PanelHost welleVexView;
    private MyXChannelListWidget channelListWidget;

    public ASHomeCreateTabContainer(@NonNull Context context, ActionHandler actionHandler, ASHomeOpenParams openParams) {
        super(context, actionHandler, openParams);

        if(InstrumentAPI.support($surgeonFlag, "2")){
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }else{
            // The container itself has no padding; the list gets its own padding below, so the
            // panel overlay still covers the full area.
            setPadding(0, 0, 0, 0);

            ChannelConfig config;
            if(InstrumentAPI.support($surgeonFlag, "1")){
                config = (ChannelConfig) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }else{
                // autoLoad and layoutType 1 are taken as given by ChannelConfig; the same
                // presenter is kept in listCallback so the container can read its no-more state
                // later.
                config = new ChannelConfig();
                config.autoLoad = true;
                config.layoutType = 1;
                listCallback = new CreateListPresenter();
                config.presenter = listCallback;
            }

            // The inner class is non-static, so the widget reads the container's flags and
            // hasItems directly.
            channelListWidget = new MyXChannelListWidget(getContext(), this, config);
            FrameLayout.LayoutParams listParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Top padding equals the title bar height and bottom padding equals the status bar
            // offset plus 20 dp, keeping the first and last items clear of those areas.
            channelListWidget.setPadding(0, ASHomeTitleBar.getWholeHeight(), 0, ASHomeCreateTabContainer.getBottomMargin());
            addView(channelListWidget, listParam);
            // 给 ASHomeCreateTaskManager 设置 RecyclerView.Adapter
            RecyclerView recyclerView = channelListWidget.getListWidget().getRecyclerView();
            // The adapter is handed to the shared task manager only if it already exists here;
            // onDetachedFromWindow sets it back to null.
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ASHomeCreateTaskManager.INSTANCE
                        .setAdapter(recyclerView.getAdapter());
            }

            // The panel is created after the list so the list can be its blur target.
            welleVexView = new ASHomeCreateWelleVex2View(getContext(), this);
            welleVexView.setBlurTargetView(channelListWidget);

            View welleVexContainer = ((ASHomeCreateWelleVex2View) welleVexView).asView();
            // Added after the list, so the panel draws above it and receives touches first.
            addView(welleVexContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Listener wiring sits in its own guarded block, after both views have been built.
        if(InstrumentAPI.support($surgeonFlag, "4")){
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }else{
            channelListWidget.getListWidget().getRecyclerView().addOnScrollListener(new CreateTabScrollListener(this));

            // The incoming height is replaced by the panel's measured height minus bottomSpace,
            // and nothing changes while the measured height is 0. Example: measured 300 px,
            // bottomSpace 60 px at density 3, so the footer gets 240 px of bottom padding and the
            // last card can scroll above the panel.
            welleVexView.setPanelViewHeightChangeCallback(height -> {
                if(InstrumentAPI.support($surgeonFlag, "5")){
                    $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
                }else{
                    if (welleVexView.getPanelView().getMeasuredHeight() != 0) {
                        height = welleVexView.getPanelView().getMeasuredHeight() - bottomSpace;
                        channelListWidget.getListWidget().getFooterView().setPadding(0, 0, 0, height);
                    }
                }
            });
        }
    }

    // 进入 Tab 或刷新后 强制滑动到底部
    private void reloadData() {
        if(InstrumentAPI.support($surgeonFlag, "7")){
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }else{
            // Used after a cache load or on entry. If the list is empty, placeholder cards go into
            // the banners so something is shown; hasItems still treats them as no items.
            MyXChannelListWidget listWidget = this.channelListWidget;
            List<CardItem> list = listWidget.getDataSource().getWholeList();
            if (list.isEmpty()) {
                listWidget.getDataSource().getBanners().addAll(ASHomeUtil.createPlaceholderCreateV2RecoCardList());
            }
            // refreshData runs after the banners change so the whole list reflects them.
            // onPageResponse is called with count 0, so it always takes the full notifyDataChanged
            // path.
            listWidget.getDataSource().refreshData();
            listWidget.onPageResponse(true, 0, null, null);
            listWidget.onAfterResponse(true, null);
            // onAfterResponse has already tried to scroll and may have found the flag cleared, so
            // the flag is re-armed here and the check runs again right away.
            autoMoveToBottomPending = true;
            scrollToBottomDelayed(false, 0, false);
        }
    }

    /**
     * force is passed on as the animate argument of checkNeedAutoMoveToBottom. A positive delay
     * posts the check; zero or a negative delay runs it on the caller's stack.
     */
    private void scrollToBottomDelayed(boolean force, long delay, boolean fromPlaceholder) {
        if(InstrumentAPI.support($surgeonFlag, "9")){
             $surgeonFlag.surgeon$dispatch("9", new Object[]{this, force, delay, fromPlaceholder});
        }else{
            Runnable task = () -> checkNeedAutoMoveToBottom(force);
            if (delay > 0) {
                postDelayed(task, delay);
            } else {
                task.run();
            }
        }
    }

    /**
     * The report block and the banner block are guarded separately, so either one can be
     * dispatched on its own.
     */
    private void loadBanner() {
        if(InstrumentAPI.support($surgeonFlag, "11")){
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
        }else{
            if (needReport) {
                PanelTracker.reportOpen(getOpenParams(), hasItems());
                needReport = false;
            }
        }

        if(InstrumentAPI.support($surgeonFlag, "12")){
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        }else {
            // Picks ASActiveBannerItemCard only when real list entries exist and no banners are
            // present. Example: three items and zero banners picks that card; an empty list, or
            // one holding only the placeholder banners, picks the single-image card.
            XChannelListResponse dataSource = channelListWidget != null ? channelListWidget.getDataSource() : null;

            if (dataSource != null && dataSource.getWholeList() != null && dataSource.getWholeList().size() > 0
                    && dataSource.getBanners() != null && dataSource.getBanners().size() == 0) {
                ASActiveBannerItemCard.Companion.bind(openParams);
            } else {
                ASActiveSingleImageBannerItemCard.Companion.bind(openParams);
            }
        }
    }

    /**
     * Package-level static bridges that let other classes in the package reach the private
     * hasItems and openMiniPanel.
     */
    static boolean hasItemsStatic(ASHomeCreateTabContainer container) {
        return container.hasItems();
    }

    static void openMiniPanel(ASHomeCreateTabContainer container) {
        container.openMiniPanel();
    }

    /**
     * True only when the list has entries and the first one is not a placeholder. Example: a list
     * holding just the placeholder gives false, so auto-scroll, load-more and the Both refresh
     * mode all stay off.
     */
    private boolean hasItems() {
        if(InstrumentAPI.support($surgeonFlag, "17")){
            return (boolean) $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
        }
        return channelListWidget.getListCount() > 0 && !ASHomeUtil.isPlaceholder(channelListWidget.getDataSource().get(0));
    }

    private static int getBottomMargin() {
        if(InstrumentAPI.support($surgeonFlag, "3")){
            return (int) $surgeonFlag.surgeon$dispatch("3", new Object[]{});
        }
        return WelleVex2Styles.getStatusBarOffset() + bottomSpace;
    }

    /**
     * Runs only when armed and real items exist. It scrolls once, disarms, then lets a 1000 ms
     * animator call scrollToLatest on every frame while autoScrolling holds, so the list keeps
     * following the bottom as items lay out. A separate post resets autoScrolling after the same
     * 1000 ms.
     */
    private void checkNeedAutoMoveToBottom(boolean animate) {
        if (autoMoveToBottomPending && hasItems()) {
            autoScrolling = true;
            postDelayed(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    if(InstrumentAPI.support($surgeonFlag, "1")){
                        $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                    }else{
                        autoScrolling = false;
                    }
                }

            }, 1000);
            channelListWidget.scrollToLatest(animate);
            autoMoveToBottomPending = false;
            // The animated values are never read; the animator only serves as a per-frame tick for
            // one second.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
            valueAnimator.addUpdateListener(animation -> {
                if (autoScrolling) {
                    channelListWidget.scrollToLatest(animate);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Switches to mini mode only when the panel is closed, so an already open panel keeps its
     * current mode.
     */
    private void openMiniPanel() {
        if(InstrumentAPI.support($surgeonFlag, "18")){
            $surgeonFlag.surgeon$dispatch("18", new Object[]{this});
        }else{
            MellaZoPanelNavigateManger.MellaZoPanelMode miniMode = MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
            if (!welleVexView.isOpen()) {
                ((ASHomeCreateWelleVex2View) welleVexView).updateOpenMode(miniMode, true);
            }
        }
    }

    /**
     * Jump data from the caller is copied into the panel's existing open params, which are then
     * set again so the panel applies them. With null params the panel opens with a null mode.
     */
    public void openWelleVex(PanelOpenParams openParams) {
        WelleVex2PanelHost welleVexViewTmp = welleVexView;
        if(InstrumentAPI.support($surgeonFlag, "19")){
            $surgeonFlag.surgeon$dispatch("19", new Object[]{this, openParams});
        }else{
            if (openParams != null && openParams.getJumpData() != null) {
                welleVexViewTmp.getOpenParams().setJumpData(openParams.getJumpData());
                welleVexViewTmp.setOpenParams(welleVexViewTmp.getOpenParams());
            }
            ((ASHomeCreateWelleVex2View) welleVexViewTmp).openWithMode(openParams != null ? openParams.getPanelMode() : null);
        }
    }

    @Override
    public void bindTabItem(int position, HomeCategory homeCategory) {
        if(InstrumentAPI.support($surgeonFlag, "6")){
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, position, homeCategory});
        }else{
            super.bindTabItem(position, homeCategory);
            String uid = AccountManager.getInstance().getUid();

            if (channelListWidget.getDataSource().getWholeList().isEmpty() && !StringUtils2.isEmpty(uid)) {
                ASCreateCacheManager cacheManager = ASCreateCacheManager.INSTANCE;
                SpaceListResponse cachedResponse = cacheManager.getCachedResponse(AccountManager.getInstance().getUid());
                if (cachedResponse != null) {
                    ASHomeCreateModel.INSTANCE.update(true, cachedResponse);
                    reloadData();
                } else if (!cacheManager.isCacheReady() && CmsConfig.getInt("cms_as_create_tab_cache_check_disk", 1) == 1) {
                    ThreadManager.post(3, () -> {
                        SpaceListResponse response = ASCreateCacheManager.INSTANCE.loadResponse(AccountManager.getInstance().getUid());
                        if (response != null) {
                            ASHomeCreateModel.INSTANCE.update(true, response);
                        }
                        ThreadManager.post(2, () -> reloadData());
                    });
                } else {
                    reloadData();
                }
            } else {
                reloadData();
            }
        }
    }

    @Override
    public void onTabShow() {
        if(InstrumentAPI.support($surgeonFlag, "15")){
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
        }else{
            super.onTabShow();
            channelListWidget.scrollToLatest(true);
            channelListWidget.refreshWithResult(false);
        }
    }

    @Override
    public void resetOpenParams(ASHomeOpenParams openParams) {
        MyXChannelListWidget listWidget = this.channelListWidget;
        WelleVex2PanelHost welleVexView = this.welleVexView;
        if(InstrumentAPI.support($surgeonFlag, "16")){
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this, openParams});
        }else{
            super.resetOpenParams(openParams);
            if (welleVexView.isOpen()) {
                ((WelleVex2PanelLayer) welleVexView).close(false);
            }
            if ("insert_new".equals(openParams.actionType)) {
                this.openParams.actionType = openParams.actionType;
                this.openParams.actionData = openParams.actionData;

                if (this.openParams.extraParams != null) {
                    this.openParams.extraParams.put("tabId", openParams.extraParams != null ? openParams.extraParams.get("tabId") : null);
                }

                listWidget.onPageResponse(true, 0, null, null);
                listWidget.onAfterResponse(true, null);

                MellaZoPanelNavigateManger.MellaZoPanelMode miniMode = MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
                ((ASHomeCreateWelleVex2View) welleVexView).updateOpenMode(miniMode, true);
            }
        }
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        MyXChannelListWidget listWidget = this.channelListWidget;
        if(InstrumentAPI.support($surgeonFlag, "10")){
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, userVisible});
        }else{
            super.setUserVisible(userVisible);
            if (userVisible) {
                needReport = true;
                if (!listWidget.isListEmpty()) {
                    loadBanner();

                    if (hasItems()) {
                        listWidget.loadData(false, null, com.talvovex.xlist.XTriggerType.Auto_More);
                    }
                }
            } else {
                loadBanner();
                ((WelleVex2PanelLayer) welleVexView).close(false);
            }
            // Runs for both visible and hidden states after the branches above.
            listWidget.scheduleShowToDo(userVisible);
        }
    }

    public WelleVex2PanelHost getWelleVexView() {
        if(InstrumentAPI.support($surgeonFlag, "8")){
            return (WelleVex2PanelHost) $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        }
        return welleVexView;
    }

    @Override
    public boolean onBackPressed(boolean needAnim) {
        WelleVex2PanelHost welleVexView = this.welleVexView;
        if(InstrumentAPI.support($surgeonFlag, "14")){
            return (boolean) $surgeonFlag.surgeon$dispatch("14", new Object[]{this, needAnim});
        }else{
            if (welleVexView.isOpen()) {
                ((WelleVex2PanelLayer) welleVexView).dismiss(needAnim);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> params, Map<Object, Object> extParams) {
        WelleVex2PanelHost welleVexView = this.welleVexView;
        if(InstrumentAPI.support($surgeonFlag, "20")){
            return (boolean) $surgeonFlag.surgeon$dispatch("20", new Object[]{this, action, params, extParams});
        }else{
            switch (action) {
                case 10:
                    openWelleVex(MapLookup.getTypedValue(params, SequentialIds.firstId, PanelOpenParams.class,
                            null));
                    return true;
                case 19:
                    MellaZoPanelNavigateManger.MellaZoPanelMode changeMode = MapLookup.getTypedValue(params, SequentialIds.firstId, MellaZoPanelNavigateManger.MellaZoPanelMode.class,
                            MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE);
                    if(welleVexView.getOpenParams() != null){
                        welleVexView.getOpenParams().getJumpData().entry = "create_input";
                        welleVexView.getOpenParams().getJumpData().getStat_info().put("enter_from", "create_input");
                    }
                    ((ASHomeCreateWelleVex2View) welleVexView).openWithMode(changeMode);
                    return true;
                default:
                    return super.handleAction(action, params, extParams);
            }
        }
    }

    @Override
    public void setScrollMode(byte scrollMode) {
        WelleVex2PanelHost welleVexView = this.welleVexView;
        if(InstrumentAPI.support($surgeonFlag, "13")){
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, scrollMode});
        }else{
            super.setScrollMode(scrollMode);
            channelListWidget.onPlaybackState(scrollMode);
            if (welleVexView.isOpen()) {
                ((WelleVex2PanelLayer) welleVexView).onKeyboardEvent(scrollMode);
            }
        }
    }

    /////////////////////////////////// onAttachedToWindow onDetachedFromWindow//////////////////////////////////

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus eventBus = EventBus.INSTANCE;
        eventBus.register("as_create_tab_notifyDataSetChange", this);
        eventBus.register("as_sync_history_v3_success_pre", this);
        eventBus.register("as_sync_history_v3_success", this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ASHomeCreateTaskManager.INSTANCE.setAdapter(null);
        ASHomeUtil.isReady = false;
        ASHomeUtil.isEnabled = false;
        EventBus.INSTANCE.unregisterAll(this);
    }

    @Override
    public void onEvent(@NonNull String event, @Nullable Object object) {
        MyXChannelListWidget listWidget = this.channelListWidget;
        if(InstrumentAPI.support($surgeonFlag, "21")){
            $surgeonFlag.surgeon$dispatch("21", new Object[]{this, event, object});
        }else{
            if ("as_create_tab_notifyDataSetChange".equals(event)) {
                listWidget.onPageResponse(true, 0, null, null);
                listWidget.onAfterResponse(true, null);
                listWidget.insertEnabled = true;
                autoMoveToBottomPending = true;
                listCallback.setNoMoreData(false);
                listWidget.updateRefreshMode();
                listWidget.onEnterPage();
            } else if ("as_sync_history_v3_success_pre".equals(event) && object instanceof EditorSyncEvent) {
                // 预同步事件不做处理
            } else if ("as_sync_history_v3_success".equals(event)) {
                if (CreateSceneChecker.INSTANCE.isEditContentEnabled()) {
                    ThreadManager.post(2, () -> {
                        autoMoveToBottomPending = true;
                        autoScrolling = true;
                        pendingRefresh = false;
                        listWidget.refreshWithResult(false);
                        // 刷新下缓存
                        ASCreateCacheManager.INSTANCE.updateCacheFromRemote();
                    });
                }
            }
        }
    }


    /**
     * Widget whose list keeps its newest entries at the bottom. Refresh results are inserted at
     * the top, and the preload fires when the user scrolls near the start.
     */
    public class MyXChannelListWidget extends XChannelWidget {
        private static transient ISurgeon $surgeonFlag;
        /**
         * True at first, false once a response arrives with extraParams, and true again after
         * notifyDataSetChange. It feeds isListEmpty.
         */
        public boolean insertEnabled = true;

        public MyXChannelListWidget(@NonNull Context context, ActionHandler mActionHandler,
                                    ChannelConfig channelConfig) {
            super(context, mActionHandler, channelConfig);

            // Starts as pull-down only; updateRefreshMode switches to Both once real items exist.
            listWidget.setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Pull_Down);
            RecyclerView defRecyclerView = this.listWidget.getRecyclerView();
            // Walks backward because removing by index shifts the decorations that follow; every
            // inherited decoration is removed.
            for (int i = defRecyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                defRecyclerView.removeItemDecorationAt(i);
            }

            // Prefetch is turned off on the replacement layout manager, and a later scrollToLatest
            // casts the manager back to LinearLayoutManager.
            LinearLayoutManager linearLayoutManager = new ExLinearLayoutManager(getContext());
            linearLayoutManager.setItemPrefetchEnabled(false);
            linearLayoutManager.setInitialPrefetchItemCount(0);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.listWidget.getRecyclerView().setLayoutManager(linearLayoutManager);

            this.listWidget.getFooterView().getTextView().setTextColor(ResourceUtil.getColor("Text_Grey2"));
            this.listWidget.getFooterView().setNoMoreText("");
            this.listWidget.getFooterView().setLoadingText("");
            // Footer texts are empty and scaleY is 0, so nothing is drawn; scaling does not change
            // layout, so the footer padding that reserves room above the panel still takes effect.
            this.listWidget.getFooterView().setScaleY(0);

            // While an auto-scroll is running, header movement and finish keep the list pinned to
            // the last item without forcing.
            if (this.listWidget.getRefreshLayout() instanceof ASHomeRefreshLayout) {
                ((ASHomeRefreshLayout) this.listWidget.getRefreshLayout()).setMultiListener(new com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset,
                                      int headerHeight, int extendHeight) {
                        if(InstrumentAPI.support($surgeonFlag, "1")){
                            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, refreshHeader, isDragging, percent, offset, headerHeight, extendHeight});
                        }else{
                            MyXChannelListWidget listWidget = MyXChannelListWidget.this;
                            if (autoScrolling) {
                                listWidget.scrollToLatest(false);
                            }
                        }
                    }

                    @Override
                    public void onHeaderFinish(@NonNull RefreshHeader refreshHeader, boolean success) {
                        if(InstrumentAPI.support($surgeonFlag, "2")){
                            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, refreshHeader, success});
                        }else{
                            MyXChannelListWidget listWidget = MyXChannelListWidget.this;

                            if (autoScrolling) {
                                listWidget.scrollToLatest(false);
                            }
                        }
                    }
                });

            }

            // Enabled by CMS, default 1. When the user scrolls within the threshold (default 8) of
            // the start, and real items exist and the presenter still has more, older data is
            // requested as a refresh. onPageResponse then inserts it at position 0.
            if (CmsConfig.getInt("cms_ai_create_preload_enable", 1) == 1) {
                EndlessScrollListener pScrollListener = new EndlessScrollListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    protected void onReachStart() {
                        if(InstrumentAPI.support($surgeonFlag, "1")){
                            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                        }else{
                            MyXChannelListWidget listWidget = MyXChannelListWidget.this;
                            if (hasItems()&&!listCallback.getNoMoreData()) {
                                allowLoadMore = false;
                                listWidget.loadData(true, null, XTriggerType.Manual);
                                allowLoadMore = true;
                            }
                        }
                    }
                };
                pScrollListener.setThreshold(CmsConfig.getInt("cms_ai_create_preload_threshold", 8));
                listWidget.getRecyclerView().addOnScrollListener(pScrollListener);
            }
        }

        @Override
        public void onLoadFinished(boolean isRefresh, boolean hasMore, String error) {
            if(InstrumentAPI.support($surgeonFlag, "1")){
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this, isRefresh, hasMore, error});
            }else{
                if (!allowLoadMore && isRefresh) {
                    return;
                }

                super.onLoadFinished(isRefresh, hasMore, error);
            }
        }

        @Override
        public long getItemId(int position) {
            if(InstrumentAPI.support($surgeonFlag, "3")){
                return (long) $surgeonFlag.surgeon$dispatch("3", new Object[]{this, position});
            }
            CardItem listItemBase = getDataSource().get(position);
            return listItemBase != null && listItemBase.getName() != null ?
                    listItemBase.getName().hashCode() & 0xFFFFFFFFL :
                    super.getItemId(position);
        }

        @Override
        protected boolean isListEmpty() {
            if(InstrumentAPI.support($surgeonFlag, "4")){
                return (boolean) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
            }
            return insertEnabled && !hasItems() && AccountManager.getInstance().isNewRegister();
        }

        @Override
        protected void refreshManually(boolean isScroll) {
            if(InstrumentAPI.support($surgeonFlag, "5")){
                $surgeonFlag.surgeon$dispatch("5", new Object[]{this, isScroll});
            }else{
                if (!isScroll) {
                    return;
                }
                super.refreshManually(isScroll);
            }
        }

        @Override
        public boolean isCardAutoPlayEnabled() {
            if(InstrumentAPI.support($surgeonFlag, "2")){
                return (boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
            }
            // 自动播放
            return true;
        }

        @Override
        public void onPageResponse(boolean isRefresh, int count, ListPageData responseData, Map<String, Object> extraParams) {
            if(InstrumentAPI.support($surgeonFlag, "7")){
                $surgeonFlag.surgeon$dispatch("7", new Object[]{this, isRefresh, count, responseData, extraParams});
            }else{
                if (!getDataSource().needNotifyAll() && count > 0 && getListCount() > 0 && getListCount() >= count) {
                    if (isRefresh) {
                        // insert at top
                        listWidget.notifyItemRangeInserted2(0, count);
                    } else {
                        // insert at bottom
                        int insertAt = getListCount() - count;
                        if (insertAt > 0) insertAt--;
                        listWidget.notifyItemRangeInserted2(insertAt, count);
                    }

                } else {
                    listWidget.notifyDataChanged();
                }

                updateRefreshMode();

                // list滑动到指定位置
                if (isRefresh) {
                    stopOtherCards(null);
                    scheduleAutoPlay(300);

                    postDelayed2(() -> {
                        ExposureTracker.report(listWidget.getRecyclerView(), widgetConfig,
                                null);
                    }, 300);
                }
            }
        }


        @Override
        public void onAfterResponse(boolean isRefresh, ListPageData extraParams) {
            if(InstrumentAPI.support($surgeonFlag, "8")){
                $surgeonFlag.surgeon$dispatch("8", new Object[]{this, isRefresh, extraParams});
            }else{
                super.onAfterResponse(isRefresh, extraParams);

                ASHomeCreateTabContainer _this = ASHomeCreateTabContainer.this;
                if (extraParams != null) {
                    insertEnabled = false;
                    loadBanner();
                }

                if(InstrumentAPI.support($surgeonFlag, "11")){
                    $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
                }else{
                    if ("insert_new".equals(_this.openParams.actionType) && _this.openParams.actionData instanceof SpaceItem) {
                        if (!isListEmpty()) {
                            XChannelListResponse dataSource = getDataSource();

                            int oldSize = dataSource.size();
                            SpaceItem spaceItem = (SpaceItem) _this.openParams.actionData;
                            ArrayList<SpaceItem> spaceItems = new ArrayList<>();
                            spaceItems.add(spaceItem);

                            dataSource.getBanners().clear();
                            dataSource.getItems().addAll(ASHomeCreateModel.toItems(spaceItems));
                            dataSource.refreshData();

                            _this.openParams.actionType = null;
                            _this.openParams.actionData = null;

                            int newSize = dataSource.size();
                            // Example: one placeholder banner is removed and one item is added, so
                            // the old and new sizes are both 1, the difference is 0, and the
                            // timestamp is saved.
                            if (newSize - oldSize >= 0) {
                                ASHomeUtil.saveActiveTimestamp(System.currentTimeMillis());
                            }

                            // The whole adapter is notified, since banners were removed and the item appended.
                            listWidget.notifyDataChanged();
                            postDelayed2(() -> this.scrollToLatest(true), 300);
                        }
                    }
                }

                _this.openMiniPanel();
                // 将列表滚动到底部
                _this.scrollToBottomDelayed(_this.pendingRefresh, 0, extraParams != null);
                _this.pendingRefresh = false;
            }
        }

        /**
         * While auto-scrolling without force, the layout manager jumps to the adapter's last
         * index; otherwise scrollToItem targets the data source's last index with force. Example:
         * 5 entries gives index 4. Any exception from either path is swallowed.
         */
        public void scrollToLatest(boolean force) {
            if(InstrumentAPI.support($surgeonFlag, "10")){
                 $surgeonFlag.surgeon$dispatch("10", new Object[]{this, force});
            }else{
                try {
                    if (autoScrolling && !force) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) getListWidget().getRecyclerView().getLayoutManager();
                        layoutManager.scrollToPosition(getListWidget().getRecyclerView().getAdapter().getItemCount() - 1);
                    } else {
                        getListWidget().getRecyclerView().scrollToItem(force, getDataSource().size() - 1, 0);
                    }
                } catch (Exception ee) {
                    // 滚动失败时忽略
                }
            }
        }

        /**
         * Both modes are allowed only with real items. The no-more message appears only when the
         * presenter reports no more and real items exist.
         */
        public void updateRefreshMode() {

            if(InstrumentAPI.support($surgeonFlag, "9")){
                 $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            }else{
                listWidget.setRefreshMode(hasItems() ? XAbsListWidgetBase.ASRefreshMode.Both : XAbsListWidgetBase.ASRefreshMode.Pull_Down);
                if (this.listWidget.getRefreshLayout() instanceof ASHomeRefreshLayout) {
                    ((ASHomeRefreshLayout) this.listWidget.getRefreshLayout()).setNoMoreData(listCallback.getNoMoreData() && hasItems(), "没有更多内容了");
                }
            }
        }

        /**
         * Non-refresh loads are refused, returning false, until real items exist; refresh loads
         * always pass to the superclass.
         */
        @Override
        public boolean loadData(boolean isRefresh, Map<String, Object> extraParams,
                                XTriggerType triggerType) {
            if(InstrumentAPI.support($surgeonFlag, "6")){
                return (boolean) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, isRefresh, extraParams,
                        triggerType});
            }else{
                if (!isRefresh && !hasItems()) {
                    return false;
                }
                return super.loadData(isRefresh, extraParams, triggerType);
            }
        }
    }
}
