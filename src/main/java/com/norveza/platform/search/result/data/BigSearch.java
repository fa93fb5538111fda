/*
 * Keeps one big-search entry behind a data wrapper. The four strings are stored exactly as given,
 * and any of them may be null while unset. The outer class has no field besides data, so a null
 * getData() means there is nothing to show.
 */
package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

/**
 * 搜索结果中的"大搜"引导模块：标题、副标题、按钮上的搜索词及点击跳转的 schema
 */
@Keep
public class BigSearch {

    @Keep
    public static class BigSearchEntry {
        private String title;
        private String subtitle;
        private String query;
        /**
         * Stored as an opaque string; nothing here parses or checks it.
         */
        private String schema;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }
    }

    private BigSearchEntry data;

    public BigSearchEntry getData() {
        return data;
    }

    public void setData(BigSearchEntry data) {
        this.data = data;
    }
}
