package com.alrivik.feature.readingcenter.novel.bookstore;

import android.text.TextUtils;
import android.view.View;

/**
 * Presenter of the book store home page. It binds itself to the page at construction. The host
 * subclasses it: {@link #onPageShown()} is the host's hook for leaving the page and
 * {@link #isBookstoreTab()} tells whether the page stands as the hub's bookstore tab.
 * <p>
 * The page reads back the bookstore tag (getTitle) as the tab to select, the host's flag
 * (isLoaded) and the entry the hub opened with (getPageUrl) when it builds its tab pages.
 */
public abstract class BookStorePresenter implements BookStorePageView {

    private final BookStoreContainerView view;
    private final boolean enabled;
    private String bookStoreTag;
    private String initialTab;
    private boolean destroyed;

    public BookStorePresenter(BookStoreContainerView view, boolean enable) {
        this.view = view;
        this.enabled = enable;
        view.setPresenter(this);
    }

    /** Leaves the page: the host's hook does the work. */
    public abstract void onPageShown();

    public abstract boolean isBookstoreTab();

    /** The tag handed on when the page reads its presenter; it does not switch a live page. */
    public void setBookStoreTag(String tag) {
        this.bookStoreTag = tag;
    }

    /** Switches the live page to the tab of the tag. */
    public void switchBookStoreTag(String tag) {
        this.bookStoreTag = tag;
        if (view instanceof BookStoreHomePage) {
            ((BookStoreHomePage) view).selectTab(tag);
        }
    }

    public void setInitialTab(String initialTab) {
        this.initialTab = initialTab;
    }

    /** True while no bookstore tag is set. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(bookStoreTag);
    }

    /** Reloads the page's current tab. */
    @Override
    public void refresh() {
        if (!destroyed && view instanceof BookStoreHomePage) {
            ((BookStoreHomePage) view).refreshCurrentPage();
        }
    }

    @Override
    public String getTitle() {
        return bookStoreTag;
    }

    @Override
    public boolean isShowing() {
        return !destroyed && view instanceof View && ((View) view).isShown();
    }

    @Override
    public String getPageUrl() {
        return initialTab;
    }

    @Override
    public boolean isLoaded() {
        return enabled;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
