/*
 * Shows a paged list of tags for one category, loading pages of 15 through TagListRequest and
 * keeping paging state in CategoryState objects keyed by class id. loadData makes the category's
 * state current and calls renderState, which shows items already on hand, requests a page when
 * there are none, or shows the empty or error view. Request callbacks fold each response into its
 * state through handleRequestResult and render only while that state is still current. Reaching
 * the end of the list calls onLoadMore through PageRefreshListener, and tag clicks and TagInfo
 * updates come back through handleItemClick and onTagInfoUpdated.
 */
package com.norveza.platform.community.quark.tag.square.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.api.EventService;
import locator.ServiceLocator;
import listener.ListenerRegistry;

import com.norveza.platform.community.quark.circle.widgets.list.vertical.NestedVerticalCircleListWidget;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget.CircleListItem;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget.TrackParams;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.widgets.TagInfoListener;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategory;
import com.norveza.platform.community.quark.tag.square.repository.model.TagListResponse;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.Logger;

import tagrequest.TagListRequest;
import exposure.ViewExposureTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.disposable.Cancelable;
import request.RequestUtils;

import template.TemplateDecorateView;

@SuppressLint("ViewConstructor")
public class TagSquareContentPage extends BaseTagCategoryOneContentPage implements TagInfoListener {

    /**
     * Used both to register the row factory and to tag every built item; trackAndOpenTag ignores
     * items of any other view type.
     */
    private static final int ITEM_VIEW_TYPE_TAG = 1;

    private final TagCategory category;
    /**
     * Every put uses the final category's class id, so this map holds at most one entry.
     */
    private final Map<String, CategoryState> statesByClassId = new HashMap<>();
    protected VerticalCircleListWidget listWidget;
    /**
     * The state being shown; request callbacks compare their captured state against it, so a
     * response for a non-current state is stored but not rendered.
     */
    private CategoryState currentState;
    public TagSquareContentPage(@NonNull Context context,
                                @NonNull TagCategory tagCategory) {
        super(context, tagCategory);

        this.category = tagCategory;
        listWidget = new NestedVerticalCircleListWidget(context);
        // Only scroll loading is enabled, and its callback reaches onLoadMore through
        // PageRefreshListener.
        listWidget.setPullRefreshEnabled(false);
        listWidget.setScrollLoadEnabled(true);
        listWidget.setPreloadCount(1);
        listWidget.setOnRefreshListener(new PageRefreshListener(this));
        listWidget.registerViewFactory(
                ITEM_VIEW_TYPE_TAG,
                new TagSquareTagItemView.TagItemViewFactory()
        );
        listWidget.setOnCircleListItemClickListener(new TagItemClickListener());
        // The list becomes the switcher's content view and is added first, so state views added
        // later by setStateView go beneath it.
        stateHolder.setContentView(listWidget);

        addView(listWidget);
    }

    void onLoadMore() {
        // With no current state there is nothing to page, so the widget's pull state is completed
        // and no request is made.
        if (currentState == null) {
            listWidget.onPullRefreshComplete();
            return;
        }
        CategoryState state = currentState;
        Logger.e("Tag", "TagSquareContentPage onLoadMore: " + state.classId);
        // Clears an earlier failure before asking for the next page, which continues from
        // state.nextItemIndex.
        state.loadFailed = false;
        requestPage(true, state, false);
    }

    public static void handleItemClick(CircleListItem item) {
        trackAndOpenTag(item);
    }

    private static void trackAndOpenTag(CircleListItem item) {
        // Only tag-type items whose data is TagInfo are tracked and opened; anything else returns
        // silently.
        int viewType = item.getViewType();
        if (viewType != ITEM_VIEW_TYPE_TAG) {
            return;
        }
        Object data = item.data;
        if (!(data instanceof TagInfo)) {
            return;
        }
        String tagName = ((TagInfo) data).getTagName();
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("tag_name", tagName);
        // The click event is logged before the tag detail page opens, with the tag name as its
        // only extra parameter.
        eventService.trackClick("page_tag_list", "page_tag_list", "page_tag_list_tag_clk", map);
        CommunityUtils.openTagDetail(((TagInfo) item.data).getTagId(), tagName);
    }

    @Override
    public void onTagInfoUpdated(TagInfo tagInfo) {
        if (tagInfo == null) {
            return;
        }
        if (listWidget == null) {
            return;
        }
        List<CircleListItem> data = listWidget.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        // 找到对应的tag，更新
        for (int i = 0; i < data.size(); i++) {
            Object d = data.get(i).data;
            if (!(d instanceof TagInfo) || !tagInfo.equals(d)) {
                continue;
            }
            ((TagInfo) d).setTagPv(tagInfo.getTagPv());
            listWidget.refreshItem(i);
            break;
        }
    }

    @Override
    protected void loadData() {
        // The outgoing state's scroll position is saved only while the list is the visible
        // content, so a hidden list cannot overwrite a saved position.
        if (currentState != null && stateHolder.isContentVisible()) {
            Pair<Integer, Integer> pair = listWidget.getPositionAndOffset();
            currentState.scrollPosition = pair.first;
            currentState.scrollOffset = pair.second;
        }
        // An existing state for this class id is reused, keeping its items, cursor and scroll
        // position; a new state starts with a null cursor and scroll position 0,0.
        CategoryState state = statesByClassId.get(category.getClassId());
        if (state == null) {
            state = new CategoryState();
        }
        statesByClassId.put(category.getClassId(), state);
        state.classId = category.getClassId();
        state.className = category.getClassName();
        currentState = state;
        Logger.e("Tag", "TagSquareContentPage onCategoryItemSelect: " + category.getClassId());
        // allowRequestWhenEmpty true lets an empty state start the first request, and scrollTop
        // true restores the saved position once items render.
        renderState(false, true, true);
    }

    @Override
    protected void onRetry() {
        CategoryState state = currentState;
        if (state == null) {
            return;
        }
        // Clearing items lets requestPage show the loading view again; nextItemIndex is kept, so
        // the retry asks for the same next page.
        state.items = null;
        requestPage(false, state, false);
    }

    private void requestPage(boolean isLoadMore,
                             @NonNull final CategoryState state,
                             boolean scrollTop) {
        // Any request still running for this state is cancelled first, so each state has at most
        // one request outstanding.
        RequestUtils.cancel(state.request);
        // The loading view appears only when neither built items nor pending tags exist; with
        // items on hand the list stays visible during load-more.
        if (state.items == null || state.items.isEmpty()) {
            if (state.pendingTags == null || state.pendingTags.isEmpty()) {
                stateHolder.showLoading();
            }
        }
        TagListRequest.Builder builder = new TagListRequest.Builder();
        builder.classId = state.classId;
        if (extraParams != null) {
            extraParams.putString("tagRecoParams", null);
        }
        // Fixed page size of 15; nextItemIndex is the cursor from the previous response, null on
        // the first request.
        builder.pageSize = 15;
        builder.nextItemIndex = state.nextItemIndex;
        Logger.e("Tag","TagSquareContentPage, requestData start, classId: " + builder.classId);
        state.request = TagListRequest.getInstance().load(builder, new ViewExposureTracker.RequestCallback() {
            @Override
            public void onSuccess(@NonNull Object result) {
                TagListResponse resultData = (TagListResponse) result;
                Logger.e("Tag","TagSquareContentPage, requestData success, classId: " + builder.classId);
                handleRequestResult(state, resultData);
                // The state is captured, so results always land in it, but the UI renders only
                // while it is still the current state.
                if (currentState == state) {
                    renderState(isLoadMore, false, scrollTop);
                }
            }

            @Override
            public void onFailure() {
                Logger.e("Tag","TagSquareContentPage, requestData failed, classId: " + builder.classId);
                // A failure passes a null response, which handleRequestResult records as
                // loadFailed.
                handleRequestResult(state, null);
                if (currentState == state) {
                    renderState(isLoadMore, false, scrollTop);
                }
            }
        });
    }

    private void renderState(boolean isLoadMore,
                             boolean allowRequestWhenEmpty,
                             boolean scrollTop) {
        CategoryState state = currentState;
        if (state == null) {
            return;
        }
        // Pending tags not yet merged count as content, so a state holding only a freshly loaded
        // page is not treated as empty.
        boolean isEmpty = state.items == null || state.items.isEmpty();
        if (state.pendingTags != null && !state.pendingTags.isEmpty()) {
            isEmpty = false;
        }
        // With nothing to show, a failed load shows the error view, a first entry starts a
        // request, and an empty successful response shows the empty view.
        if (isEmpty) {
            if (currentState.loadFailed) {
                stateHolder.showError();
            } else if (allowRequestWhenEmpty) {
                requestPage(isLoadMore, currentState, scrollTop);
            } else {
                stateHolder.showEmpty();
            }
        } else {
            boolean hasMore = currentState.hasMore;
            // A failed load counts as hasMore here, so hideEmptyState is called rather than
            // showEmptyState.
            hasMore = hasMore || currentState.loadFailed;
            List<TagInfo> tagInfos = currentState.pendingTags;
            // pendingTags is consumed once; clearing it keeps a later render from adding the same
            // page again.
            currentState.pendingTags = null;
            List<CircleListItem> listItems = listWidget.getData();
            // If the widget already holds this state's list, the new page is appended through the
            // widget; otherwise the page is added to the state's list, which then becomes the
            // widget's data.
            if (listItems == currentState.items) {
                listWidget.appendItems(buildItems(isLoadMore, tagInfos, currentState.className));
            } else {
                if (currentState.items == null) {
                    currentState.items = new ArrayList<>();
                }
                if (tagInfos != null) {
                    currentState.items.addAll(buildItems(isLoadMore, tagInfos, currentState.className));
                }
                listWidget.setData(currentState.items);
            }
            if (hasMore) {
                listWidget.hideEmptyState();
            } else {
                listWidget.showEmptyState();
            }
            listWidget.onPullLoadComplete();
            // After a failure the footer reports no more data even though hasMore was forced true;
            // otherwise it follows the response's has-more flag through noMore.
            if (currentState.loadFailed) {
                listWidget.setNoMoreData();
            } else {
                listWidget.setHasMoreData(!currentState.noMore);
            }
            // Only loadData passes scrollTop true; load-more and retry leave the current position
            // alone.
            if (scrollTop) {
                listWidget.scrollToPosition(currentState.scrollPosition, currentState.scrollOffset);
            }
            stateHolder.showContent();
        }
    }

    private void handleRequestResult(@NonNull CategoryState state, @Nullable TagListResponse response) {
        // The flags and pendingTags are reset on every result, so only this response decides them.
        state.loadFailed = false;
        state.noMore = false;
        state.pendingTags = null;
        // A non-empty cursor from an earlier page sets hasMore, and nothing in this class sets
        // hasMore back to false, so once true it stays true.
        if (!TextUtils.isEmpty(state.nextItemIndex)) {
            state.hasMore = true;
        }
        if (response == null) {
            state.loadFailed = true;
        } else {
            // For example, a response whose isHasMore is false sets noMore true, and renderState
            // then calls setHasMoreData(false).
            state.noMore = !response.isHasMore();
            if (!state.noMore) {
                state.hasMore = true;
            }
            state.nextItemIndex = response.getNextItemIndex();
            // Only the tags returned by TagListResponse.getOnlineTag are kept, and they wait here
            // until renderState merges them.
            state.pendingTags = TagListResponse.getOnlineTag(response.getList());
        }
    }

    /**
     * A null list yields an empty list; every item gets its own TrackParams with the category
     * name, the same page name and the same title.
     */
    public List<CircleListItem> buildItems(boolean isLoadMore, List<TagInfo> list, String className) {
        List<CircleListItem> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (TagInfo tagInfo : list) {
            CircleListItem item = new CircleListItem<>(tagInfo, ITEM_VIEW_TYPE_TAG);
            TrackParams trackParams = new TrackParams();
            trackParams.setCircleCategory(className);
            trackParams.setPageName("标签广场");
            trackParams.setTitle("page_tag_list");
            item.setParams(trackParams);
            result.add(item);
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment and is paired with the unregister in
        // onDetachedFromWindow.
        ListenerRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.unregister(this);
    }

    @Override
    public void onPageDestroy() {
        // Cancels every state's request, then clears the list's data.
        for (Map.Entry<String, CategoryState> entry : statesByClassId.entrySet()) {
            CategoryState state = entry.getValue();
            if (state != null) {
                RequestUtils.cancel(state.request);
            }
        }
        listWidget.setData(null);
    }

    @Override
    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        listWidget.setTemplateDecorateView(templateDecorateView);
    }

    /**
     * Per-class paging and view state: the cursor, the flags, the built items, tags awaiting
     * merge, the saved scroll position and the current request.
     */
    private static class CategoryState {
        public String classId;
        public String className;
        public String nextItemIndex;
        /**
         * hasMore and noMore are set independently: hasMore only ever turns true, while noMore
         * mirrors the last successful response.
         */
        public boolean hasMore;
        public boolean noMore;
        public boolean loadFailed;
        @Nullable
        public List<TagInfo> pendingTags;
        @Nullable
        public List<CircleListItem> items;
        public int scrollPosition;
        public int scrollOffset;
        public Cancelable request;
    }


}
