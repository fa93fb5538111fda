/*
 * Hosts a template-rendered community feed as a tab page and keeps it in step with tab selection,
 * account changes, uploads and post edits. The constructor starts a feed state tracker, builds the
 * repository and container through loadFeeds, configures and builds the container, and adds it as
 * the page's only child. Later loads come from setSelectedState, setDeliveryParams, onFeedsLoaded
 * and refresh. Post callbacks walk the adapter's list to redraw or remove rows, and attach and
 * detach add and drop the callback, account and skin listeners.
 */
package com.norveza.platform.community.quark.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateContainer;
import com.norveza.platform.community.quark.home.data.CommunityFunctionTabInfo;
import com.norveza.platform.community.quark.home.monitor.CircleNativePageMonitor;
import com.norveza.platform.community.quark.home.multifunction.MultiTabFeedsView;
import com.norveza.platform.community.quark.home.templates.PageLifecycle;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.norveza.platform.widgets.recycler.SQRecyclerView;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStoreState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.TrackerService;
import locator.BaseCallback;
import callback.CallbackRegistry;
import feedstate.FeedStateObserver;
import feedstate.FeedStateTracker;
import app.disposable.Cancelable;
import request.RequestUtils;
import locator.ServiceLocator;
import b60.SkinAware;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import app.callback5.TaskCallback;
import stateview.StateView;
import template.TemplateDecorateView;
import template.TemplateRenderCallback;
import app.template.client.TemplateClient;
import app.community.circle.CommunityTracker;

/**
 * Feeds tab for community discovery. The template container is created during construction and is
 * not null afterwards. hasRequested records that loadData has been called on it, so selection,
 * account and upload events do not call it twice or too early.
 */
@SuppressLint("ViewConstructor")
public class CommunityDiscoveryFeedsPage extends FrameLayout implements NovelTabView, TemplateRenderCallback, IPostAllActionWatcher, AccountManagerApi.AccountChangeListener, SkinAware, TaskCallback, AccountManagerApi.UploadResultListener, FeedStateObserver, BaseCallback, FeedsLoadListener, MultiTabFeedsView {
    /**
     * Started in the constructor; onFeedStateChanged redraws the list only while this tracker
     * reports active.
     */
    private final FeedStateTracker feedState;
    /**
     * Handle from the account listener registration made on attach, cancelled through RequestUtils
     * on detach.
     */
    private Cancelable stateHolder;
    private TemplateContainer templateContainer;
    /**
     * Reassigned by every loadFeeds call, so it holds the repository most recently given to the
     * container.
     */
    CommunityDiscoveryFeedsRepository dataSource;
    private boolean hasRequested = false;
    private final Context context;
    private TemplateDecorateView decorator;
    final NovelTabInfo tabInfo;
    boolean autoRefresh = true;
    private boolean refreshPending = false;
    FeedsDataCallback renderSuccessCallback;
    CircleNativePageMonitor monitor;
    /**
     * When non-null, loadFeeds reuses this repository instead of building a new one, including on
     * reloads from onFeedsLoaded.
     */
    private CommunityDiscoveryFeedsRepository presetDataSource;
    String deliveryParams;
    private FollowUpdateListener followUpdateListener;
    FeedsDataCallback renderCallback;

    public CommunityDiscoveryFeedsPage(@NonNull Context context, NovelTabInfo novelTabInfo, StateView stateView, TemplateDecorateView templateDecorateView) {
        this(context, novelTabInfo, stateView, templateDecorateView, null);
    }

    /**
     * Chooses the URL and request mode, picks or builds the repository, attaches tracking params
     * and a new page monitor, then creates the container or points it at the repository. The first
     * call comes from the constructor, which relies on it to create templateContainer.
     */
    private void loadFeeds() {
        String[] urls;
        TrackerService trackerService = ServiceLocator.get(TrackerService.class);
        boolean isDegrade = BookStoreState.isDegraded();
        String degradeUrl = BookStoreState.getDegradeUrl("circleDiscovery");
        // The degrade URL is used only when degrade mode is on and that URL is non-empty. Degraded
        // with an empty URL falls to the else branch, which requests the render path and forces
        // isDegrade false, so refresh and load more stay enabled.
        if (isDegrade && !TextUtils.isEmpty(degradeUrl)) {
            urls = new String[]{degradeUrl};
        } else {
            urls = new String[]{NetInterfaceUtil.getAddressByPath("/render/render/page/bookstore")};
            isDegrade = false;
        }
        CommunityDiscoveryFeedsRepository presetRepository = this.presetDataSource;
        if (presetRepository != null) {
            this.dataSource = presetRepository;
        } else {
            this.dataSource = new CommunityDiscoveryFeedsRepository(urls, "circleDiscovery", "circleDiscovery", null);
        }
        // Applied on every call, because the repository may have just been built.
        this.dataSource.enablePagination(10);
        this.dataSource.setGetMethod(isDegrade);
        HashMap map = new HashMap();
        NovelTabInfo novelTabInfo = this.tabInfo;
        map.put("page_name", novelTabInfo.getTitle());
        map.put("is_degrade", String.valueOf(isDegrade));
        // Recorded even when the normal URL was chosen, so this value may be empty.
        map.put("degrade_url", degradeUrl);
        if (novelTabInfo instanceof CommunityFunctionTabInfo) {
            map.put("category_name", "推荐");
            String withChannel = ((CommunityFunctionTabInfo) novelTabInfo).getWithChannel();
            // withChannel "1" maps to M, "2" to F, and anything else, null included, to A;
            // setSelectedState and setChannel use the same mapping.
            String str = "A";
            if (TextUtils.equals("1", withChannel)) {
                str = "M";
            } else if (TextUtils.equals("2", withChannel)) {
                str = "F";
            }
            map.put("channel_name", str);
        }
        this.dataSource.addUTParams(map);
        this.monitor = new CircleNativePageMonitor("page_main_community_feed_request", "page_main_community_feed_result");
        this.dataSource.setPageMonitor(this.monitor);
        // Only the first call creates the container; later calls keep the container built in the
        // constructor and swap in the repository chosen above.
        if (this.templateContainer == null) {
            this.templateContainer = TemplateClient.create(this.context, this.dataSource);
        } else {
            this.templateContainer.setRepository(this.dataSource);
        }
        // In degrade mode both pull refresh and load more are turned off, and the preload count is
        // left as it was.
        if (isDegrade) {
            this.templateContainer.disablePullRefresh();
            this.templateContainer.disableLoadMore();
            return;
        }
        this.templateContainer.enablePullRefresh();
        this.templateContainer.enableLoadMore();
        this.templateContainer.setPreloadCount(1);
    }

    @Override
    public void onListUpdated(String str, List list) {
        IPostAllActionWatcher.super.onListUpdated(str, list);
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Marks a CommunityFunctionTabInfo selected and maps its channel to M, F or A for the
        // exposure report; for any other tab info the channel stays empty.
        NovelTabInfo novelTabInfo = this.tabInfo;
        String withChannel = "";
        if (novelTabInfo instanceof CommunityFunctionTabInfo) {
            ((CommunityFunctionTabInfo) novelTabInfo).setSelected(true);
            withChannel = ((CommunityFunctionTabInfo) novelTabInfo).getWithChannel();
            withChannel = TextUtils.equals("1", withChannel) ? "M" : TextUtils.equals("2", withChannel) ? "F" : "A";
        }
        // Only the first selection calls loadData; the exposure below is reported on every
        // selection.
        if (!this.hasRequested) {
            this.hasRequested = true;
            this.templateContainer.loadData();
        }
        CommunityTracker.reportPageExpose("发现", withChannel, "推荐");
    }

    @Override
    public void onFollowStatusChanged(String str, String str2, int i) {
        IPostAllActionWatcher.super.onFollowStatusChanged(str, str2, i);
    }

    @Override
    public void onFeedsLoaded(boolean z, @NonNull Map<String, String> map) {
        // Rebuilds the repository before calling loadData, even when hasRequested is already true.
        if (this.templateContainer != null) {
            // Re-reads degrade state and rebuilds or reuses the repository, so a switch into or
            // out of degrade mode takes effect on this reload.
            loadFeeds();
            this.templateContainer.loadData();
        }
    }

    @Override
    public void updateRects(int i, Map<String, Rect> map) {
    }

    @Override
    public void onPageShow() {
        // onPageHide and onPageUnselected pause the container, and onPageResume2 comes through
        // this same path.
        TemplateContainer templateContainer = this.templateContainer;
        if (templateContainer != null) {
            templateContainer.onResume();
        }
    }

    @Override
    public void onPostUpdate(@Nullable @org.jetbrains.annotations.Nullable PostInfo postInfo, @NonNull IPostAllActionWatcher.PostActionProvider postActionProvider, int i) {
        TemplateContainer templateContainer = this.templateContainer;
        if (templateContainer == null) {
            return;
        }
        List items = templateContainer.getAdapter().getDataList();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            Object data = ((com.bravadex.android.template.core.TemplateContainerData) items.get(index)).getData();
            if (data instanceof PostInfo) {
                int postAction = postActionProvider.getPostAction((PostInfo) data);
                if (postAction != 2) {
                    if (postAction == 1) {
                        this.templateContainer.getAdapter().notifyItemChanged(index);
                    }
                } else {
                    this.templateContainer.getDataHandler().removeItem(index);
                    return;
                }
            }
        }
    }

    @Override
    public void onReplyPublished(boolean z, PostInfo postInfo, ReplyInfo replyInfo, ReplyInfo replyInfo2) {
        IPostAllActionWatcher.super.onReplyPublished(z, postInfo, replyInfo, replyInfo2);
    }

    @Override
    public void onFeedStateChanged() {
        // The whole list is redrawn only while the tracker is active and after loadData has been
        // called; otherwise nothing happens.
        if (this.feedState.isActive()) {
            TemplateContainer templateContainer = this.templateContainer;
            if (templateContainer == null || !this.hasRequested) {
                return;
            }
            templateContainer.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPageHide() {
        TemplateContainer templateContainer = this.templateContainer;
        if (templateContainer != null) {
            templateContainer.onPause();
        }
    }

    @Override
    public void onPageResume2() {
        onPageShow();
    }

    @Override
    public void onPostLikeChanged(String str, boolean z, long j) {
        IPostAllActionWatcher.super.onPostLikeChanged(str, z, j);
    }

    @Override
    public void onPostPublished(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostPublished(postInfo);
    }

    @Override
    public void onReplyLikeChanged(String str, boolean z, long j) {
        IPostAllActionWatcher.super.onReplyLikeChanged(str, z, j);
    }

    @Override
    public void onPostDeleted(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostDeleted(postInfo);
    }

    @Override
    public void onPostCountChanged(String str, int i) {
        IPostAllActionWatcher.super.onPostCountChanged(str, i);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onAccountChanged(@NonNull AccountManagerApi.UserIdProvider userIdProvider, @NonNull AccountManagerApi.UserIdProvider userIdProvider2) {
        // The follow listener is told first, whether or not the page has loaded.
        FollowUpdateListener followUpdateListener = this.followUpdateListener;
        if (followUpdateListener != null) {
            followUpdateListener.onFollowUpdated();
        }
        TemplateContainer templateContainer = this.templateContainer;
        // Only a container that has not yet loaded is reset; a loaded one keeps its data.
        if (templateContainer != null && !this.hasRequested) {
            templateContainer.reset();
        }
        TemplateContainer templateContainer2 = this.templateContainer;
        if (templateContainer2 != null) {
            com.bravadex.android.template.source.TemplateRepository repository = templateContainer2.getRepository();
            // Only CommunityDiscoveryFeedsRepository instances are told about the account change.
            if (repository instanceof CommunityDiscoveryFeedsRepository) {
                ((CommunityDiscoveryFeedsRepository) repository).onAccountChanged();
            }
        }
    }

    @Override
    public void onPostUpdated(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostUpdated(postInfo);
    }

    public void setChannel(String channel) {
        // Stores the raw channel on the tab info and puts the mapped name into the map returned by
        // the repository's getUtParams; other tab info types leave both unchanged. It needs
        // dataSource to be set, which loadFeeds does during construction.
        NovelTabInfo novelTabInfo = this.tabInfo;
        if (novelTabInfo instanceof CommunityFunctionTabInfo) {
            ((CommunityFunctionTabInfo) novelTabInfo).setWithChannel(channel);
            CommunityDiscoveryFeedsRepository dataSource = this.dataSource;
            String channelName = "A";
            if (TextUtils.equals("1", channel)) {
                channelName = "M";
            } else if (TextUtils.equals("2", channel)) {
                channelName = "F";
            }
            dataSource.getUtParams().put("channel_name", channelName);
        }
    }

    @Override
    public void onPostAction(@Nullable PostInfo postInfo, @NonNull IPostAllActionWatcher.PostActionProvider postActionProvider) {
        // Passes 0 as the third argument, which onPostUpdate does not read.
        onPostUpdate(postInfo, postActionProvider, 0);
    }

    public void scrollToFirstPost() {
        // Scrolls to the first row whose data is a PostInfo, skipping non-post rows before it. An
        // empty list or one without posts leaves the scroll position unchanged.
        List items = this.templateContainer.getAdapter().getDataList();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (((com.bravadex.android.template.core.TemplateContainerData) items.get(i)).getData() instanceof PostInfo) {
                this.templateContainer.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    @NonNull
    public View getContentView() {
        return this;
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return this.tabInfo;
    }

    @Override
    @NonNull
    public NovelTabView getTabPage() {
        return this;
    }

    public TemplateContainer getTemplateContainer() {
        return this.templateContainer;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onReplyDeleted(PostInfo postInfo, ReplyInfo replyInfo, ReplyInfo replyInfo2) {
        IPostAllActionWatcher.super.onReplyDeleted(postInfo, replyInfo, replyInfo2);
    }

    @Override
    public void onUploadSuccess(String str, String str2) {
        // Uploads finishing before loadData has been called do not refresh the page.
        if (this.hasRequested) {
            refresh();
        }
    }

    public void onPageUnselected() {
        // Clears the selected flag and pauses the container but leaves hasRequested set, so
        // selecting the page again reports exposure without a second loadData.
        NovelTabInfo novelTabInfo = this.tabInfo;
        if (novelTabInfo instanceof CommunityFunctionTabInfo) {
            ((CommunityFunctionTabInfo) novelTabInfo).setSelected(false);
        }
        TemplateContainer templateContainer = this.templateContainer;
        if (templateContainer != null) {
            templateContainer.onPause();
        }
    }

    public void markRefreshPending() {
        if (this.refreshPending) {
            return;
        }
        this.refreshPending = true;
    }

    @Override
    protected void onAttachedToWindow() {
        // Each registration here is undone in onDetachedFromWindow. stateHolder is overwritten on
        // every attach, so only the latest account registration can be cancelled.
        super.onAttachedToWindow();
        CallbackRegistry.register(this);
        this.stateHolder = ServiceLocator.get(AccountManagerApi.class).registerUserChangeListener(this);
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CallbackRegistry.unregister(this);
        RequestUtils.cancel(this.stateHolder);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onPageDestroy() {
        // Clears the repository's delivery params with an empty string, then passes destruction on
        // to the PageLifecycle returned by the callback registry.
        CommunityDiscoveryFeedsRepository repository = this.dataSource;
        if (repository != null) {
            repository.setDeliveryParams("");
        }
        CallbackRegistry.get(PageLifecycle.class).onPageDestroy();
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void refresh() {
        // Passes false and a 0 delay, and does nothing before a container exists.
        TemplateContainer templateContainer = this.templateContainer;
        if (templateContainer != null) {
            templateContainer.autoRefresh(false, 0L);
        }
    }

    @Override
    public void setContentMarginTop(int i) {
    }

    @Override
    public void setDeliveryParams(String deliveryParams) {
        // Always stored, but loadData is only called with a non-empty value and an existing
        // repository and container.
        this.deliveryParams = deliveryParams;
        if (this.dataSource != null && this.templateContainer != null && !TextUtils.isEmpty(deliveryParams)) {
            Logger.i("community_feed_request_by_delivery", "投放 - 进入社区主页");
            this.dataSource.setDeliveryParams(deliveryParams);
            // Set before loadData so a later first selection does not call it again.
            this.hasRequested = true;
            Logger.i("community_feed_request_by_delivery", "投放 - 社区主页开始请求数据");
            this.templateContainer.loadData();
        }
    }

    @Override
    public void setFollowUpdateListener(FollowUpdateListener listener) {
        // The listener is kept for onAccountChanged and also given to the current repository. A
        // repository that loadFeeds swaps in later does not get it from this method.
        this.followUpdateListener = listener;
        this.dataSource.setFollowUpdateListener(listener);
    }

    public void setNeedRefresh(boolean needRefresh) {
    }

    public void setRenderCallback(FeedsDataCallback callback) {
        this.renderCallback = callback;
    }

    public void setRenderSuccessCallback(FeedsDataCallback callback) {
        this.renderSuccessCallback = callback;
    }

    @Override
    public void onSkinUpdate() {
    }

    @Override
    public void setLazyRenderListener(@NonNull LazyRenderTabPage.TabPageListener tabPageListener) {
        // Reports this page to the listener as soon as the listener is set.
        tabPageListener.onTabPageChanged(this);
    }

    @Override
    public void updateSectionRects(String str, List list) {
    }

    /**
     * Order matters: the tracker starts, then loadFeeds creates the container, which every
     * following call uses. The container is configured and built before data callbacks, the render
     * callback adapter and the state listener are attached, and it is added as a full-size child.
     */
    public CommunityDiscoveryFeedsPage(@NonNull Context context, NovelTabInfo novelTabInfo, StateView stateView, TemplateDecorateView templateDecorateView, @Nullable CommunityDiscoveryFeedsRepository presetDataSource) {
        super(context);
        this.context = context;
        this.tabInfo = novelTabInfo;
        this.decorator = templateDecorateView;
        this.presetDataSource = presetDataSource;
        FeedStateTracker stateTracker = new FeedStateTracker();
        this.feedState = stateTracker;
        stateTracker.start();
        loadFeeds();
        this.templateContainer.setRefreshToTop(false);
        this.templateContainer.setTemplateRenderCallback(this);
        this.templateContainer.setDetachFooterOnRefreshData(true);
        this.templateContainer.setStateView(stateView);
        this.templateContainer.setDecorateView(templateDecorateView);
        this.templateContainer.build();
        this.templateContainer.addDataCallback(new AddMorePageData());
        this.templateContainer.setTemplateRenderCallback(new RenderCallbackAdapter(this));
        this.templateContainer.setTemplateStateListener(new PageStateListener(this));
        // Fills the page in both directions.
        addView(this.templateContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.templateContainer.addDataCallback(new ExtraPageData());
        com.bravadex.android.template.core.TemplateAdapter adapter = this.templateContainer.getAdapter();
        // This list gets its own pool, which keeps up to 10 recycled views of the PostFeed type;
        // other view types keep the pool's default limit.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        int viewType = adapter.getViewType("PostFeed");
        recycledViewPool.setMaxRecycledViews(viewType, 10);
        ((SQRecyclerView) this.templateContainer.getRefreshView().getRefreshableView()).setRecycledViewPool(recycledViewPool);
    }
}
