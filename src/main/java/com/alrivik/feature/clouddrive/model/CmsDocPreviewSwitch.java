package com.alrivik.feature.clouddrive.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.ArrayList;
import java.util.List;

/**
 * The CMS switch of the new document preview: on when value is "1", and then only for the file
 * suffixes listed. The default is off with no suffix.
 */
@Keep
public class CmsDocPreviewSwitch extends BaseCMSBizData {

    /** One suffix the new preview takes, such as "docx". */
    @Keep
    public static class ListSuffix {
        private String suffix;

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

    @JSONField(name = "value")
    private String value = "0";

    @JSONField(name = "list")
    private List<ListSuffix> list = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ListSuffix> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<ListSuffix> list) {
        this.list = list;
    }
}
