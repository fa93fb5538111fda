package com.bravadex.android.readsdk.bean;

/**
 * Follows how far the reader has read: the chapter and char offset last read and the progress
 * through the book (0 to 1). It stops following once destroyed.
 */
public class ProgressTracker {

    private int chapterIndex = -1;
    private int offset;
    private float progress;
    private boolean destroyed;
    /** The reader followed and the progress engine of its context; both may be null. */
    private Object reader;
    private b8.ProgressEngine engine;

    public ProgressTracker() {
    }

    public ProgressTracker(Object reader, b8.ProgressEngine engine) {
        this.reader = reader;
        this.engine = engine;
    }

    /** The reader moved to another chapter: following starts at its beginning. */
    public void updateChapter(int chapterIndex) {
        if (destroyed || chapterIndex == this.chapterIndex) {
            return;
        }
        this.chapterIndex = chapterIndex;
        this.offset = 0;
    }

    /** Takes a new read position; ignored once destroyed. */
    public void onProgress(int chapterIndex, int offset, float progress) {
        if (destroyed) {
            return;
        }
        this.chapterIndex = chapterIndex;
        this.offset = offset;
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getOffset() {
        return offset;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
