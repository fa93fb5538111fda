package com.alrivik.webcore.stat;

/**
 * Timing of the web core load (start and end time in ms), and the kinds of entry that the
 * link monitor reports together with it.
 */
public class WebCoreStatBean {

    /** The kind of entry that opened a page (used as the link type of the link monitor). */
    public enum Type {
        QKLINK,
        DEEPLINK,
        NORMAL
    }

    private long loadStartTime;
    private long loadEndTime;

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    /** Milliseconds the load took, or -1 while it has not both started and ended. */
    public long getLoadCost() {
        if (loadStartTime <= 0 || loadEndTime < loadStartTime) {
            return -1;
        }
        return loadEndTime - loadStartTime;
    }
}
