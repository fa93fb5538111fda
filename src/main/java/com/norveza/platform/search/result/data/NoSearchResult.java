/*
 * Wraps one Data record holding a title and a schema string. Nothing here validates them, so
 * either string, or data itself, may be null and must be checked before use.
 */
package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

/**
 * 无搜索结果模块：提示文案及点击跳转的 schema
 */
@Keep
public class NoSearchResult {

    @Keep
    public static class Data {
        private String title;
        private String schema;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
