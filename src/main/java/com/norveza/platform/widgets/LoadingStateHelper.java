package com.norveza.platform.widgets;

import android.view.View;

/**
 * Tracks whether a page is loading and shows its loading view meanwhile. Without a loading view
 * it only keeps the state.
 */
public class LoadingStateHelper {
    private View loadingView;
    private boolean loading;

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        apply();
    }

    public void showLoading() {
        loading = true;
        apply();
    }

    public void hideLoading() {
        loading = false;
        apply();
    }

    public boolean isLoading() {
        return loading;
    }

    private void apply() {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
