/*
 * One page of the topic post pager: a template list backed by a TopicPostDataSource, created by
 * TopicHomePostTabPage and bound to a sort tab through bindTabData. The first setSelectedState
 * after a bind loads the first page, so binding again or destroying the page makes the next
 * selection load again. Post changes reach it through ObserverRegistry while attached and through
 * onPostUpdate, and onPostAction asks the provider for each listed post whether to refresh or
 * remove it. Data-ready events go to the load tracker, which must be set first, and
 * updateSortCounts forwards counts to the owning tab page.
 */
package com.norveza.platform.community.quark.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateAdapter;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

import app.service.api.EventService;

import app.template.client.TemplateClient;


import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import observer.ObserverRegistry;

import locator.ServiceLocator;

import template.TemplateRenderCallback;
import stateview.StateView;
import template.TemplateDecorateView;

import topic.stats.TopicLoadTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class TopicPostItemPage extends FrameLayout implements NovelTabView , IPostAllActionWatcher ,
        TopicPostItemCallback, TemplateRenderCallback {

    /**
     * True once the first page has been requested for the current binding; cleared by bindTabData
     * and onPageDestroy.
     */
    private boolean templateLoaded;
    /**
     * Null until bindTabData; exposure logging and getTabInfo depend on it.
     */
    private NovelTabInfo tabInfo;
    private TopicInfo topicInfo;

    private final Context context;
    private final TopicHomePostTabPage tabPage;

    private TopicLoadTracker pageMonitor;
    private TemplateContainer templateContainer;
    /**
     * Data source built with the page_topic page names and this page as its listener.
     */
    private TopicPostDataSource postPresenter;
    private final TemplateDecorateView decorateView;

    public TopicPostItemPage(@NonNull TopicHomePostTabPage postTabPage, StateView stateView, TemplateDecorateView decorateView) {
        super(postTabPage.getContext());
        this.context = postTabPage.getContext();
        tabPage = postTabPage;
        this.decorateView = decorateView;

        postPresenter = new TopicPostDataSource(
                "page_topic", "page_topic", new HashMap<>()
        );
        postPresenter.setListener(this);

        templateContainer = TemplateClient.create(context, postPresenter);
        templateContainer.setTemplateRenderCallback(this);
        // build runs once after the render callback is set and again after the load-more mode,
        // state view and decorate view are applied.
        templateContainer.build();
        templateContainer.setLoadMoreMode(1);
        templateContainer.setStateView(stateView);
        templateContainer.setDecorateView(decorateView);
        templateContainer.build();

        // A pool private to this page keeps up to 10 recycled views of the
        // TopicDetailPostItemTemplate type; the refreshable view must be an SQRecyclerView for the
        // cast to hold.
        TemplateAdapter templateAdapter = templateContainer.getAdapter();
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(
                templateAdapter.getTemplateViewType("TopicDetailPostItemTemplate"),
                10
        );
        ((SQRecyclerView) templateContainer.getRefreshView().getRefreshableView()).setRecycledViewPool(pool);

        addView(templateContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        templateContainer.addScrollListener(new TopicScrollListener());
    }

    /**
     * The selected argument isn't read. Each call logs a tab exposure once topic and tab are
     * bound, and only the first call after a bind or destroy starts loading.
     */
    @Override
    public void setSelectedState(boolean selected) {
        if (topicInfo != null && tabInfo != null) {
            EventService trackService = ServiceLocator.get(EventService.class);
            HashMap<String, String> extras = new HashMap<>();
            extras.put("topic_id", topicInfo.getTopicId());
            extras.put("tab_name", tabInfo.getTitle());
            trackService.trackExposure("page_topic", "page_topic",
                    "page_topic_tab_page_expose", extras);
        }
        if (templateLoaded) {
            return;
        }
        templateLoaded = true;
        templateContainer.loadFirstPage();
    }

    /**
     * This and the other watcher callbacks below run only the interface's default behavior.
     */
    @Override
    public void onFollowStatusChanged(String postId, String status, int type) {
        IPostAllActionWatcher.super.onFollowStatusChanged(postId, status, type);
    }

    @Override
    public void updateRects(int id, Map<String, Rect> rectMap) {

    }

    @Override
    public void onPageShow() {
        templateContainer.onResume();
    }

    /**
     * Routes to onPostAction; the id is not used.
     */
    @Override
    public void onPostUpdate(PostInfo postInfo, PostActionProvider provider, int id) {
        onPostAction(postInfo, provider);
    }

    @Override
    public void onPageHide() {
        templateContainer.onPause();
    }

    @Override
    public void onPostUpdated(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostUpdated(postInfo);
    }

    @Override
    public void onReplyPublished(boolean isSuccess, PostInfo post, ReplyInfo reply, ReplyInfo quoteReply) {
        IPostAllActionWatcher.super.onReplyPublished(isSuccess, post, reply, quoteReply);
    }

    @Override
    public void onPostPublished(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostPublished(postInfo);
    }

    @Override
    public void onPraiseUpdated(String postId, boolean isPraise, long praiseNum) {
        IPostAllActionWatcher.super.onPraiseUpdated(postId, isPraise, praiseNum);
    }

    @Override
    public void onCollectUpdated(String postId, boolean isPraise, long praiseNum) {
        IPostAllActionWatcher.super.onCollectUpdated(postId, isPraise, praiseNum);
    }

    @Override
    public void onPostCountChanged(String postId, int pos) {
        IPostAllActionWatcher.super.onPostCountChanged(postId, pos);
    }

    @Override
    public void onReplyDeleted(PostInfo post, ReplyInfo reply, ReplyInfo quoteReply) {
        IPostAllActionWatcher.super.onReplyDeleted(post, reply, quoteReply);
    }

    @Override
    public void onPostDeleted(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostDeleted(postInfo);
    }

    /**
     * pageMonitor isn't null-checked, so setTopicPostPageMonitor must have run with a tracker
     * before data arrives.
     */
    @Override
    public void onPageDataReady() {
        pageMonitor.finishPostList();
    }

    @Override
    public void onListUpdated(String key, List list) {
        IPostAllActionWatcher.super.onListUpdated(key, list);
    }

    @Override
    public void updateSectionRects(String key, List list) {

    }

    /**
     * Stores the tab and topic, resets paging and the loaded flag, then binds the data source with
     * the tab's tag; tabs that got no loaded result pass a null postResult and an empty sourceTag.
     */
    public void bindTabData(NovelTabInfo pageInfo, TopicInfo topicInfo,
                            TopicHomePostListNetResult postResult, String sourceTag) {
        this.tabInfo = pageInfo;
        this.topicInfo = topicInfo;

        templateLoaded = false;
        postPresenter.resetPaging();
        postPresenter.bindTopic(topicInfo, pageInfo.getTag(), postResult, sourceTag);
    }

    /**
     * Forwards to the owning tab page, which updates the titles of matching tabs.
     */
    public void updateSortCounts(@NonNull List<TopicHomePostListNetResult.SortArray> sortArrays) {
        tabPage.updateTabCounts(sortArrays);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setContentMarginTop(int i) {
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    /**
     * Always reports false; selection isn't tracked here.
     */
    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObserverRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverRegistry.unregister(this);
    }

    @Override
    public void onPageResume2() {

    }

    /**
     * Posts of another topic are skipped only when both this page's topic and the post's first
     * topic are known; with a null post or no topic, the provider still checks every item. For
     * each listed PostInfo, action 2 removes that item, shows the empty view if the list is then
     * empty and stops the loop, so no index shifts mid-scan; action 1 refreshes it and the scan
     * goes on.
     */
    @Override
    public void onPostAction(@Nullable PostInfo postInfo, @NonNull PostActionProvider provider) {
        if (topicInfo != null && postInfo != null && postInfo.getFirstTopic() != null &&
                !TextUtils.equals(topicInfo.getTopicId(), postInfo.getFirstTopic().getTopicId())) {
            return;
        }

        List<TemplateContainerData> dataList = templateContainer.getAdapter().getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            TemplateContainerData data = dataList.get(i);
            Object bindData = data.getData();
            if (bindData instanceof PostInfo) {
                PostInfo bindPostInfo = (PostInfo) bindData;
                int action = provider.getPostAction(bindPostInfo);
                // 2: remove the item, 1: refresh the item
                if (action == 2) {
                    templateContainer.getDataHandler().removeItem(i);
                    if (templateContainer.getData().isEmpty()) {
                        templateContainer.showEmptyView();
                    }
                    break;
                } else if (action == 1) {
                    templateContainer.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Clears the loaded flag so the next selection loads the first page again.
     */
    @Override
    public void onPageDestroy() {
        templateLoaded = false;
    }

    /**
     * The tracker also goes to the data source as its stats listener.
     */
    public void setTopicPostPageMonitor(TopicLoadTracker pageMonitor) {
        this.pageMonitor = pageMonitor;
        this.postPresenter.setStatsListener(pageMonitor);
    }
}
