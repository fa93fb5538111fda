/*
 * Shows the followed-feeds tab as a full-size template container that loads, refreshes and pages
 * its list through a repository carrying a page monitor. Data loading is held back until the tab
 * is first selected, and later selections reload an empty list or run a refresh queued by
 * markPendingRefresh. Post, follow, collect, account and upload events each scan the adapter's
 * current data list in place, then redraw single rows, remove a row or reload. A post just
 * published is kept pending until data has loaded, then inserted near the top. The page registers
 * itself with the service locator, the account service and skin updates on attach, and undoes all
 * three on detach.
 */
package com.norveza.platform.community.quark.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import locator.BaseCallback;
import locator.ServiceLocator;
import b60.SkinAware;
import app.disposable.Cancelable;
import request.RequestUtils;
import app.callback5.TaskCallback;
import app.template.client.TemplateClient;
import app.community.circle.CommunityTracker;
import com.norveza.platform.community.quark.home.templates.PageLifecycle;
import feedstate.FeedStateObserver;
import feedstate.FeedStateTracker;
import template.TemplateRenderCallback;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.bookstore.LiteBookshopTitlebar;
import com.norveza.platform.community.quark.home.data.CircleFollowNoFollowInfo;
import com.norveza.platform.community.quark.home.monitor.CircleNativePageMonitor;
import com.norveza.platform.community.quark.home.multifunction.MultiTabFeedsView;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.topic.collect.TopicCollectCallback;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

import java.util.List;
import java.util.Map;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import stateview.StateView;
import template.TemplateDecorateView;

/**
 * 关注Feed列表的页面，{@link TemplateContainer}的使用扩展来展示FollowedFeeds数据。
 */
@SuppressLint("ViewConstructor")
public class CommunityFollowedFeedsPage extends FrameLayout
        implements NovelTabView, IPostAllActionWatcher, AccountManagerApi.AccountChangeListener,
                                          SkinAware, TaskCallback, PageLifecycle, AccountManagerApi.UploadResultListener,
                                          BaseCallback, TopicCollectCallback, MultiTabFeedsView, TemplateRenderCallback, FeedStateObserver {

    /**
     * Context passed in at construction; the view's own getContext() is what the attach and detach
     * skin calls use.
     */
    private final Context context;
    final NovelTabInfo tabInfo;
    TemplateContainer templateContainer;
    /**
     * Either the repository handed to the constructor or a default one for the "circleDynamic"
     * page key; in both cases it receives pageMonitor before the container is created from it.
     */
    CommunityFollowedFeedsRepository pageParams;
    CircleNativePageMonitor pageMonitor;

    /**
     * 渲染回调
     */
    FeedsDataCallback renderCallback;

    /**
     * 渲染成功回调
     */
    FeedsDataCallback renderSuccessCallback;

    /**
     * Stays false until the first setSelectedState call; account, follow and upload events skip
     * reloads while it is false, so an unseen page does not fetch early.
     */
    private boolean hasBeenSelected = false;
    /**
     * Only read by onFollowStatusChanged, where index 0 suppresses the reload after a new follow.
     */
    private int selectedTabIndex = 0;

    /**
     * Handle returned by the account service on attach and cancelled on detach.
     */
    private Cancelable accountSubscription;

    /**
     * 页面是否已加载过数据
     */
    boolean hasLoadedData;

    /**
     * Started in the constructor; onFeedStateChanged redraws the list only while it reports
     * active.
     */
    private final FeedStateTracker visibilityHelper;

    private TemplateDecorateView decorator;

    /**
     * Set by markPendingRefresh and cleared by every branch of setSelectedState, so one queued
     * refresh runs at most once.
     */
    private boolean pendingRefresh;

    /**
     * 插入后是否保留待插入的帖子
     */
    boolean keepPostInfo;

    /**
     * Post waiting to be inserted; set by setPublishPostInfo and consumed by
     * insertPublishPostInfo.
     */
    private PostInfo pendingPostInfo;


    public CommunityFollowedFeedsPage(@NonNull Context context, NovelTabInfo tabInfo,
            StateView stateView, TemplateDecorateView decorateView) {
        this(context, tabInfo, stateView, decorateView, null);
    }



    /**
     * Builds the container in a fixed order: listeners, refresh and load-more (threshold 1), state
     * and decorate views, then build(), then it is added filling this layout before the state
     * listener and second data callback are attached.
     */
    public CommunityFollowedFeedsPage(@NonNull Context context, NovelTabInfo tabInfo,
            StateView stateView, TemplateDecorateView decorateView, @Nullable CommunityFollowedFeedsRepository params) {
        super(context);
        this.context = context;
        this.tabInfo = tabInfo;
        decorator = decorateView;
        visibilityHelper = new FeedStateTracker();
        visibilityHelper.start();
        tabInfo.getPage();
        // Single-entry path array used only when no repository is passed in.
        String[] pathArray = new String[] {NetInterfaceUtil.getAddressByPath("/render/render/page/bookstore")};
        if (null != params) {
            pageParams = params;
        } else {
            pageParams = new CommunityFollowedFeedsRepository(pathArray, "circleDynamic", "", null);
        }
        pageMonitor = new CircleNativePageMonitor("page_follow_request", "page_follow_result");
        pageParams.monitor = pageMonitor;
        // The monitor is set on the repository before this call, so the container is created from
        // a repository that already has it.
        templateContainer = TemplateClient.create(context, pageParams);
        templateContainer.setTemplateRenderCallback(this);
        templateContainer.setDetachFooterOnRefreshData(true);
        templateContainer.enableRefresh();
        templateContainer.enableLoadMore();
        templateContainer.setLoadMoreThreshold(1);
        templateContainer.setStateView(stateView);
        templateContainer.setDecorateView(decorateView);
        templateContainer.addDataCallback(new AddMorePageData());
        templateContainer.setTemplateRenderCallback(new BackupSubCardListener(this));
        templateContainer.build();
        addView(templateContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        templateContainer.setTemplateStateListener(new BookShelfFeedLoadCallback(this));
        templateContainer.addDataCallback(new ExtraPageData());

        com.bravadex.android.template.core.TemplateAdapter adapter = templateContainer.getAdapter();
        // A private recycled-view pool that keeps up to 10 spare views of the "PostFeed" view
        // type, so scrolling a long post feed reuses rows instead of inflating new ones.
        RecyclerView.RecycledViewPool recyclerViewPool = new RecyclerView.RecycledViewPool();
        recyclerViewPool.setMaxRecycledViews(adapter.getViewType("PostFeed"), 10);
        ((SQRecyclerView) templateContainer.getRefreshView().getRefreshableView()).setRecycledViewPool(recyclerViewPool);
    }

    @Override
    public boolean getSelectedState() {
        // Always false, whatever setSelectedState was last called with.
        return false;
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Nullable
    @Override
    public NovelTabView getTabPage() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Queues a refresh that the next setSelectedState call performs, if the list already has data.
     */
    public void markPendingRefresh() {
        pendingRefresh = true;
    }

    @Override
    public void setDeliveryParams(@NonNull String json) {

    }

    @Override
    public void setContentMarginTop(int value) {

    }

    @Override
    public void setFollowUpdateListener(@NonNull FollowUpdateListener listener) {

    }

    @Override
    public void setLazyRenderListener(@NonNull LazyRenderTabPage.TabPageListener listener) {
        // Notifies the listener at once that this page is ready.
        listener.onTabPageChanged(this);
    }

    /**
     * The selected argument is not read; each call runs one of three branches: the first call ever
     * loads data, a later call with an empty list loads again after 300 ms, and otherwise a queued
     * refresh runs with refresh(false, 0).
     */
    @Override
    public void setSelectedState(boolean selected) {
        if (!hasBeenSelected) {
            hasBeenSelected = true;
            // selected tab but not loading data ever, should trigger load data
            templateContainer.loadData();
            pendingRefresh = false;
        } else if (templateContainer.getData().isEmpty()) {
            postDelayed(() -> templateContainer.loadData(), 300);
            pendingRefresh = false;
        } else if (pendingRefresh) {
            pendingRefresh = false;
            templateContainer.refresh(false, 0);
        }
        // report expose
        CommunityTracker.reportPageExpose("\u5173\u6ce8",  "",  "");
    }

    public void setRenderCallback(FeedsDataCallback callback) {
        renderCallback = callback;
    }

    public void setRenderSuccessCallback(FeedsDataCallback callback) {
        renderSuccessCallback = callback;
    }

    public void setSelectedTabIndex(int index) {
        selectedTabIndex = index;
    }

    @Override
    public void updateSectionRects(String sectionId, List<RectF> sectionRects) {

    }

    @Override
    public void updateRects(int position, Map<String, Rect> mapRects) {

    }

    /**
     * Updates every TopicInfo row whose user id matches targetUid and whose stored status differs;
     * rows with no user info are skipped, and no row is redrawn here.
     */
    @Override
    public void onFollowStatusChanged(String targetUid, String type, int status) {
        IPostAllActionWatcher.super.onFollowStatusChanged(targetUid, type, status);
        if (templateContainer == null) {
            return;
        }
        List<TemplateContainerData> dataList = templateContainer.getAdapter().getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                Object obj = dataList.get(i).getData();
                if (obj instanceof TopicInfo) {
                    TopicInfo item = (TopicInfo) obj;
                    CommunicationUserInfo info = item.getUserInfo();
                    if (info == null) {
                        continue;
                    }
                    // The status check stops a repeated event from counting twice: a second
                    // identical status leaves fanNum unchanged.
                    if (TextUtils.equals(targetUid, item.getUserId()) && item.getFollowStatus() != status) {
                        item.setFollowStatus(status);
                        item.putTmpParam("follow_timestamp", System.currentTimeMillis());
                        // Statuses 0 and 2 count as not following and lower fanNum, floored at
                        // zero (0 stays 0, since max(0, -1) is 0); any other status raises it by
                        // one.
                        if (status != 0 && status != 2) {
                            info.setFanNum(info.getFanNum() + 1);
                        } else {
                            long num = Math.max(0, info.getFanNum() - 1);
                            info.setFanNum(num);
                        }
                    }
                }
            }
        }
        // A new follow (status 1) reloads the whole list only when the selected tab index is not 0
        // and the page has been selected before.
        if (status == 1 && selectedTabIndex != 0) {
            if (templateContainer != null && hasBeenSelected) {
                templateContainer.reload();
            }
        }
    }

    @Override
    public void onListUpdated(String listType, List<PostInfo> posts) {
        IPostAllActionWatcher.super.onListUpdated(listType, posts);
    }

    @Override
    public void onPostUpdate(PostInfo post, PostActionProvider provider, int type) {
        // Routes post updates to onPostAction so one scan handles both; the type argument is not
        // used.
        onPostAction(post, provider);
    }

    @Override
    public void onReplyChanged(boolean add, PostInfo post, ReplyInfo replyInfo,
            ReplyInfo targetReplyInfo) {
        IPostAllActionWatcher.super.onReplyChanged(add, post, replyInfo, targetReplyInfo);
    }

    @Override
    public void onReplyUpdated(PostInfo post, ReplyInfo oldInfo, ReplyInfo newInfo) {
        IPostAllActionWatcher.super.onReplyUpdated(post, oldInfo, newInfo);
    }

    @Override
    public void onFeedStateChanged() {
        // Redraws the whole list, not single rows, and only for a page that has been selected
        // while the tracker is active.
        if (visibilityHelper.isActive() && templateContainer != null && hasBeenSelected) {
            templateContainer.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPraiseUpdated(String postId, boolean isPraised, long praisedNum) {
        IPostAllActionWatcher.super.onPraiseUpdated(postId, isPraised, praisedNum);
    }

    @Override
    public void onPostUpdated(PostInfo post) {
        IPostAllActionWatcher.super.onPostUpdated(post);
    }

    @Override
    public void onFavoriteChanged(String postId, boolean isFavored, long favoriteNum) {
        IPostAllActionWatcher.super.onFavoriteChanged(postId, isFavored, favoriteNum);
    }

    @Override
    public void onPostDeleted(PostInfo post) {
        IPostAllActionWatcher.super.onPostDeleted(post);
    }

    @Override
    public void onCircleFollowChanged(String topicId, int follow) {
        IPostAllActionWatcher.super.onCircleFollowChanged(topicId, follow);
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onAccountChanged(@NonNull AccountManagerApi.UserIdProvider oldUser,
            @NonNull AccountManagerApi.UserIdProvider newUser) {
        // Reloads for the new user only if the page has been shown; an unshown page loads fresh on
        // its first selection anyway.
        if (templateContainer != null && hasBeenSelected) {
            templateContainer.reload();
        }
    }

    /**
     * Sets the favored flag as 1 or 0 and the count on every TopicInfo row with a matching topic
     * id, redrawing each changed row.
     */
    @Override
    public void updateCollectStatus(String topicId, boolean isFavored, long favoriteNum) {
        if (templateContainer == null) {
            return;
        }
        List<TemplateContainerData> dataList = templateContainer.getAdapter().getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                Object obj = dataList.get(i).getData();
                if (obj instanceof TopicInfo) {
                    TopicInfo item = (TopicInfo) obj;
                    if (TextUtils.equals(topicId, item.getTopicId())) {
                        item.setIsFavored(isFavored ? 1 : 0);
                        item.setFavoriteNum(favoriteNum);
                        templateContainer.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public void onPostPinChanged(PostInfo post) {
        IPostAllActionWatcher.super.onPostPinChanged(post);
    }

    /**
     * Asks the provider about each PostInfo row in order; other row types are skipped and the
     * target argument is not read.
     */
    @Override
    public void onPostAction(@Nullable PostInfo target,
            @NonNull IPostAllActionWatcher.PostActionProvider provider) {
        if (templateContainer == null) {
            return;
        }
        List<TemplateContainerData> dataList = templateContainer.getAdapter().getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                Object obj = dataList.get(i).getData();
                if (obj instanceof PostInfo) {
                    PostInfo item = (PostInfo) obj;
                    int postAction = provider.getPostAction(item);
                    // 2: remove the item, 1: refresh the item
                    if (postAction == 2) {
                        templateContainer.getDataHandler().removeItem(i);
                        // Stops scanning after the first removal, because removing shifts later
                        // rows down and the loop index would no longer match them.
                        break;
                    } else if (postAction == 1) {
                        templateContainer.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Runs only when a post is pending, data has loaded and the container exists; otherwise the
     * post stays pending for a later call.
     */
    final void insertPublishPostInfo() {
        if (null != pendingPostInfo && hasLoadedData && null != templateContainer) {
            final com.bravadex.android.template.core.TemplateDataHandler dataHandler = templateContainer.getDataHandler();
            int index = 0;
            // insert after the no-follow info item if present
            TemplateContainerData firstData = dataHandler.getItem(0);
            // If the first row is the no-follow info card, the post goes at index 1 so the card
            // stays on top; otherwise at index 0.
            if (firstData != null && firstData.getData() instanceof CircleFollowNoFollowInfo) {
                index = 1;
            }
            // Wraps the post as a "DynamicPostFeed" row under the "circleDynamic" page key.
            TemplateContainerData posDetailPostInfo = new TemplateContainerData<>("DynamicPostFeed", pendingPostInfo, false);
            posDetailPostInfo.setPageKey("circleDynamic");
            dataHandler.insertItem(index, posDetailPostInfo);
            if (!keepPostInfo) {
                pendingPostInfo = null;
            }
            // Scrolling is posted so it runs after the insertion has been handled, bringing the
            // new post into view.
            templateContainer.post(() -> templateContainer.scrollToTop());
        }
    }

    /**
     * A null post is ignored and leaves any earlier pending post in place; a non-null one replaces
     * it, and insertion is tried at once when the container exists.
     */
    public void setPublishPostInfo(PostInfo postInfo) {
        if (postInfo == null) {
            return;
        }
        pendingPostInfo = postInfo;
        if (templateContainer == null) {
            return;
        }
        Logger.debug("CommunityFollowedFeedsPage", "hasLoadedData= " + hasLoadedData, true);
        insertPublishPostInfo();
    }

    /**
     * Refreshes once if the current list holds a LiteBookshopTitlebar row; an empty list or a page
     * never selected does nothing.
     */
    @Override
    public void onUploadSuccess(String token, String coverUrl) {
        if (hasBeenSelected) {
            List<TemplateContainerData> dataList = templateContainer.getAdapter().getDataList();
            if (null == dataList || dataList.isEmpty()) {
                return;
            }
            for (TemplateContainerData data : dataList) {
                if (data.getData() instanceof LiteBookshopTitlebar) {
                    refresh();
                    break;
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Same refresh(false, 0) call that setSelectedState uses for a queued refresh.
        if (null != templateContainer) {
            templateContainer.refresh(false, 0);
        }
    }

    public void onPageCreate() {

    }

    @Override
    public void onPageShow() {
        // Both onPageShow and onPageResume2 resume the container, so either path restarts it after
        // onPageHide paused it.
        if (templateContainer != null) {
            templateContainer.onResume();
        }
    }

    @Override
    public void onPageHide() {
        if (templateContainer != null) {
            templateContainer.onPause();
        }
    }

    public void onPageStop() {

    }

    @Override
    public void onPageResume2() {
        if (templateContainer != null) {
            templateContainer.onResume();
        }
    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onThemeChanged() {

    }

    /**
     * Each registration here is paired with an unregister in onDetachedFromWindow, so a page
     * re-added to a window registers again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceLocator.register(this);
        {
            AccountManagerApi service = ServiceLocator.get(AccountManagerApi.class);
            // The returned handle is stored so detach can cancel this listener.
            accountSubscription = service.registerUserChangeListener(this);
        }
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the three registrations made on attach.
        super.onDetachedFromWindow();
        ServiceLocator.unregister(this);
        RequestUtils.cancel(accountSubscription);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }
}
