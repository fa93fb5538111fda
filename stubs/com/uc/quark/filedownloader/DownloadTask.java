/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * The state of one download task.
 */
package com.uc.quark.filedownloader;

public class DownloadTask implements a_2 {
    private final int id;
    private final String url;
    private volatile long soFarBytes;
    private volatile long totalBytes;
    private volatile long speed;
    /** What the app keeps with the task (its own task object). */
    private volatile Object tag;

    public DownloadTask(int id, String url) {
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /** The download speed in KB/s. */
    public long getSpeed() {
        return speed;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setProgress(long soFarBytes, long totalBytes, long speedKbs) {
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        this.speed = speedKbs;
    }

    @Override
    public int l() {
        return id;
    }

    @Override
    public long p() {
        return totalBytes;
    }
}
