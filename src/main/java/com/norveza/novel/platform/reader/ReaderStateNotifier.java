package com.norveza.novel.platform.reader;

/**
 * Keeps the reader's page count as the reader reports it (it changes while chapters are laid
 * out) and the time of the last change.
 */
public class ReaderStateNotifier {

    private volatile int pageCount;
    private volatile long changedAt;

    public void notifyChanged(int pageCount) {
        this.pageCount = pageCount;
        this.changedAt = System.currentTimeMillis();
    }

    public int getPageCount() {
        return pageCount;
    }

    public long getChangedAt() {
        return changedAt;
    }
}
