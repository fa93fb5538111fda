/*
 * Base page built from an inflated layout that holds a SmartRefreshLayout for pull-to-refresh, an
 * AppBarLayout header and a CoordinatorLayout. Subclasses fill the header with addToAppBar and the
 * body with addScrollingView, and must implement onRetry. Callers can add an action bar above the
 * refresh area, plug in retry, tip and empty views from a PageStateFactory, and set a refresh
 * header from a DecorateProvider. The protected show and hide helpers then switch between the
 * refresh layout and these state views.
 */
package com.norveza.platform.community.quark.skeleton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.bririlin.browser.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import decorate.DecorateProvider;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import refresh.DecorateView;

import refreshlistener.LinkageCallback;

import pagestate.PageStateFactory;
import pagestate.ViewProvider;

public abstract class LinkageCeilingPage extends RelativeLayout implements LinkageCallback {

    private final SmartRefreshLayout refreshLayout;
    protected final AppBarLayout appBarLayout;
    protected final CoordinatorLayout rootView;

    private ViewProvider tipView;
    private View stateView;
    private View emptyView;

    public LinkageCeilingPage(Context context) {
        this(context, null);
    }

    public LinkageCeilingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qk_linkage_ceiling_page_layout, this);

        refreshLayout = findViewById(R.id.linkage_ceiling_swipe_refresh_layout);
        appBarLayout = findViewById(R.id.linkage_ceiling_appbar);
        rootView = findViewById(R.id.linkage_ceiling_root_view);

        // The page itself is the refresh listener, so pull-to-refresh events reach the
        // LinkageCallback methods that this class or a subclass implements.
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Call this before setPageStateView, because that method looks up the action bar's id to
     * decide whether the state views go below it.
     */
    public void setActionBar(NovelActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setId(R.id.circle_detail_action_bar_widget_id);
        // Index 0 makes the bar the first child; the refresh layout is placed below it by a
        // RelativeLayout rule on the id, not by child order.
        addView(actionBar, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)refreshLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.circle_detail_action_bar_widget_id);
    }

    protected void addToAppBar(View view) {
        appBarLayout.addView(view);
    }

    protected void addScrollingView(View view, int margin) {
        if (view == null) {
            return;
        }
        // The view fills the parent in both directions. ScrollingViewBehavior lays it out beneath
        // the AppBarLayout and keeps it there as the bar scrolls, and margin is added as extra top
        // margin.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = margin;
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        rootView.addView(view, params);
    }

    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDecorate(@NonNull RefreshLayout decorateState) {}

    /**
     * The state-view show and hide helpers check for null, so they do nothing before
     * setPageStateView; the refresh-layout helpers act directly.
     */
    protected void hideTipView() {
        if (tipView != null) {
            View tipView = this.tipView.getView();
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    protected void hideStateView() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void hideRefreshLayout() {
        refreshLayout.setVisibility(View.GONE);
    }

    protected void clearAppBar() {
        appBarLayout.removeAllViews();
    }

    /**
     * A null or empty message keeps the text already in the tip view. Nothing happens if
     * setPageStateView has not supplied a tip view.
     */
    protected void showTip(String message) {
        if (tipView != null) {
            if (!TextUtils.isEmpty(message)) {
                tipView.setMessage(message);
            }
            View tipView = this.tipView.getView();
            if (tipView != null) {
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The factory must also be a NovelEmptyViewProvider, because the tip and empty views come from
     * that cast. Taps on the retry view call the subclass's onRetry.
     */
    public void setPageStateView(PageStateFactory stateFactory) {
        if (stateFactory == null) {
            return;
        }
        stateView = stateFactory.createRetryView(getContext(), new Runnable() {
            @Override
            public void run() {
                onRetry();
            }
        });
        tipView = ((NovelEmptyViewProvider) stateFactory).createEmptyViewProvider(getContext());
        emptyView = ((NovelEmptyViewProvider) stateFactory).createEmptyView(getContext());
        // One LayoutParams instance is shared by all three state views.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keep the state views below the action bar when one is present
        if (findViewById(R.id.circle_detail_action_bar_widget_id) != null) {
            params.addRule(RelativeLayout.BELOW, R.id.circle_detail_action_bar_widget_id);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Each view is inserted at index 0, so the final order is empty view, retry view, tip
        // view, then the children that were already present. Views at later indexes draw on top,
        // so the tip draws above the other two, and all three draw beneath the existing children.
        addView(tipView.getView(), 0, params);
        addView(stateView, 0, params);
        addView(emptyView, 0, params);
    }

    protected abstract void onRetry();

    public void setSmartRefreshDecorateView(DecorateProvider provider) {
        if (provider != null) {
            DecorateView decorateView = provider.createDecorateView(getContext());
            refreshLayout.setRefreshHeader(decorateView);
        }
    }

    protected void showStateView() {
        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
        }
    }

    protected void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void showRefreshLayout() {
        refreshLayout.setVisibility(View.VISIBLE);
    }
}
