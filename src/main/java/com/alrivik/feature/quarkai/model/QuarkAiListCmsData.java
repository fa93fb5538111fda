/*
 * Holds one AI list entry, either filled from CMS data through the fastjson JSONField names or
 * built locally through the seven-argument constructor. The three color getters normalize their
 * stored value: a missing leading hash is added and null falls back to white, so "356FFF" becomes
 * "#356FFF" and an already prefixed "#356FFF" is returned unchanged. The setters store values as
 * given, leaving normalization to the getters. localIcon has no JSONField mapping and is filled by
 * the local constructor.
 */
package com.alrivik.feature.quarkai.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class QuarkAiListCmsData extends BaseCMSBizData {
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "deeplink")
    public String deeplink;
    public String imagePath;
    public String localIcon;
    @JSONField(name = "borderColor")
    public String borderColor;
    @JSONField(name = "startColor")
    public String startColor;
    @JSONField(name = "endColor")
    public String endColor;

    public QuarkAiListCmsData() {
    }

    /**
     * Used for locally defined entries; icon and imagePath stay null on this path.
     */
    public QuarkAiListCmsData(String localIcon, String title,String desc, String deeplink,String borderColor, String startColor,String endColor) {
        this.localIcon = localIcon;
        this.title = title;
        this.desc = desc;
        this.deeplink = deeplink;
        this.borderColor = borderColor;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public String getBorderColor() {
        if (borderColor != null && !borderColor.startsWith("#")) {
            return "#" + borderColor;
        } else {
            return borderColor == null ? "#FFFFFF" : borderColor;
        }
    }

    public String getEndColor() {
        if (endColor != null && !endColor.startsWith("#")) {
            return "#" + endColor;
        } else {
            return endColor == null ? "#FFFFFF" : endColor;
        }
    }

    public String getStartColor() {
        if (startColor != null && !startColor.startsWith("#")) {
            return "#" + startColor;
        } else {
            return startColor == null ? "#FFFFFF" : startColor;
        }
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }


}
