package com.meltabex.homepage.model.page;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import bottombar.BottomBarItem;
import page.PageItem;

/**
 * The pages of the scan home as configured, in tab order; the first one is the default page.
 */
public class SKHomePageConfig {

    /** A page id of the configuration ({@link PageItem#getPageId()}). */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Page {
    }

    private final List<PageItem> pages = new ArrayList<>();
    /** The bottom bar's tab of each page, in the same order. */
    private final List<BottomBarItem> bottomBarItems = new ArrayList<>();

    public List<PageItem> getPages() {
        return pages;
    }

    public void setPages(List<PageItem> pages) {
        this.pages.clear();
        if (pages != null) {
            this.pages.addAll(pages);
        }
    }

    public List<BottomBarItem> getBottomBarItems() {
        return bottomBarItems;
    }

    public void setBottomBarItems(List<BottomBarItem> items) {
        bottomBarItems.clear();
        if (items != null) {
            bottomBarItems.addAll(items);
        }
    }

    /** The first configured page, or null while none is configured. */
    public PageItem getDefaultPage() {
        return pages.isEmpty() ? null : pages.get(0);
    }
}
