package com.bravadex.android.readsdk.bean;

/**
 * Where pages may be inserted into a chapter: every given number of pages, starting at a page,
 * at most a number of times (0 for no limit).
 */
public class PageRule {

    private int interval;
    private int startPage;
    private int maxCount;

    public PageRule() {
    }

    public PageRule(int interval, int startPage, int maxCount) {
        this.interval = interval;
        this.startPage = startPage;
        this.maxCount = maxCount;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** True when a page may be inserted before the given page, with count pages inserted so far. */
    public boolean allows(int pageIndex, int count) {
        if (pageIndex < startPage || (maxCount > 0 && count >= maxCount)) {
            return false;
        }
        return interval <= 0 ? pageIndex == startPage : (pageIndex - startPage) % interval == 0;
    }
}
