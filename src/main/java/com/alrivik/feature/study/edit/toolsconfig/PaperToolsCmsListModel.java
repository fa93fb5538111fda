/*
 * Holds one tools configuration: a config string, a title, a type and a list of
 * PaperToolsItemCmsModel tabs, each bound by @JSONField to a fixed JSON key. Every accessor first
 * reads the static $surgeonFlag once and asks InstrumentAPI.support whether its own numeric key is
 * handled. If it is, the call and its arguments go to surgeon$dispatch and the field is left
 * alone; otherwise the public field is read or written directly. Because the fields are public,
 * code that touches them directly never goes through that check.
 */
package com.alrivik.feature.study.edit.toolsconfig;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class PaperToolsCmsListModel extends BaseCMSBizData {
    // Set by the hotfix framework to redirect accessor calls
    private static transient ISurgeon $surgeonFlag;
    @JSONField(name = "toolConfig")
    public String toolConfig;
    @JSONField(name = "toolTitle")
    public String toolTitle;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "tabList")
    public List<PaperToolsItemCmsModel> tabList;

    public static final String RES_CODE = "cms_paper_bottom_tools_config";

    /**
     * Assigns all four fields as given, with no null checks, and stores the caller's tabList
     * reference itself, so later changes to that list show through here.
     */
    public PaperToolsCmsListModel(String toolConfig, String toolTitle, String type, List<PaperToolsItemCmsModel> tabList) {
        this.toolConfig = toolConfig;
        this.toolTitle = toolTitle;
        this.type = type;
        this.tabList = tabList;
    }

    /**
     * Leaves every field null.
     */
    public PaperToolsCmsListModel() {
    }

    public String getToolConfig() {
        // Reading the static into a local once keeps the support check and the dispatch on the
        // same reference even if the static is reassigned between them.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return toolConfig;
    }

    public void setToolConfig(String toolConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, toolConfig});
            // The early return means a handled setter never assigns the field here; the value
            // changes only if the dispatch target sets it.
            return;
        }
        this.toolConfig = toolConfig;
    }

    public String getToolTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return toolTitle;
    }

    public void setToolTitle(String toolTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, toolTitle});
            return;
        }
        this.toolTitle = toolTitle;
    }

    public String getType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return type;
    }

    public void setType(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public List<PaperToolsItemCmsModel> getTabList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            // The unchecked cast trusts the dispatch result, so a list holding other element types
            // fails only later, when an element is read.
            return (List<PaperToolsItemCmsModel>) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return tabList;
    }

    public void setTabList(List<PaperToolsItemCmsModel> tabList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, tabList});
            return;
        }
        this.tabList = tabList;
    }
}
