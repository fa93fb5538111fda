/*
 * JSON model of one AI modality; fastjson fills the annotated fields by the keys given, and
 * drawableRes, isSelected and isExpand start empty or false. Every string starts empty except
 * isTab, which starts as "1", so an item whose isTab is never set shows in the tab.
 */
package com.alrivik.brarelor.component.aimode;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AiModalityItem {
    private static transient ISurgeon $surgeonFlag;
    @JSONField(name = "key")
    public String toolId = "";
    @JSONField(name = "is_tab")
    public String isTab = "1";
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "icon")
    public String icon = "";
    @JSONField(name = "wallpaper_selected_icon")
    public String wallpaperSelectedIcon = "";
    @JSONField(name = "selected_title")
    public String selectedTitle = "";

    public String drawableRes = "";

    public boolean isSelected = false;

    public boolean isExpand = false;

    public boolean isCanShowInTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Only the exact strings "1" and "true" pass; "TRUE", "0", empty or null give false.
        if (TextUtils.equals(isTab, "1") || TextUtils.equals(isTab, "true")) {
            return true;
        }
        return false;
    }
}
