/*
 * Holds one dialog record parsed from JSON, where each public field takes the key named in its
 * @JSONField, and @Keep stops code shrinking from stripping or renaming the class.
 */
package com.alrivik.feature.aientry.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AIDialogCMSData extends BaseCMSBizData {
    /**
     * Declared as List<Object>, so the element types are whatever the JSON parser builds for each
     * entry.
     */
    @JSONField(name = "actions")
    public List<Object> actions;

    @JSONField(name = "bizId")
    public String bizId;

    @JSONField(name = "bizTips")
    public String bizTips;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "sampleDeeplink")
    public String sampleDeeplink;

    @JSONField(name = "sampleTips")
    public String sampleTips;
}
