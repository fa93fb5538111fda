package com.alrivik.chat_native.contentview.markdown;

/**
 * How long the text of an answer waited on loading: the number of loading waits and their total
 * duration in milliseconds, summed over the answer's text items.
 */
public class LoadingStats {
    private int count;
    private long duration;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
