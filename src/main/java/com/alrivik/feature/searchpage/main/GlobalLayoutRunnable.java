/*
 * Calls onGlobalLayout on the presenter's layout listener each time this task runs, using whatever
 * listener the presenter holds at that moment.
 */
package com.alrivik.feature.searchpage.main;

public final class GlobalLayoutRunnable implements Runnable {
    public final SearchPagePresenter presenter;

    public GlobalLayoutRunnable(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        SearchPagePresenter.getLayoutListener(this.presenter).onGlobalLayout();
    }
}
