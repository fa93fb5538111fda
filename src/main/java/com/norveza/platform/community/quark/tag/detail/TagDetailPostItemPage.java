/*
 * Shows one sort tab's post list in a template container and loads it lazily, the first time the
 * tab is selected after a bind. The tab page creates it, sets its monitor, and binds it in
 * bindTabPage. setSelectedState reports an exposure event and starts loading only once, while bind
 * and onPageDestroy clear the loaded flag so the next selection loads again. While attached to a
 * window it gets post actions through ObserverManager and removes or redraws matching rows.
 * Template state changes toggle the list footer, and applySortArrays passes sort titles back to
 * the owning tab page.
 */
package com.norveza.platform.community.quark.tag.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateAdapter;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tag.TagDetailPresenter;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import observer.ObserverManager;
import locator.ServiceLocator;
import app.service.api.EventService;
import community.tag.detail.TagPostListTemplate;
import app.template.client.TemplateClient;
import stateview.StateView;
import template.TemplateDecorateView;
import template.TemplateRenderCallback;
import listeners.TemplateStateListener;

/**
 * item page
 */
@SuppressLint("ViewConstructor")
public class TagDetailPostItemPage extends FrameLayout implements NovelTabView, IPostAllActionWatcher,
        TagPostPageView, TemplateRenderCallback, TemplateStateListener {
    private final Context context;
    private TagPostListTemplate postDataModel;
    private TemplateContainer templateContainer;
    private boolean loaded;
    /**
     * Null until bind is called, which also means no exposure event is sent before then.
     */
    private NovelTabInfo tabInfo;
    private TagInfo tagInfo;
    /**
     * Also installed as the model's stats listener; onPageDataReady calls it without a null check.
     */
    private TagDetailPresenter monitor;
    private final TagDetailPostTabPage tabPage;
    private final TemplateDecorateView decorateView;

    public TagDetailPostItemPage(@NonNull TagDetailPostTabPage tabPage,
                                 StateView stateView,
                                 TemplateDecorateView decorateView) {
        super(tabPage.getContext());
        this.context = tabPage.getContext();
        this.tabPage = tabPage;
        this.decorateView = decorateView;

        postDataModel = new TagPostListTemplate(
                "page_tag",
                "page_tag",
                new HashMap<>());
        postDataModel.setPageView(this);
        templateContainer = TemplateClient.create(context, postDataModel);
        templateContainer.setTemplateRenderCallback(this);
        templateContainer.build();
        templateContainer.setLoadMoreMode(1);
        templateContainer.setStateView(stateView);
        templateContainer.setDecorateView(decorateView);
        templateContainer.setTemplateStateListener(this);
        templateContainer.build();
        // 帖子模板的复用池
        TemplateAdapter adapter = templateContainer.getAdapter();
        // This list gets its own pool, which keeps up to 10 recycled views of the post item
        // template type.
        RecyclerView.RecycledViewPool hashTagPool = new RecyclerView.RecycledViewPool();
        hashTagPool.setMaxRecycledViews(adapter.getViewType("TagDetailPostItemTemplate"), 10);
        // The cast assumes the refresh view wraps an SQRecyclerView; any other type would throw
        // ClassCastException here.
        SQRecyclerView recyclerView = (SQRecyclerView) templateContainer.getRefreshView().getRefreshableView();
        recyclerView.setRecycledViewPool(hashTagPool);
        addView(templateContainer, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        // Scroll state changes are relayed to the TopicPageListener dispatcher by this listener.
        TagPostScrollListener scrollListener = new TagPostScrollListener();
        templateContainer.addOnScrollListener(scrollListener);
    }


    @Override
    public void setContentMarginTop(int topMargin) {

    }

    @Override
    public void setSelectedState(boolean select) {
        // The exposure event fires on every call while both tag and tab info are set, even when
        // the list is already loaded; if either is missing it is skipped.
        if (this.tagInfo != null && this.tabInfo != null) {
            EventService eventService = ServiceLocator.get(EventService.class);
            HashMap<String, String> param = new HashMap<>();
            param.put("tag_id", this.tagInfo.getTagId());
            param.put("tab_name", this.tabInfo.getTitle());
            eventService.trackExposure("page_tag", "page_tag", "page_tag_tab_page_expose", param);
        }
        // Loading starts only on the first selection after construction, bind or onPageDestroy,
        // since each of these leaves loaded false.
        if (loaded) {
            return;
        }
        loaded = true;
        templateContainer.startLoading();
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }


    @Override
    public void onPageResume2() {

    }

    @Override
    public void onPageShow() {
        templateContainer.onShow();
    }

    @Override
    public void onPageHide() {
        templateContainer.onHide();
    }

    @Override
    public void onPageDestroy() {
        // Clearing the flag makes the next setSelectedState call start loading again.
        loaded = false;
    }

    @Override
    public View getView() {
        // The page is its own view, so the tab host shows this frame directly.
        return this;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public void updateSectionRects(String sectionId, List sectionData) {

    }

    @Override
    public void updateRects(int firstVisibleItemPosition, Map<String, Rect> rectMap) {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource templateResource) {

    }

    @Override
    public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource templateResource) {
        // Footer handling runs only on SUCCESS with a non-empty list; an empty result leaves the
        // footer as it was.
        if (state == TemplateResource.State.SUCCESS) {
            List data = templateContainer.getData();
            if (data == null || data.isEmpty()) {
                return;
            }
            if (postDataModel.isFirstPage() && !postDataModel.hasMore()) {
                // 如果第一页并且没有更多说明是全部数据了
                LoadingLayout footerLayout = templateContainer.getFooterLayout();
                if (footerLayout != null) {
                    footerLayout.setLayoutVisible(false, true);
                }
            } else {
                // Any other outcome, such as a later page or a first page with more to load, shows
                // the footer again.
                LoadingLayout footerLayout = templateContainer.getFooterLayout();
                if (footerLayout != null) {
                    footerLayout.setLayoutVisible(true, false);
                }
            }
        }
    }

    /**
     * Rebinds this page to a tab. The model is reset and given the tab's tag, which is its sort
     * key, together with the prefetched result; that result is null for tabs other than the one
     * selected in it. loaded is cleared so the next selection reloads. tabInfo must be non-null
     * because its tag is read.
     */
    public void bind(NovelTabInfo tabInfo, TagInfo tagInfo, TagDetailPostListNetResult listNetResult, String pageSource) {
        this.tabInfo = tabInfo;
        this.tagInfo = tagInfo;
        loaded = false;
        postDataModel.reset();
        postDataModel.setTagInfo(tagInfo, this.tabInfo.getTag(), listNetResult, pageSource);
    }

    public void setTagPostPageMonitor(TagDetailPresenter monitor) {
        this.monitor = monitor;
        // The same monitor receives the model's stats and is flushed in onPageDataReady, so it
        // must be set before data arrives.
        postDataModel.setStatsListener(monitor);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Post-action callbacks are tied to window attachment; detaching unregisters, so a removed
        // page stops receiving them.
        ObserverManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverManager.unregister(this);
    }

    @Override
    public void onPostUpdate(PostInfo postInfo, IPostAllActionWatcher.PostActionProvider postActionProvider, int type) {
        // Updates ignore the type argument and reuse the action scan.
        onPostAction(postInfo, postActionProvider);
    }

    @Override
    public void onPostAction(@Nullable PostInfo postId, @NonNull IPostAllActionWatcher.PostActionProvider provider) {
        // Every entry is cast to TemplateContainerData, and only PostInfo payloads are asked for
        // an action. Example: rows A, B, C where B returns 1 and C returns 2 means B is redrawn
        // and C is removed. The scan stops right after a removal, so no row after a removed one is
        // checked in that pass.
        List data = templateContainer.getAdapter().getDataList();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                Object item = ((TemplateContainerData) data.get(i)).getData();
                if (item instanceof PostInfo) {
                    int action = provider.getPostAction((PostInfo) item);
                    // 2：移除该帖子，1：刷新该帖子
                    if (action == 2) {
                        templateContainer.getDataHandler().removeItem(i);
                        return;
                    } else if (action == 1) {
                        templateContainer.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public void onPageDataReady() {
        // Throws if no monitor was set through setTagPostPageMonitor.
        monitor.flushPendingResult();
    }

    /**
     * Sort titles reported by the model are written to the owning tab page's tabs.
     */
    public void applySortArrays(@NonNull List<TagDetailPostListNetResult.SortArray> sortArrays) {
        tabPage.updateSortTitles(sortArrays);
    }
}
