package com.alrivik.feature.readingcenter.novel.bookstore.config.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS entry cms_novel_bookstore_top_tab_config: whether the bookstore's top tabs come from this
 * entry, and the tabs in their order.
 */
public class BookstoreTabCmsData extends BaseCMSBizData {
    public boolean switchOn;
    public List<Config> config;

    /**
     * One top tab: its title and icon, its tag, the module id, how it renders (0 a web page, 1 a
     * native page; see NovelTabInfo), the page (a url or a native page name), the business type (a
     * number as text) and whether it is selected at start.
     */
    public static class Config {
        public String title;
        public String icon;
        public String tag;
        public String moduleId;
        public int renderType;
        public String page;
        public String bizType;
        public boolean defaultCheck;

        public Config() {
        }

        public Config(String title, String icon, String tag, String moduleId, int renderType,
                      String page, String bizType, boolean defaultCheck) {
            this.title = title;
            this.icon = icon;
            this.tag = tag;
            this.moduleId = moduleId;
            this.renderType = renderType;
            this.page = page;
            this.bizType = bizType;
            this.defaultCheck = defaultCheck;
        }

        @Override
        public String toString() {
            return "Config{title=" + title + ", tag=" + tag + ", moduleId=" + moduleId
                    + ", renderType=" + renderType + ", page=" + page + ", bizType=" + bizType
                    + ", defaultCheck=" + defaultCheck + "}";
        }
    }

    @Override
    public String toString() {
        return "BookstoreTabCmsData{switchOn=" + switchOn + ", config=" + config + "}";
    }
}
