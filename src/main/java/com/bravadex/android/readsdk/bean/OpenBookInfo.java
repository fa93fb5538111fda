package com.bravadex.android.readsdk.bean;

/**
 * How a book is opened: the chapter to open at when there is no bookmark, and whether its catalog
 * is loaded first.
 */
public class OpenBookInfo {

    private int chapterIndex;
    private boolean loadCatalog = true;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public boolean isLoadCatalog() {
        return loadCatalog;
    }

    public void setLoadCatalog(boolean loadCatalog) {
        this.loadCatalog = loadCatalog;
    }
}
