package com.alrivik.feature.study.main.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/** The label (such as "new") the CMS puts on a camera tab: the id of the tab it is for and its text. */
@Keep
public class CameraTabLabelModel extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "tab_id")
    public String id;
    @JSONField(name = "title")
    public String title;

    public String getTabId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
