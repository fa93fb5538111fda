/*
 * Top-level CMS record for this data, bound by fastjson. Its items key yields NoneSpaceCmsItem
 * entries, which in turn hold NoneSpaceCmsContent entries, giving a root, item and content tree.
 * Besides the items it carries identifiers, an event string, a trace id and two priorities:
 * priority as a string and local_priority as an int. Keys that are not set leave strings and lists
 * null, the boolean false and the int 0.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class NoneSpaceCmsRoot extends BaseCMSBizData {
    @JSONField(name = "cms_evt")
    private String cmsEvt;
    @JSONField(name = "data_id")
    private String dataId;
    @JSONField(name = "data_type")
    private String dataType;
    /**
     * hardcodeResource is read through the is-prefixed getter below, the bean form for a boolean,
     * and it stays false when the key is absent.
     */
    @JSONField(name = "hardcode_resource")
    private boolean hardcodeResource;
    @JSONField(name = "items")
    private List<NoneSpaceCmsItem> items;
    /**
     * Kept apart from priority: this one is an int that defaults to 0, while priority stays a
     * string.
     */
    @JSONField(name = "local_priority")
    private int localPriority;
    /**
     * midList and uniqueIdentifier use camelCase keys, unlike the snake_case ones, so these
     * annotation names must match the payload exactly.
     */
    @JSONField(name = "midList")
    private List<String> midList;
    @JSONField(name = "priority")
    private String priority;
    @JSONField(name = "trace_id")
    private String traceId;
    @JSONField(name = "uniqueIdentifier")
    private String uniqueIdentifier;

    public String getCmsEvt() {
        return this.cmsEvt;
    }

    public String getDataId() {
        return this.dataId;
    }

    public String getDataType() {
        return this.dataType;
    }

    public List<NoneSpaceCmsItem> getItems() {
        return this.items;
    }

    public int getLocalPriority() {
        return this.localPriority;
    }

    public List<String> getMidList() {
        return this.midList;
    }

    public String getPriority() {
        return this.priority;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public String getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }

    public boolean isHardcodeResource() {
        return this.hardcodeResource;
    }

    public void setCmsEvt(String cmsEvt) {
        this.cmsEvt = cmsEvt;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setHardcodeResource(boolean hardcodeResource) {
        this.hardcodeResource = hardcodeResource;
    }

    public void setItems(List<NoneSpaceCmsItem> items) {
        this.items = items;
    }

    public void setLocalPriority(int localPriority) {
        this.localPriority = localPriority;
    }

    public void setMidList(List<String> midList) {
        this.midList = midList;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }
}
