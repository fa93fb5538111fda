package com.alrivik.feature.searchpage.main;

/**
 * When run, invokes the presenter's global layout listener directly.
 */
public final class GlobalLayoutRunnable implements Runnable {
    public final SearchPagePresenter$11 outer;

    public GlobalLayoutRunnable(SearchPagePresenter$11 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        SearchPagePresenter.getLayoutListener(this.outer.this$0).onGlobalLayout();
    }
}
