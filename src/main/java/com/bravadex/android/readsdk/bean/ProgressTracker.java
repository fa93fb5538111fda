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
