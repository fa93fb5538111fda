package com.alrivik.feature.readingcenter.novel.category;

import mvp.Presenter;

/**
 * Presenter of the category home page. The host subclasses it, binds it to the page and fills
 * {@link #onPageShown()}, which leaves the page; the tab the host opened with is kept for the page.
 */
public abstract class CategoryPresenter implements Presenter {

    private String initialTab;

    /** Leaves the page: the host's hook does the work. */
    public abstract void onPageShown();

    public void setInitialTab(String initialTab) {
        this.initialTab = initialTab;
    }

    public String getInitialTab() {
        return initialTab;
    }
}
