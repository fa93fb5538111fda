package com.meltabex.homepage.model.page;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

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

    public List<PageItem> getPages() {
        return pages;
    }

    public void setPages(List<PageItem> pages) {
        this.pages.clear();
        if (pages != null) {
            this.pages.addAll(pages);
        }
    }

    /** The first configured page, or null while none is configured. */
    public PageItem getDefaultPage() {
        return pages.isEmpty() ? null : pages.get(0);
    }
}
