/*
 * A mutable holder for one reading session's reason, state, chapter id and chapter index, passed
 * to the statistics listener's enter and pause callbacks. It checks nothing, and each setter
 * simply overwrites the previous value.
 */
package com.norveza.novel.platform.reader.statistic;

/**
 * Plain holder. Until set, reason and chapterId are null and state and chapterIndex are 0.
 */
public class ReadSessionInfo {

    private String reason;
    private int state;
    private String chapterId;
    private int chapterIndex;

    public String getReason() {
        return reason;
    }

    public int getState() {
        return state;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
