package com.alrivik.feature.study.main.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/** The label (such as "new") the CMS puts on a camera sub tab: the id of the tab it is for and its text. */
@Keep
public class CameraSubTabLabelModel extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    public String id;
    @JSONField(name = "title")
    public String title;

    public String getSubTabId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
