package com.bravadex.android.readsdk.bean;

/**
 * An element appended into chapter pages (e.g. a volume header or a rich paragraph), identified
 * by its key: its content, where it starts, the interval between repeats, its priority and
 * whether it is shown in landscape and in scroll mode.
 */
public class AppendElementInfo {

    private String key;
    private String content;
    private int startIndex;
    private int interval;
    private int priority;
    private boolean supportLandscape;
    private boolean supportScroll;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isSupportLandscape() {
        return supportLandscape;
    }

    public void setSupportLandscape(boolean supportLandscape) {
        this.supportLandscape = supportLandscape;
    }

    public boolean isSupportScroll() {
        return supportScroll;
    }

    public void setSupportScroll(boolean supportScroll) {
        this.supportScroll = supportScroll;
    }

    @Override
    public String toString() {
        return "AppendElementInfo{key=" + key + ", startIndex=" + startIndex + ", interval=" + interval
                + ", priority=" + priority + '}';
    }
}
