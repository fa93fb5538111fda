package com.alrivik.feature.study.shareexport;

import java.util.List;

/**
 * Remote config of the export formats a business offers: per business name, its formats as a
 * ";"-separated list of export type names. Filled from the config JSON.
 */
public class ExportFormatsConfig {
    private List<ExportFormatsConfigItem> list;

    public List<ExportFormatsConfigItem> getList() {
        return list;
    }

    public void setList(List<ExportFormatsConfigItem> list) {
        this.list = list;
    }

    /** The formats of one business. */
    public static class ExportFormatsConfigItem {
        public String bizName;
        public String formats;

        public String getBizName() {
            return bizName;
        }

        public void setBizName(String bizName) {
            this.bizName = bizName;
        }
    }
}
