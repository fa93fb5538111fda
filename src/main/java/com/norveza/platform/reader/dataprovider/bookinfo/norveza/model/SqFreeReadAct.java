/*
 * Stores three long values named left, end and total time, all 0 until set. No member links them;
 * setting endTime does not recompute leftTime.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

@Keep
public class SqFreeReadAct {

    /**
     * Units are not fixed in this class, and negative values are accepted as is.
     */
    private long leftTime;
    private long endTime;
    private long totalTime;

    public long getEndTime() {
        return endTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public String toString() {
        return "FreeReadAct{" +
            "leftTime=" + leftTime +
            ", endTime=" + endTime +
            ", totalTime=" + totalTime +
            '}';
    }
}
