/*
 * Holds one CMS navigation widget that fastjson parses: content id, title, action URL, icon URL,
 * style, folder membership and a cloud-control opt-out. Two local fields with no JSON key,
 * inAssets and iconSavePath, sit beside the parsed ones. All values are returned by plain getters.
 */
package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CmsNaviWidget extends BaseCMSBizData {

    /**
     * 内容id
     */
    @JSONField(name = "biz_id")
    public String bizId;

    /**
     * title of the widget
     */
    @JSONField(name = "title")
    public String title;

    /**
     * url of the widget
     */
    @JSONField(name = "action")
    public String action;

    /**
     * icon image url of the widget
     */
    @JSONField(name = "icon")
    public String icon;

    /**
     * desc of navigation style
     */
    @JSONField(name = "navi_style")
    public String naviStyle;

    /**
     * A folder-style value for naviStyle, kept as a String because naviStyle is parsed as text.
     */
    public static final String NAVI_STYLE_FOLDER = "1";
    /**
     * 是否在文件夹内
     */
    @JSONField(name = "in_folder")
    public boolean inFolder;

    /**
     * 是否不跟随云控
     */
    @JSONField(name = "cloud_disable")
    public boolean disableCloud;

    public String getAction() {
        return action;
    }

    public String getBizId() {
        return bizId;
    }

    public boolean getDisableCloud() {
        return disableCloud;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 是否在assets文件夹中
     */
    public boolean inAssets = false;

    /**
     * 新版快捷入口图标下载至本地地址
     */
    public String iconSavePath;

    public String getIconSavePath() {
        return iconSavePath;
    }

    public boolean getInFolder() {
        return inFolder;
    }

    public String getNaviStyle() {
        return naviStyle;
    }

    public String getTitle() {
        return title;
    }
}
