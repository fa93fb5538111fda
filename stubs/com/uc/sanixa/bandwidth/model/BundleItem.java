/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * A bundle (one or more files) whose download asks the strategy: its package and business type,
 * its files, how urgent it is, and the callback that lets its download go (true) or not.
 */
package com.uc.sanixa.bandwidth.model;

import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.downloader.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class BundleItem {
    /** How urgent the bundle is; a larger value goes first. */
    public enum Priority {
        LOW(0),
        NORMAL(1),
        HIGH(2),
        URGENT(3);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String packageName;
    private final String bizType;
    private final List<DownloadItem> downloadItems;
    private Priority priority = Priority.NORMAL;
    private int priorityIndex;
    private ValueCallback<Boolean> callback;
    private boolean downloadIntercept;

    public BundleItem(String packageName, String bizType, List<DownloadItem> downloadItems) {
        this.packageName = packageName;
        this.bizType = bizType;
        this.downloadItems = downloadItems != null ? downloadItems : new ArrayList<DownloadItem>();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBizType() {
        return bizType;
    }

    public List<DownloadItem> getDownloadItems() {
        return downloadItems;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority != null ? priority : Priority.NORMAL;
    }

    /** The order among bundles of the same priority; a smaller index goes first. */
    public int getPriorityIndex() {
        return priorityIndex;
    }

    public void setPriorityIndex(int priorityIndex) {
        this.priorityIndex = priorityIndex;
    }

    public ValueCallback<Boolean> getCallback() {
        return callback;
    }

    public void setCallback(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    public boolean isDownloadIntercept() {
        return downloadIntercept;
    }

    public void setIsDownloadIntercept(boolean intercept) {
        this.downloadIntercept = intercept;
    }
}
