package com.uc.sdk.cms.model.bean;

/** One resource code and the item it holds, as listed on the CMS data screen. */
public class CMSDataItemDetail {
    public String resCode;
    public CMSDataItem dataItem;

    public CMSDataItemDetail() {
    }

    public CMSDataItemDetail(String resCode, CMSDataItem dataItem) {
        this.resCode = resCode;
        this.dataItem = dataItem;
    }
}
