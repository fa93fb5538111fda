package com.alrivik.services.cms.data;

import com.uc.base.data.core.protobuf.BaseProtoStruct;

/**
 * The base of the data that a CMS resource's items are parsed into. It holds what every item
 * carries (ids, app key, time window); a subclass adds its own fields and, to have them stored
 * with the item, a struct of them (createPBStruct).
 */
public abstract class AbsCMSData {

    private String dataId;
    private String testId;
    private String appKey;
    private String cmsEvt;
    private long startTime;
    private long endTime;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCmsEvt() {
        return cmsEvt;
    }

    public void setCmsEvt(String cmsEvt) {
        this.cmsEvt = cmsEvt;
    }

    /** Start of the item's time window, in ms (0: no start). */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** End of the item's time window, in ms (0: no end). */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Whether now lies in the item's time window. */
    public boolean isInTimeWindow(long now) {
        return (startTime <= 0 || now >= startTime) && (endTime <= 0 || now <= endTime);
    }

    /**
     * A struct that writes the subclass's own fields to storage and reads them back, or null when
     * the data has none beyond the common ones.
     */
    public BaseProtoStruct createPBStruct() {
        return null;
    }
}
