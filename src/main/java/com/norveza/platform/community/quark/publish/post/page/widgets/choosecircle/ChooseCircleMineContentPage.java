/*
 * Shows the circles the user has joined as a paged vertical list inside the dialog. loadCircles
 * fetches pages of 15 by cursor. A null cursor means the first page, which drives the full-page
 * state switcher. A non-null cursor appends rows and only settles the list's pull indicators. The
 * constructor registers the page with ServiceLocator as a CircleEnterStatusListener. Join or quit
 * events set pendingRefresh, and the next onPageResume reloads from the first page. onPageDestroy
 * cancels the request, unregisters the page and clears the list. setStateView creates the loading,
 * error and empty views that sit beneath the list.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.category.BaseCircleCategoryOneContentPage;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.NestedVerticalCircleListWidget;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.home.views.NoInfoTipsView;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ViewStateSwitcher;

import circle2.CircleSelectHelper;

import community.circle.load.CircleListRepository;

import java.util.List;

import app.disposable.Cancelable;
import request.RequestUtils;

import locator.ServiceLocator;

import stateview.StateView;
import template.TemplateDecorateView;

import circle.CircleEnterStatusListener;
import repository.ListRequestParams;
import repository.RequestCallbacks;

/**
 * 垂直列表实现的“我的”分类页面。
 * <p>
 * 实现要点：
 * - 使用 {@link NestedVerticalCircleListWidget} 支持嵌套滚动。
 * - 当有圈子加入或退出时，设置 {@link #pendingRefresh} 标志并在页面恢复时刷新。
 */
@SuppressLint("ViewConstructor")
public class ChooseCircleMineContentPage extends BaseCircleCategoryOneContentPage implements CircleEnterStatusListener {

     /**
      * Bound to the list widget; each page of data gets its addNoCircleItem before setData, and it
      * receives the dialog.
      */
     private final CircleSelectHelper listHelper;

     /**
      * 下一页游标（分页标识）。
      */
     String nextIndex;
     /**
      * 当前请求令牌，用于取消异步请求。
      */
     private Cancelable request;
     /**
      * 内部列表 widget，负责展示圈子列表并处理刷新/加载更多。
      */
     private NestedVerticalCircleListWidget circleListWidget;
     /**
      * 标记是否存在需要刷新的变更（比如用户加入或退出圈子）。
      * 在 {@link #onEnterStatus} 中置为 true，并在 {@link #onPageResume()} 时触发刷新。
      */
    private boolean pendingRefresh;

    public ChooseCircleMineContentPage(@NonNull Context context, @NonNull CircleCategory category,
                                       @NonNull ChooseCircleDialogs.ChooseCircleDialogBuilder args) {
        super(context, category);

        listHelper = new CircleSelectHelper(context, category, args);
        circleListWidget = new NestedVerticalCircleListWidget(getContext());
        listHelper.bindListWidget(circleListWidget);
        circleListWidget.setScrollLoadEnabled(true);
        circleListWidget.setOnRefreshListener(new ChooseCircleMineRefreshListener(this));

        stateContainer.setContentView(circleListWidget);
        addView(circleListWidget);

        // Must be balanced by the unregister in onPageDestroy, or the page stays registered after
        // it is gone.
        ServiceLocator.register(this);
    }

    /**
     * 查询圈子列表数据。若是初次加载（nextItemIndex 为 null），会显示 loading；
     * 否则只更新列表的分页状态。
     */
    final void loadCircles(String nextItemIndex) {
        if (nextItemIndex == null) {
            // 只有初次进入页面（或显式 refresh）时显示全屏 loading
            stateContainer.showLoading();
        }

        ListRequestParams params = new ListRequestParams();
        params.nextItemIndex = nextItemIndex;
        // Fixed page size; the server's hasMore and next index decide whether further pages are
        // requested.
        params.pageSize = 15;
        params.onlyJoined = true;

        // The previous request, if any, is passed to RequestUtils.cancel before the field is
        // overwritten, so only the latest request is tracked.
        RequestUtils.cancel(request);
        request = CircleListRepository.getInstance().fetchCircleList(params, new RequestCallbacks.Callback2() {
            @Override
            public void onSuccess(@NonNull Object o) {
                CircleListResponse r = (CircleListResponse) o;
                // The captured nextItemIndex decides the mode. Null replaces the whole list and
                // switches page states. Non-null appends.
                if (nextItemIndex == null) {
                    if (r == null) {
                        stateContainer.showError();
                        return;
                    }

                    List<CircleInfo> data = r.getCircleList();

                    // An empty first page shows the empty view and leaves nextIndex unchanged.
                    if (data.isEmpty()) {
                        stateContainer.showEmpty();
                        return;
                    }

                    // 记录下一页游标
                    nextIndex = r.getNextItemIndex();

                    List<VerticalCircleListWidget.CircleListItem> items = VerticalCircleListWidget.wrapCircleInfos(data);
                    // The helper may add to the wrapped items before they reach the widget, so it
                    // must run before setData.
                    listHelper.addNoCircleItem(items);
                    circleListWidget.setData(items);
                    circleListWidget.onPullRefreshComplete();
                    // Example: hasMore true hides the trailing empty state and keeps load-more on;
                    // hasMore false shows it under the last row and stops paging.
                    if (r.isHasMore()) {
                        // hide empty state if more data available
                        circleListWidget.hideEmptyState();
                        circleListWidget.setHasMoreData(true);
                    } else {
                        // show empty state at the end when no more data
                        circleListWidget.showEmptyState();
                        circleListWidget.setHasMoreData(false);
                    }
                    // Reached only for a non-null, non-empty first page.
                    stateContainer.showContent();
                } else {
                    if (r == null) {
                        // A null later page only ends both indicators; nextIndex keeps its old
                        // value, so the same page can be requested again.
                        circleListWidget.onPullRefreshComplete();
                        circleListWidget.onPullLoadComplete();
                        return;
                    }

                    // Each appended page advances the cursor to the server's next index.
                    nextIndex = r.getNextItemIndex();
                    List<CircleInfo> data = r.getCircleList();
                    circleListWidget.appendCircleInfos(data);
                    circleListWidget.onPullRefreshComplete();
                    circleListWidget.onPullLoadComplete();
                    circleListWidget.setHasMoreData(r.isHasMore());
                }
            }

            @Override
            public void onError() {
                // A first-page failure shows the retryable error view. A later-page failure leaves
                // the loaded rows in place.
                if (nextItemIndex == null) {
                    stateContainer.showError();
                } else {
                    // 即使遇到错误也要结束正在加载更多的状态
                    circleListWidget.onPullRefreshComplete();
                    circleListWidget.onPullLoadComplete();
                }
            }
        });
    }

    /**
     * CircleEnterStatusListener 的回调实现。
     * 当收到圈子状态变更时置位 {@link #pendingRefresh}，在页面恢复时刷新数据。
     */
    @Override
    public void onEnterStatus(String circleId, int type) {
        // circleId and type are ignored; any status change marks the list stale, and no reload
        // happens until the page resumes.
        pendingRefresh = true;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (pendingRefresh) {
            // The flag is cleared before reloading, so repeated resumes without new events do not
            // refetch.
            pendingRefresh = false;
            loadCircles(null);
        }
    }

    @Override
    protected void loadContent() {
        // Initial content is always the first page.
        loadCircles(null);
    }

    @Override
    public void onPageDestroy() {
        RequestUtils.cancel(request);
        ServiceLocator.unregister(this);
        // remove all data
        circleListWidget.setData(null);
    }

    public void setDialog(Dialog dialog) {
        listHelper.setDialog(dialog);
    }

    @Override
    public void setStateView(@Nullable StateView stateView) {
        if (stateView == null) {
            return;
        }
        Context ctx = getContext();
        // Retrying from the error view restarts from the first page.
        View errorView = stateView.createErrorView(ctx, () -> loadCircles(null));
        ViewStateSwitcher stateContainer = this.stateContainer;
        stateContainer.setErrorView(errorView);

        View loadingView = stateView.createLoadingView(getContext());
        stateContainer.setLoadingView(loadingView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        // loading, error, empty are under the list
        final NoInfoTipsView emptyView = new NoInfoTipsView(getContext());
        emptyView.hideTips();
        Context iconContext = getContext();
        int defaultValue = AndroidUtils.DEFAULT_VALUE;
        emptyView.setCustomIconSize(DensityUtils.dpToPx(iconContext, 120.0F));
        // set secondary tips
        emptyView.setSecondTips(getContext().getString(R.string.my_circle_dialog_empty_text));

        // The empty view is placed 105dp from the top and the error view 140dp. The loading view
        // fills the page, centred.
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.TOP;
        p1.topMargin = DensityUtils.dpToPx(getContext(), 105.0F);

        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.TOP;
        p2.topMargin = DensityUtils.dpToPx(getContext(), 140.0F);

        // Each insertion at index 0 goes beneath the children already present. The loading view
        // ends lowest, then the error view, then the empty view, all under the list.
        addView(emptyView, 0, p1);

        stateContainer.setEmptyView(emptyView);
        addView(stateContainer.getErrorView(), 0, p2);
        addView(stateContainer.getLoadingView(), 0, params);
    }

    @Override
    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        // Decoration goes to the list widget, not to the page.
        circleListWidget.setTemplateDecorateView(decorateView);
    }
}
