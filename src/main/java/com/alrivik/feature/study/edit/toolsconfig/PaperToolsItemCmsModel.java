/*
 * Describes one tool entry of the kind held in a PaperToolsCmsListModel tab list: a config string,
 * a title and a drawable string, each bound by @JSONField to a fixed JSON key. Accessors follow
 * the same pattern as the list model: one read of the static $surgeonFlag, a support check for the
 * accessor's key, then either a dispatch with the receiver and argument or plain field access.
 */
package com.alrivik.feature.study.edit.toolsconfig;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class PaperToolsItemCmsModel {
    // Set by the hotfix framework to redirect accessor calls
    private static transient ISurgeon $surgeonFlag;
    @JSONField(name = "itemConfig")
    public String itemConfig;
    @JSONField(name = "itemTitle")
    public String itemTitle;
    @JSONField(name = "itemDrawable")
    public String itemDrawable;

    /**
     * Sets only itemConfig; title and drawable stay null.
     */
    public PaperToolsItemCmsModel(String itemConfig) {
        this.itemConfig = itemConfig;
    }

    public PaperToolsItemCmsModel() {
    }

    /**
     * Sets title and drawable but leaves itemConfig null, so the two filling constructors set
     * disjoint fields.
     */
    public PaperToolsItemCmsModel(String itemTitle, String itemDrawable) {
        this.itemTitle = itemTitle;
        this.itemDrawable = itemDrawable;
    }

    public String getItemConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The result is cast to String, so a dispatch returning another type throws
            // ClassCastException here.
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return itemConfig;
    }

    public void setItemConfig(String itemConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, itemConfig});
            return;
        }
        this.itemConfig = itemConfig;
    }

    public String getItemDrawable() {
        ISurgeon surgeon = $surgeonFlag;
        // Keys follow field order (config 1-2, title 3-4, drawable 5-6), not method order, so
        // drawable uses 5 and 6 although its methods come first; each key must stay unique within
        // this class.
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return itemDrawable;
    }

    public void setItemDrawable(String itemDrawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, itemDrawable});
            return;
        }
        this.itemDrawable = itemDrawable;
    }

    public String getItemTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, itemTitle});
            return;
        }
        this.itemTitle = itemTitle;
    }
}
