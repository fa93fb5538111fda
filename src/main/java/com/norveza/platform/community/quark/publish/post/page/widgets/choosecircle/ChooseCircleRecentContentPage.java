/*
 * Shows the circles the current user recently browsed, loaded in one go from
 * BrowserCircleHistoryRepo instead of by network paging. loadContent shows the loading state and
 * fetches the history. It converts the entries to CircleInfo and either fills the list or switches
 * to the empty state. Load-more is off, and setStateView configures only a loading view;
 * loadContent has no error path.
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

import com.norveza.platform.community.quark.circle.category.BaseCircleCategoryOneContentPage;
import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.mine.history.CircleHistoryInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.NestedVerticalCircleListWidget;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.widgets.ViewStateSwitcher;

import circle2.CircleSelectHelper;

import java.util.List;

import app.disposable.Cancelable;
import request.RequestUtils;

import stateview.StateView;
import template.TemplateDecorateView;

/**
 * 上次浏览
 */
@SuppressLint("ViewConstructor")
public class ChooseCircleRecentContentPage extends BaseCircleCategoryOneContentPage {

     private final CircleSelectHelper listHelper;
     /**
      * Kept so onPageDestroy can cancel a history load that has not returned.
      */
     private Cancelable request;
     private NestedVerticalCircleListWidget circleListWidget;

    public ChooseCircleRecentContentPage(@NonNull Context context, @NonNull CircleCategory category, @NonNull ChooseCircleDialogs.ChooseCircleDialogBuilder args) {
        super(context, category);

        listHelper = new CircleSelectHelper(context, category, args);
        circleListWidget = new NestedVerticalCircleListWidget(getContext());
        listHelper.bindListWidget(circleListWidget);
        // The whole history arrives at once, so scroll-triggered loading is disabled.
        circleListWidget.setScrollLoadEnabled(false);

        stateContainer.setContentView(circleListWidget);
        addView(circleListWidget);
    }

    /**
     * Fills the list with the full history, running the helper's addNoCircleItem before setData.
     */
    private void setPageContent(List<CircleInfo> data) {
        final List<VerticalCircleListWidget.CircleListItem> list = VerticalCircleListWidget.wrapCircleInfos(data);
        listHelper.addNoCircleItem(list);
        circleListWidget.setData(list);

        // finish refresh, disable load more, but show empty state
        circleListWidget.onPullRefreshComplete();
        circleListWidget.showEmptyState();
        circleListWidget.setHasMoreData(false);

        // Switches the state container from loading to the list.
        stateContainer.showContent();
    }

    @Override
    protected void loadContent() {
        stateContainer.showLoading();
        this.request = BrowserCircleHistoryRepo.getForCurrentUser().loadHistory(new BrowserCircleHistoryRepo.HistoryCallback() {
            @Override
            public void onLoaded(@NonNull List<CircleHistoryInfo> list) {
                // History entries are converted to CircleInfo so the same list item wrapping as
                // the other pages applies.
                final List<CircleInfo> infoList = CircleHistoryInfo.covertHistoryInfoList2CircleInfoList(list);
                // Example: three history entries give three items and show the list; zero entries
                // show the empty state instead.
                if (!infoList.isEmpty()) {
                    setPageContent(infoList);
                } else {
                    stateContainer.showEmpty();
                }
            }
        });
    }

    @Override
    public void onPageDestroy() {
        // Cancels any pending history load and clears the list.
        RequestUtils.cancel(request);
        circleListWidget.setData(null);
    }

    public void setDialog(Dialog dialog) {
        listHelper.setDialog(dialog);
    }

    @Override
    public void setStateView(@Nullable StateView stateView) {
        // A null state view leaves the default state views untouched.
        if (stateView == null) {
            return;
        }
        View loadingView = stateView.createLoadingView(getContext());
        ViewStateSwitcher stateContainer = this.stateContainer;
        stateContainer.setLoadingView(loadingView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        // Inserted at index 0 so the full-size, centred loading view sits beneath the list.
        addView(stateContainer.getLoadingView(), 0, params);
    }

    @Override
    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        circleListWidget.setTemplateDecorateView(decorateView);
    }
}
