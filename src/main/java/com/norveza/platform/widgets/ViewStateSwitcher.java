package com.norveza.platform.widgets;

import android.view.View;

/**
 * Shows one of a page's state views at a time: the content, the loading view, the empty view or
 * the error view. The page creates and adds the views itself and hands them in; showing one state
 * makes its view visible and hides the others. A view that was never set is skipped.
 */
public class ViewStateSwitcher {
    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /** Hides every view, the content included. */
    public void hideAll() {
        show(null);
    }

    public boolean isContentVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    private void show(View target) {
        setVisible(contentView, target);
        setVisible(loadingView, target);
        setVisible(emptyView, target);
        setVisible(errorView, target);
    }

    private static void setVisible(View view, View target) {
        if (view != null) {
            view.setVisibility(view == target ? View.VISIBLE : View.GONE);
        }
    }
}
