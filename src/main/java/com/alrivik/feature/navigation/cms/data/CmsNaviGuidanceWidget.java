/*
 * Holds a CMS guidance block that fastjson parses: its type, priority, title, selection limits and
 * tip icon, plus the list of site entries under "sites". The outer block and each nested entry
 * also carry local fields with no @JSONField mapping, such as saved icon paths and an in-assets
 * flag. Only some fields have getters; selectLimit, selectType, siteId and tipsIcon are read
 * directly as public fields.
 */
package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CmsNaviGuidanceWidget extends BaseCMSBizData {

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "sites")
    public List<GuidanceWidget> guidanceWidgets;

    @JSONField(name = "priority")
    public int priority;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "select_limit")
    public int selectLimit;

    @JSONField(name = "select_type")
    public int selectType;

    @JSONField(name = "site_id")
    public int siteId;

    @JSONField(name = "tips_icon")
    public String tipsIcon;

    public String tipSavePath;

    public int getType() {
        return type;
    }

    public List<GuidanceWidget> getGuidanceWidgets() {
        return guidanceWidgets;
    }

    public int getPriority() {
        return priority;
    }

    public String getTipSavePath() {
        return tipSavePath;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Starts false and has no getter, so it is read and written directly.
     */
    public boolean inAssets = false;

    /**
     * One entry of the outer "sites" list, with its own id, title, target URL and two icon URLs.
     */
    public static class GuidanceWidget extends BaseCMSBizData {

        @JSONField(name = "site_id")
        public int siteId;

        @JSONField(name = "title")
        public String title;

        /**
         * The JSON key "dest_url" maps to jumpUrl, which getJumpUrl returns.
         */
        @JSONField(name = "dest_url")
        public String jumpUrl;

        @JSONField(name = "static_icon_url")
        public String staticIconUrl;

        @JSONField(name = "dynamic_icon_url")
        public String dynamicIconUrl;

        /**
         * 是否在assets文件夹中
         */
        public boolean inAssets = false;

        /**
         * 新版快捷入口图标下载至本地地址
         */
        public String iconSavePath;

        public int getSiteId() {
            return siteId;
        }

        public String getTitle() {
            return title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getStaticIconUrl() {
            return staticIconUrl;
        }

        public String getDynamicIconUrl() {
            return dynamicIconUrl;
        }

        public String getIconSavePath() {
            return iconSavePath;
        }
    }
}
