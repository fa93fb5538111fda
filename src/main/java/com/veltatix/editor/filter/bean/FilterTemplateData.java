package com.veltatix.editor.filter.bean;

import com.veltatix.editor.common.asset.bean.AssetInfo;

import java.util.List;

/**
 * A filter group the editor's host offers: its name, shown as a tab of the filter page, and the
 * filter assets under it, listed in order after the previous group's.
 */
public class FilterTemplateData {

    private String templateName;

    /** The group's filters; null or empty when it has none. */
    public List<AssetInfo> assetsData;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<AssetInfo> getAssetsData() {
        return assetsData;
    }

    public void setAssetsData(List<AssetInfo> assetsData) {
        this.assetsData = assetsData;
    }
}
