/*
 * Holds one CMS navigation widget that fastjson parses into a title, URL, icon and id. Two local
 * fields with no JSON key sit beside them: iconSavePath and dataId.
 */
package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class OldUserCmsNaviWidget extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "icon")
    public String icon;

    public String iconSavePath;

    @JSONField(name = "id")
    public String id;

    /**
     * Not parsed from JSON. setDataId, the only setter in the class, fills it.
     */
    public String dataId;

    public String getDataId() {
        return dataId;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSavePath() {
        return iconSavePath;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
