package com.uc.sdk.cms.data;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

/**
 * The parsed data of one CMS item: its business beans and the item's meta data. An empty bucket
 * (an item the A/B test left empty, or items that failed to parse) has no bean list.
 */
public class CMSData<T> {
    private List<T> bizDataList;
    private boolean emptyBucket;
    private String dataId;
    private String testId;
    private String testDataId;
    private String dataType;
    private String startTime;
    private String endTime;
    private String checkSum;
    private String appKey;
    private String cmsEvt;
    private String traceId;
    private String priority;

    public List<T> getBizDataList() {
        return bizDataList;
    }

    public void setBizDataList(List<T> bizDataList) {
        this.bizDataList = bizDataList;
    }

    public boolean isEmptyBucket() {
        return emptyBucket;
    }

    public void setEmptyBucket(boolean emptyBucket) {
        this.emptyBucket = emptyBucket;
    }

    /** Copies the meta data of {@code item}. */
    public void parseCMSDataItem(CMSDataItem item) {
        if (item == null) {
            return;
        }
        dataId = item.dataId;
        testId = item.testId;
        testDataId = item.testDataId;
        dataType = item.dataType;
        startTime = item.startTime;
        endTime = item.endTime;
        checkSum = item.chkSum;
        appKey = item.appKey;
        cmsEvt = item.cmsEvt;
        traceId = item.traceId;
        priority = item.priority;
    }

    public String getDataId() {
        return dataId;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestDataId() {
        return testDataId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCmsEvt() {
        return cmsEvt;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getPriority() {
        return priority;
    }
}
