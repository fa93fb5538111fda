package com.alrivik.feature.study.shareexport.viewmodel;

import java.util.List;

/**
 * Remote config of the small tags shown on export formats (e.g. "new" on a format), grouped by the
 * business that exports. Filled from the config JSON.
 */
public class ExportFormatTagConfig {
    private List<ExportFormatTagConfigs> list;

    public List<ExportFormatTagConfigs> getList() {
        return list;
    }

    public void setList(List<ExportFormatTagConfigs> list) {
        this.list = list;
    }

    /** The tags of one business. */
    public static class ExportFormatTagConfigs {
        public String bizName;
        public List<ExportFormatTagConfigItem> items;

        public List<ExportFormatTagConfigItem> getItems() {
            return items;
        }

        public void setItems(List<ExportFormatTagConfigItem> items) {
            this.items = items;
        }
    }

    /** The tag of one export format. */
    public static class ExportFormatTagConfigItem {
        /** The export format the tag belongs to, as the config names it. */
        public String format;
        /** Text of the tag. */
        public String tagText;

        public String getTagText() {
            return tagText;
        }

        public void setTagText(String tagText) {
            this.tagText = tagText;
        }

        /** Same as {@link #getTagText()}. */
        public String getText() {
            return tagText;
        }

        /** Same as {@link #getTagText()}. */
        public String getTag() {
            return tagText;
        }
    }
}
