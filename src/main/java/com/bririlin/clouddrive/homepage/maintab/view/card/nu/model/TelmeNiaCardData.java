/*
 * CMS business-data bean that fastjson fills from the JSON keys content, mid and title, each
 * exposed through a plain getter and setter.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class TelmeNiaCardData extends BaseCMSBizData {
    @JSONField(name = "content")
    private List<TelmeNiaCardItem> content;
    /**
     * The JSON key is mid while the Java property is mmid, so the annotation must stay if the
     * field is renamed.
     */
    @JSONField(name = "mid")
    private String mmid;
    @JSONField(name = "title")
    private String title;

    public List<TelmeNiaCardItem> getContent() {
        return this.content;
    }

    public String getMmid() {
        return this.mmid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(List<TelmeNiaCardItem> content) {
        this.content = content;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
