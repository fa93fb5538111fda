/*
 * Holds a report-reason template: a list of report reason categories, a separate list of dislike
 * categories, and module metadata such as id, name, template version, resource status and
 * timestamp. ReportView shows only getCategory() in its reason grid. Each Category carries display
 * text, a type string, a numeric tag, an icon id and a selection flag that the UI toggles. The tag
 * of the selected category is what ReportView sends as the subTypes parameter.
 */
package com.norveza.platform.report;

import androidx.annotation.Keep;

import com.norveza.platform.framework.util.Logger;

import java.util.List;

@Keep
public class ReportReasonData {
    /**
     * ReportView passes this list to the reason adapter.
     */
    private List<Category> category;
    private List<Category> dislike;
    private String moduleName;
    private String name;
    private String templateVersion;
    private String resourceStatus;
    private int moduleId;
    private long timestamp;

    public List<Category> getCategory() {
        return category;
    }

    public List<Category> getDislike() {
        return dislike;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getName() {
        return name;
    }

    public String getResourceStatus() {
        return resourceStatus;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public void setDislike(List<Category> dislike) {
        this.dislike = dislike;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceStatus(String resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Keep
    public static class Category implements Cloneable {
        private String text;
        private String type;
        private int tag;

        /**
         * Starts at -1 until setIconId is called.
         */
        private int iconId = -1;
        /**
         * ReportView scans the list and submits the first category whose flag is true.
         */
        private boolean isSelected;  // 额外参数，标记当前点击的举报原因

        public int getIconId() {
            return iconId;
        }

        /**
         * ReportView sends this value as the subTypes parameter, turned into a string.
         */
        public int getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Makes a shallow copy through Object.clone. Every field is a primitive or a String, so
         * the copy shares only immutable strings. Because the class implements Cloneable, the
         * catch branch is not reached by Object.clone; if it were, the error would be logged and
         * null returned.
         */
        @Override
        public Category clone() {
            Category cloneObj = null;
            try {
                cloneObj = (Category)super.clone();
            } catch (CloneNotSupportedException e) {
                Logger.error("ReportReasonData", "clone ReportReasonData.Category error", e, true );
            }
            return cloneObj;
        }
    }
}
