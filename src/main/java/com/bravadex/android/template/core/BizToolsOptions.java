package com.bravadex.android.template.core;

/**
 * Options of the business tools a container shows over its list.
 */
public class BizToolsOptions {

    private long delayTime;

    /** How long after the list shows the tools appear, in milliseconds. */
    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = Math.max(0L, delayTime);
    }
}
