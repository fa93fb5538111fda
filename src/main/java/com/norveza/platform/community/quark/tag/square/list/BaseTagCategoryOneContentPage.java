/*
 * A page view for one tag category that puts off its first data load until the page is selected,
 * and that can stack loading, empty and error views under its content. Subclasses supply loadData
 * and onRetry. setStateView inserts each state view at child index zero, so any content view added
 * before that call stays above all three state views in the child order.
 */
package com.norveza.platform.community.quark.tag.square.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lifecycle.DataMap;

import com.norveza.platform.community.quark.tag.square.category.TagCategoryPage;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategory;
import com.norveza.platform.widgets.ViewStateSwitcher;

import stateview.StateView;
import template.TemplateDecorateView;

public abstract class BaseTagCategoryOneContentPage extends FrameLayout implements TagCategoryPage {

    @Nullable
    protected DataMap extraParams;
    protected final ViewStateSwitcher stateHolder = new ViewStateSwitcher();
    /**
     * Set on the first selection and never cleared, so onPageSelect triggers loadData at most once
     * per instance.
     */
    private boolean loadStarted = false;

    public BaseTagCategoryOneContentPage(@NonNull Context context, @NonNull TagCategory tagCategory) {
        super(context);
    }


    @Override
    public void onPageSelect() {
        if (loadStarted) {
            return;
        }
        loadStarted = true;
        loadData();
    }

    protected abstract void loadData();

    protected void onRetry() {
        // 子类会实现
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPageDestroy() {
    }

    public void setExtraParams(@Nullable DataMap dataMap) {
        extraParams = dataMap;
    }

    public void setStateView(StateView stateView) {
        // A null stateView leaves the switcher without loading, empty or error views.
        if (stateView == null) {
            return;
        }
        // The error view's retry action calls onRetry, which subclasses override to restart their
        // request.
        stateHolder.setErrorView(stateView.createErrorView(getContext(), this::onRetry));
        stateHolder.setEmptyView(stateView.createEmptyView(getContext()));
        stateHolder.setLoadingView(stateView.createLoadingView(getContext()));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // Each view is inserted at index zero, so the loading view, added last, ends up first
        // among the children.
        addView(stateHolder.getEmptyView(), 0, layoutParams);
        addView(stateHolder.getErrorView(), 0, layoutParams);
        addView(stateHolder.getLoadingView(), 0, layoutParams);
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {

    }
}
