/*
 * Records one book's update check as four values: a long time, an update type code, an
 * updated-chapter count and a total-chapter count. All start at 0, and setters accept any value.
 * Nothing here keeps updateChapterNum at or below totalChapterNum.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

@Keep
public class SqCheckUpInfo {
    /**
     * This class fixes no unit or epoch for this value; it is stored exactly as set.
     */
    private long anyUpTime;
    /**
     * An int code that is not interpreted anywhere in this class.
     */
    private int updateType;
    private int updateChapterNum;
    private int totalChapterNum;

    public long getAnyUpTime() {
        return anyUpTime;
    }

    public int getTotalChapterNum() {
        return totalChapterNum;
    }

    public int getUpdateChapterNum() {
        return updateChapterNum;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setAnyUpTime(long anyUpTime) {
        this.anyUpTime = anyUpTime;
    }

    public void setTotalChapterNum(int totalChapterNum) {
        this.totalChapterNum = totalChapterNum;
    }

    public void setUpdateChapterNum(int updateChapterNum) {
        this.updateChapterNum = updateChapterNum;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public String toString() {
        return "SqCheckUpInfo{" +
            "anyUpTime=" + anyUpTime +
            ", updateType=" + updateType +
            ", updateChapterNum=" + updateChapterNum +
            ", totalChapterNum=" + totalChapterNum +
            '}';
    }
}
