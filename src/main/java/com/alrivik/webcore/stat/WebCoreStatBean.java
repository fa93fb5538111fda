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

    /** The times of the app start that the core load is reported against (ms). */
    private long startupBeginTime;
    private long appCreateTime;
    private long activityCreateTime;
    private long firstDrawTime;

    public long getStartupBeginTime() {
        return startupBeginTime;
    }

    public void setStartupBeginTime(long startupBeginTime) {
        this.startupBeginTime = startupBeginTime;
    }

    public long getAppCreateTime() {
        return appCreateTime;
    }

    public void setAppCreateTime(long appCreateTime) {
        this.appCreateTime = appCreateTime;
    }

    public long getActivityCreateTime() {
        return activityCreateTime;
    }

    public void setActivityCreateTime(long activityCreateTime) {
        this.activityCreateTime = activityCreateTime;
    }

    public long getFirstDrawTime() {
        return firstDrawTime;
    }

    public void setFirstDrawTime(long firstDrawTime) {
        this.firstDrawTime = firstDrawTime;
    }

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
