package com.bravadex.android.readsdk.bean;

/**
 * Hears the pages of a chapter being shown and hidden.
 */
public interface PageEventListener {

    void onPageShow(int chapterIndex, int pageIndex);

    void onPageHide(int chapterIndex, int pageIndex);
}
