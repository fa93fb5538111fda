package com.alrivik.feature.video.player.view;

/**
 * A marked stretch of a video, from {@link #start} to {@link #end} within {@link #duration}
 * (all in the same unit, e.g. ms), drawn on the seek bar.
 */
public class VideoSegment {

    public long start;
    public long end;
    public long duration;

    public VideoSegment() {
    }

    public VideoSegment(long start, long end, long duration) {
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    /** A stretch within a known duration whose end is after its start. */
    public boolean isValid() {
        return duration > 0 && start >= 0 && end > start && end <= duration;
    }
}
