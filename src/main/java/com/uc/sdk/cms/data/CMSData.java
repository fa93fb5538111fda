package com.uc.sdk.cms.data;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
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
    private List<String> midList = new ArrayList<>();
    private JSONObject extraData;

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
        midList = item.getMidList();
        extraData = item.extraData;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestDataId(String testDataId) {
        this.testDataId = testDataId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCmsEvt(String cmsEvt) {
        this.cmsEvt = cmsEvt;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestDataId() {
        return testDataId;
    }

    /**
     * The same key CMSDataItem.getUniqueIdentifier gives the item this data was parsed from: test
     * entries are keyed by "testId_testDataId", all others by dataId.
     */
    public String getUniqueIdentifier() {
        if (testId != null && !testId.isEmpty()) {
            return testId + "_" + testDataId;
        }
        return dataId;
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

    /** The "mid" of each content item, in order. */
    public List<String> getMidList() {
        return midList;
    }

    /**
     * A value the item carries beside its content: one of its own fields under its server name
     * (priority, data_id, test_id, test_data_id, data_type, start_time, end_time, chk_sum,
     * app_key, cms_evt, trace_id), else the value of its extra data under key, or null.
     */
    public String getSupportValue(String key) {
        if (key == null) {
            return null;
        }
        switch (key) {
            case "priority":
                return priority;
            case "data_id":
                return dataId;
            case "test_id":
                return testId;
            case "test_data_id":
                return testDataId;
            case "data_type":
                return dataType;
            case "start_time":
                return startTime;
            case "end_time":
                return endTime;
            case "chk_sum":
                return checkSum;
            case "app_key":
                return appKey;
            case "cms_evt":
                return cmsEvt;
            case "trace_id":
                return traceId;
            default:
                return extraData != null ? extraData.getString(key) : null;
        }
    }
}
