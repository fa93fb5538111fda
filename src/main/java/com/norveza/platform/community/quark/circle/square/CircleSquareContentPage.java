package com.norveza.platform.community.quark.circle.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import circle.CircleEnterStatusCacheHelper;
import repository.RequestCallbacks;
import lifecycle.DataMap;
import repository.CircleRequestManager;
import locator.ServiceLocator;
import app.service.api.EventService;
import app.disposable.Cancelable;
import request.RequestUtils;
import app.community.circle.CircleTracker;

import com.norveza.platform.community.quark.circle.category.BaseCircleCategoryOneContentPage;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemConfig;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.NestedVerticalCircleListWidget;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import template.TemplateDecorateView;

@SuppressLint("ViewConstructor")
public class CircleSquareContentPage extends BaseCircleCategoryOneContentPage {

    private static class CategoryState {
        public String categoryId;
        public String categoryName;
        public String nextItemIndex;
        public boolean loadFailed;
        public boolean hasMore;
        public boolean noMoreData;
        public int scrollPosition;
        public int scrollOffset;
        @Nullable
        public List<VerticalCircleListWidget.CircleListItem> items;
        @Nullable
        public List<CircleInfo> pendingCircles;
        public Cancelable pendingRequest;
    }

    protected final CircleEnterStatusCacheHelper listPresenter = new CircleEnterStatusCacheHelper();
    protected VerticalCircleListWidget listWidget;

    private final CircleCategory category;
    private final Map<String, CategoryState> stateByClassId = new HashMap<>();
    private CategoryState currentState;
    private Cancelable accountSubscription;

    public CircleSquareContentPage(@NonNull Context context,
                                   @NonNull CircleCategory category) {
        super(context, category);
        this.category = category;

        listWidget = new NestedVerticalCircleListWidget(context);
        listWidget.setPullRefreshEnabled(false);
        listWidget.setScrollLoadEnabled(true);

        listPresenter.start();
        listWidget.setOnRefreshListener(new CircleRefreshListener(this));

        CircleItemConfig config = new CircleItemConfig();
        config.setStyle(1);
        config.setClickable(false);
        config.setPayload(listPresenter);
        config.setTitle("");
        listWidget.setCircleItemViewCustomParams(config);
        listWidget.setOnCircleListItemClickListener(new CircleItemClickListener());

        stateContainer.setContentView(listWidget);
        addView(listWidget);
    }

    // Loads the next page of the current category when the list scrolls to its end.
    static void loadMore(CircleSquareContentPage page) {
        if (page.currentState == null) {
            page.listWidget.onPullRefreshComplete();
        } else {
            Logger.e("Circle", "CircleSquareContentPage onLoadMore: " + page.currentState.categoryId);
            CategoryState state = page.currentState;
            state.loadFailed = false;
            page.requestData(true, state, false);
        }
    }

    public static void onCircleItemClick(VerticalCircleListWidget.CircleListItem item) {
        handleItemClick(item);
    }

    private static void handleItemClick(VerticalCircleListWidget.CircleListItem<?> item) {
        if (item.getViewType() == 0
                && item.data instanceof CircleInfo) {
            String circleId = ((CircleInfo) item.data).getCircleId();
            CircleTracker.reportCircleClick("", circleId, null);
            CommunityUtils.openCircleDetailById(circleId);
        }
    }

    private void requestData(boolean isRefresh, @NonNull CategoryState state, boolean isFirst) {
        RequestUtils.cancel(state.pendingRequest);

        if (state.items == null || state.items.isEmpty()) {
            if (state.pendingCircles == null || state.pendingCircles.isEmpty()) {
                stateContainer.showLoading();
            }
        }

        final CircleRequestManager.ListRequest request = new CircleRequestManager.ListRequest();
        request.categoryId = state.categoryId;
        DataMap extraParams = this.extraParams;
        if (extraParams != null) {
            extraParams.getString("circleRecoParams", null);
        }
        request.pageSize = 15;
        request.offset = state.nextItemIndex;

        Logger.e("Circle", "CircleSquareContentPage, requestData start, categoryId: " + request.categoryId);
        state.pendingRequest = CircleRequestManager.getInstance().load(request, new RequestCallbacks.Callback2() {
            @Override
            public void onFailure() {
                Logger.e("Circle", "CircleSquareContentPage, requestData failed, categoryId: " + request.categoryId);
                updateState(isRefresh, null, state, isFirst, false);
            }

            @Override
            public void onSuccess(@NonNull Object data) {
                CircleListResponse response = (CircleListResponse) data;
                Logger.e("Circle", "CircleSquareContentPage, requestData success, categoryId: " + request.categoryId);
                updateState(isRefresh, response, state, isFirst, false);
            }
        });
    }

    private void refreshList(boolean isRefresh, boolean isFirst, boolean contentVisible) {
        if (currentState == null) {
            return;
        }

        boolean noLocalData = currentState.items == null || currentState.items.isEmpty();
        noLocalData = noLocalData && (currentState.pendingCircles == null || currentState.pendingCircles.isEmpty());
        if (noLocalData) {
            if (currentState.loadFailed) {
                stateContainer.showError();
            } else {
                if (contentVisible) {
                    requestData(isRefresh, currentState, isFirst);
                    return;
                }
                stateContainer.showEmpty();
            }
            return;
        }

        boolean hasMore = currentState.hasMore || currentState.loadFailed;
        List<CircleInfo> pendingCircles = currentState.pendingCircles;
        currentState.pendingCircles = null;

        if (listWidget.getData() == currentState.items) {
            listWidget.appendItems(buildItems(isRefresh, pendingCircles, currentState.categoryName));
        } else {
            if (currentState.items == null) {
                currentState.items = new ArrayList<>();
            }
            if (pendingCircles != null) {
                currentState.items.addAll(buildItems(isRefresh, pendingCircles, currentState.categoryName));
            }
            listWidget.setData(currentState.items);
        }

        if (hasMore) {
            listWidget.hideEmptyState();
        } else {
            listWidget.showEmptyState();
        }

        listWidget.onPullLoadComplete();
        if (currentState.loadFailed) {
            listWidget.setNoMoreData();
        } else {
            listWidget.setHasMoreData(!currentState.noMoreData);
        }

        if (isFirst) {
            listWidget.scrollToPosition(currentState.scrollPosition, currentState.scrollOffset);
        }

        stateContainer.showContent();
    }

    @Override
    protected void loadContent() {
        if (currentState != null && stateContainer.isContentVisible()) {
            Pair<Integer, Integer> scrollInfo = listWidget.getPositionAndOffset();
            currentState.scrollPosition = scrollInfo.first;
            currentState.scrollOffset = scrollInfo.second;
        }

        CircleCategory selectedCategory = category;
        CategoryState state = stateByClassId.get(selectedCategory.getClassId());
        if (state == null) {
            state = new CategoryState();
        }
        reportCategoryClick();
        stateByClassId.put(selectedCategory.getClassId(), state);
        state.categoryId = selectedCategory.getClassId();
        state.categoryName = selectedCategory.getClassName();
        currentState = state;

        Logger.e("Circle", "CircleSquareContentPage onCategoryItemSelect: " + selectedCategory.getClassId());
        refreshList(false, true, true);
    }

    @Override
    protected void onRetry() {
        if (currentState == null) {
            return;
        }
        currentState.items = null;
        requestData(false, currentState, false);
    }

    private void updateState(boolean isRefresh, @Nullable CircleListResponse response,
                             @NonNull CategoryState primaryState,
                             boolean isFirst, boolean contentVisible) {
        primaryState.loadFailed = false;
        primaryState.noMoreData = false;
        primaryState.pendingCircles = null;
        if (!TextUtils.isEmpty(primaryState.nextItemIndex)) {
            primaryState.hasMore = true;
        }

        if (response == null) {
            primaryState.loadFailed = true;
        } else {
            boolean noMoreData = !response.isHasMore();
            primaryState.noMoreData = noMoreData;
            if (!noMoreData) {
                primaryState.hasMore = true;
            }
            primaryState.nextItemIndex = response.getNextItemIndex();
            primaryState.pendingCircles = CircleListResponse.getOnlineCircle(response.getCircleList());
        }

        if (currentState == primaryState) {
            refreshList(isRefresh, isFirst, contentVisible);
        }
    }

    protected void reportCategoryClick() {
        CircleCategory currentCategory = category;
        if (currentCategory == null) {
            return;
        }
        String categoryName = currentCategory.getClassName();
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("page_name", "");
        properties.put("circle_category", categoryName == null ? "" : categoryName);
        eventService.trackClick("page_circle_list", "page_circle_list", "circle_category_clk", properties);
    }

    public List<VerticalCircleListWidget.CircleListItem> buildItems(boolean isRefresh,
                                                                    List<CircleInfo> list,
                                                                    String categoryName) {
        List<VerticalCircleListWidget.CircleListItem> items = new ArrayList<>();
        if (list != null) {
            for (CircleInfo circleInfo : list) {
                VerticalCircleListWidget.CircleListItem<CircleInfo> item = new VerticalCircleListWidget.CircleListItem<>(circleInfo);
                VerticalCircleListWidget.TrackParams params = new VerticalCircleListWidget.TrackParams();
                params.setCircleCategory(categoryName);
                params.setPageName("");
                params.setTitle("page_circle_list");
                item.setParams(params);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accountSubscription = ServiceLocator.getApi(AccountManagerApi.class)
                .registerUserChangeListener((accountInfo, newAccountInfo) -> {
                    if (!TextUtils.equals(accountInfo.getUserId(), newAccountInfo.getUserId())) {
                        listPresenter.reset();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RequestUtils.cancel(accountSubscription);
    }

    @Override
    public void onPageDestroy() {
        listPresenter.release();
        for (CategoryState state : stateByClassId.values()) {
            if (state != null) {
                RequestUtils.cancel(state.pendingRequest);
            }
        }
        listWidget.setData(null);
    }

    @Override
    public void setTemplateDecorateView(TemplateDecorateView view) {
        listWidget.setTemplateDecorateView(view);
    }
}
