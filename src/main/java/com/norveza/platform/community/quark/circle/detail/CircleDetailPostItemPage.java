/*
 * One section tab of a circle's post list, built on a template container that loads pages from a
 * circle post loader. The owning tab page supplies the circle through setCircleInfo and the
 * section through loadTab. Data is fetched only once the tab is first selected, or on refresh,
 * reload or a sort change. Post events from the watcher interface go through onPostAction, where a
 * provider decides for each listed post whether to keep it, redraw it or remove it. Exposure
 * events are reported when the tab is selected and when it is hidden.
 */
package com.norveza.platform.community.quark.circle.detail;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateAdapter;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

import app.template.client.TemplateClient;

import data.AddMorePageData;

import app.service.api.EventService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.runnables.CircleDetailPostListLoader;

import registry.ServiceRegistry;

import locator.ServiceLocator;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import stateview.StateView;
import template.TemplateDecorateView;
import template.TemplateRenderCallback;
import listeners.TemplateStateListener;

import watcher.WatcherDispatch;

/**
 * 圈子详情页列表帖子 item 页
 */
public class CircleDetailPostItemPage extends FrameLayout implements NovelTabView, IPostAllActionWatcher, TemplateRenderCallback, TemplateStateListener {
    /**
     * Receives the loader's callbacks and holds the circle id and type; cleared in onPageRelease.
     */
    private final AddMorePageData postPresenter = new AddMorePageData();
    /**
     * Supplies list pages to the template container; reset and re-initialised on every loadTab.
     */
    private CircleDetailPostListLoader dataSource;
    private TemplateContainer templateContainer;
    private CircleDetailTabPage.CircleDetailTabInfo tabInfo;
    private CircleDetailInfo circleInfo;

    private StateView templateStateView;
    private TemplateDecorateView templateDecorateView;

    /**
     * Whether the first reload has already happened since the last loadTab; setSelectedState uses
     * it so only the first selection fetches data.
     */
    private boolean exposed;

    public CircleDetailPostItemPage(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The loader gets its listener before the container is created around it, and build() runs
     * only after every container setting, including load-more, refresh mode and the callbacks.
     */
    public CircleDetailPostItemPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dataSource = new CircleDetailPostListLoader("page_circle", "page_circle", new HashMap<>());
        dataSource.setListener(postPresenter);
        templateContainer = TemplateClient.create(getContext(), dataSource);
        templateContainer.setTemplateRenderCallback(this);
        templateContainer.enableLoadMore();
        templateContainer.setRefreshMode(1);
        // Both view fields are still unset at this point; the setters below pass the real views to
        // the container later.
        templateContainer.setStateView(templateStateView);
        templateContainer.setDecorateView(templateDecorateView);
        templateContainer.setTemplateStateListener(this);
        templateContainer.build();

        TemplateAdapter adapter = templateContainer.getAdapter();
        // The pool belongs to this page alone and keeps up to 10 recycled views of the post item
        // template type.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(adapter.getItemType("CircleDetailPostItemTemplate"), 10);
        SQRecyclerView recyclerView = (SQRecyclerView) templateContainer.getRefreshView().getRefreshableView();
        recyclerView.setRecycledViewPool(pool);

        addView(templateContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        templateContainer.addOnScrollListener(new CircleDetailScrollListener());
    }

    /**
     * Resetting before init clears the previous section's pages and state. No fetch starts here:
     * the reload happens on the next setSelectedState, because exposed is cleared.
     */
    public void loadTab(CircleDetailTabPage.CircleDetailTabInfo tabInfo, String checkTag) {
        exposed = false;
        this.tabInfo = tabInfo;
        dataSource.reset();
        // checkTag is the circle's default tag for the default-checked tab and an empty string for
        // the others, as passed by the tab page.
        dataSource.init(circleInfo, this.tabInfo.getTag(), this.tabInfo.getSortType(), checkTag);
        dataSource.appendPageName(tabInfo.getTitle());
    }

    /**
     * A null circle is stored, but the presenter and loader then keep whatever circle they were
     * last given.
     */
    public void setCircleInfo(CircleDetailInfo circleInfo) {
        this.circleInfo = circleInfo;
        if (circleInfo != null) {
            String circleId = circleInfo.getCircleId();
            int circleType = circleInfo.getTopClass();
            postPresenter.setCircle(circleId, circleType);
            dataSource.setCircleInfo(circleInfo);
        }
    }

    public void setTemplateStateView(StateView templateStateView) {
        this.templateStateView = templateStateView;
        templateContainer.setStateView(templateStateView);
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        this.templateDecorateView = templateDecorateView;
        templateContainer.setDecorateView(templateDecorateView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and unregistered on detach, so the page is reachable through
        // the locator only while it is on screen.
        ServiceLocator.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.unregister(this);
    }

    @Override
    public void setContentMarginTop(int top) {
        // do nothing
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The exposure is reported on every call, whatever isSelected is, but only the first call
     * after loadTab reloads the list.
     */
    @Override
    public void setSelectedState(boolean isSelected) {
        reportPageExpose();
        if (exposed) {
            return;
        }
        exposed = true;
        //加载数据
        templateContainer.reload();
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    public void refreshList() {
        templateContainer.reload();
    }

    @Override
    public void refresh() {
        refreshList();
    }

    /**
     * Only the presenter is cleared; the loader and container are left as they are.
     */
    public void onPageRelease() {
        postPresenter.clear();
    }

    @Override
    public void onPageShow() {
        templateContainer.onShow();
    }

    /**
     * Exposure is reported before the container is told it is hidden.
     */
    @Override
    public void onPageHide() {
        reportPageExpose();
        templateContainer.onHide();
    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onThemeChanged() {

    }

    /**
     * The provider compares each listed post with the edited one. If the ids match and both have
     * the same selected section id, the listed post is updated in place and redrawn (1). If the
     * section differs, the post is removed (2). Posts with other ids are left alone (0). For
     * example, a post edited from section A to section B is dropped from this list.
     */
    @Override
    public void editSuccess(@NonNull PostInfo leftPost) {
        onPostAction(leftPost, rightPost -> {
            if (TextUtils.equals(rightPost.getPostId(), leftPost.getPostId())) {
                String leftSectionId = "";
                String rightSectionId = "";
                CircleInfo leftCircleInfo = leftPost.getCircleInfo();
                CircleInfo rightCircleInfo = rightPost.getCircleInfo();
                if (leftCircleInfo != null && leftCircleInfo.getSelectedSection() != null) {
                    leftSectionId = leftCircleInfo.getSelectedSection().getSectionId();
                }
                if (rightCircleInfo != null && rightCircleInfo.getSelectedSection() != null) {
                    rightSectionId = rightCircleInfo.getSelectedSection().getSectionId();
                }

                // A post with no circle or no selected section counts as an empty section id, so
                // two posts that both lack one compare as equal and are updated.
                if (TextUtils.equals(rightSectionId, leftSectionId)) {
                    rightPost.updateFrom(leftPost);
                    return 1;
                } else {
                    return 2;
                }
            }
            return 0;
        });
    }

    @Override
    public void onReplyUpdated(PostInfo postInfo, ReplyInfo oldReplyInfo, ReplyInfo newReplyInfo) {
        IPostAllActionWatcher.super.onReplyUpdated(postInfo, oldReplyInfo, newReplyInfo);
    }

    @Override
    public void updateSectionRects(String sectionId, List rects) {

    }

    @Override
    public void updateRects(int sectionIndex, Map<String, Rect> rects) {

    }

    /**
     * The source argument is not used; every update takes the same path as onPostAction.
     */
    @Override
    public void onPostUpdate(PostInfo postInfo, PostActionProvider provider, int source) {
        onPostAction(postInfo, provider);
    }

    /**
     * Applies the provider's verdict to each PostInfo item in the adapter's list, in order.
     * Verdict 1 redraws that item; verdict 2 removes it and stops the scan at once, so at most one
     * item is removed per call.
     */
    @Override
    public void onPostAction(@Nullable PostInfo leftPost, @NonNull PostActionProvider provider) {
        // A post from another circle is ignored, but only when both the post's circle and this
        // page's circle are known; otherwise every listed item is checked.
        if (leftPost != null && leftPost.getCircleInfo() != null && circleInfo != null) {
            if (!TextUtils.equals(leftPost.getCircleInfo().getCircleId(), circleInfo.getCircleId())) {
                return;
            }
        }

        List<TemplateContainerData> datas = templateContainer.getAdapter().getDataList();
        if (datas != null && !datas.isEmpty()) {
            for (int index = 0; index < datas.size(); index++) {
                Object data = datas.get(index).getData();
                if (data instanceof PostInfo) {
                    int action = provider.getPostAction((PostInfo) data);
                    if (action == 2) {
                        templateContainer.getDataHandler().removeItem(index);
                        return;
                    } else if (action == 1) {
                        templateContainer.getAdapter().notifyItemChanged(index);
                    }
                }
            }
        }
    }

    @Override
    public void onPostPublished(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostPublished(postInfo);
    }

    @Override
    public void onTopicPostsUpdated(String topicId, List<PostInfo> topicPosts) {
        IPostAllActionWatcher.super.onTopicPostsUpdated(topicId, topicPosts);
    }

    /**
     * Passes the section and sort choice to the watcher dispatcher, with this page as the source.
     */
    public void onSectionSortChanged(String sectionId, String tag, int sortType) {
        WatcherDispatch.onSectionSortChanged(this, sectionId, tag, sortType);
    }

    public void onSortChanged(String tag, int sortType) {

    }

    @Override
    public void onPostLikeChanged(String postId, boolean isPraised, long praiseCount) {
        IPostAllActionWatcher.super.onPostLikeChanged(postId, isPraised, praiseCount);
    }

    @Override
    public void onPraiseUpdated(String postId, boolean isPraised, long praiseCount) {
        IPostAllActionWatcher.super.onPraiseUpdated(postId, isPraised, praiseCount);
    }

    @Override
    public void onReplyResult(boolean success, PostInfo postInfo, ReplyInfo replyInfo, ReplyInfo cancelReplyInfo) {
        IPostAllActionWatcher.super.onReplyResult(success, postInfo, replyInfo, cancelReplyInfo);
    }

    @Override
    public void onPostDeleted(PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostDeleted(postInfo);
    }

    /**
     * A missing circle or tab gives an empty string for circle_id or page_name rather than leaving
     * the key out.
     */
    public void reportPageExpose() {
        HashMap<String, String> params = new HashMap<>();
        params.put("circle_id", circleInfo != null ? circleInfo.getCircleId() : "");
        params.put("page_name", tabInfo != null ? tabInfo.getTitle() : "");
        ServiceRegistry.get(EventService.class)
                .trackExposure("page_circle", "page_circle", "page_circle_board_page_expose", params);
    }

    @Override
    public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource resource) {

    }

    /**
     * Only successful loads with at least one item change the footer. A single first page with
     * nothing more to load hides the footer, and in every other case the footer is shown.
     */
    @Override
    public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource resource) {
        if (state != TemplateResource.State.SUCCESS) {
            return;
        }

        List<TemplateContainerData> datas = templateContainer.getData();
        if (datas != null && !datas.isEmpty()) {
            if (dataSource.isFirstPage() && !dataSource.hasMore()) { // 显示相关信息
                LoadingLayout footerLayout = templateContainer.getFooterLayout();
                if (footerLayout != null) {
                    footerLayout.setLayoutVisible(false, true);
                    return;
                }
            }

            LoadingLayout footerLayout = templateContainer.getFooterLayout();
            if (footerLayout != null) {
                footerLayout.setLayoutVisible(true, false);
            }
        }
    }

    /** The tag of the section tab this page lists; null before loadTab. */
    public String getTabTag() {
        return tabInfo != null ? tabInfo.getTag() : null;
    }

    /**
     * The new sort type takes effect only through the reload that follows, which fetches the list
     * again from the loader.
     */
    public void changeSort(int sort) {
        dataSource.setSortType(sort);
        templateContainer.reload();
    }

    @Override
    public void onPageResume2() {

    }

    public void onPagePause() {

    }
}
