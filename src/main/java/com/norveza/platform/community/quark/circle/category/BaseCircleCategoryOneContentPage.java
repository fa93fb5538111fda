/*
 * Base for a single content page under a circle category. It is a FrameLayout that serves as its
 * own page view and loads its content lazily the first time the page is selected. It also stacks
 * error, loading and empty views from a StateView beneath its other children. Subclasses supply
 * loadContent and may override onRetry, which the error view calls.
 */
package com.norveza.platform.community.quark.circle.category;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lifecycle.DataMap;

import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.widgets.ViewStateSwitcher;

import stateview.StateView;
import template.TemplateDecorateView;

import categorypage.CategoryContentPage;

/**
 * 圈子顶部分类下面栏目基类
 */
public abstract class BaseCircleCategoryOneContentPage extends FrameLayout implements CategoryContentPage {

    /**
     * Holds the error, loading and empty views given in setStateView, so subclasses can switch
     * among them.
     */
    protected final ViewStateSwitcher stateContainer = new ViewStateSwitcher();
    @Nullable
    protected DataMap extraParams;
    /**
     * Set on first selection so loadContent runs at most once per instance; nothing resets it, so
     * later selections never reload.
     */
    private boolean started = false;

    public BaseCircleCategoryOneContentPage(@NonNull Context context, @NonNull CircleCategory category) {
        super(context);
    }

    @Override
    public void onPageSelected() {
        if (started) {
            return;
        }
        started = true;
        loadContent();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPageDestroy() {

    }

    /** The page is shown again; subclasses refresh what changed while it was away. */
    public void onPageResume() {
    }

    @Override
    public void setExtraParams(@Nullable DataMap params) {
        this.extraParams = params;
    }

    @Override
    public void setStateView(StateView stateView) {
        // A null StateView leaves the page with no state views at all.
        if (stateView == null) {
            return;
        }
        // The error view's retry action calls onRetry, which does nothing unless a subclass
        // overrides it.
        View errorView = stateView.getErrorView(getContext(), this::onRetry);
        stateContainer.setErrorView(errorView);
        stateContainer.setLoadingView(stateView.getLoadingView(getContext()));
        stateContainer.setEmptyView(stateView.getEmptyView(getContext()));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Each view is inserted at index 0, so they end up ordered empty, loading, error at the
        // bottom of the child list. Children added earlier move after them and draw on top.
        addView(stateContainer.getErrorView(), 0, params);
        addView(stateContainer.getLoadingView(), 0, params);
        addView(stateContainer.getEmptyView(), 0, params);
    }

    @Override
    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {

    }

    /**
     * 加载栏目下面内容
     */
    protected abstract void loadContent();

    /**
     * 加载失败时点击重试
     */
    protected void onRetry() {

    }
}
