/*
 * Holds a CMS payload that fastjson parses into a title, jump URL, prompt prefix and content id.
 * Each field is bound to its JSON key by @JSONField and returned unchanged by a plain getter.
 */
package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AlterNaviData extends BaseCMSBizData {

    /**
     * 文案
     */
    @JSONField(name = "title")
    public String title;
    /**
     * 跳转 URL
     */
    @JSONField(name = "url")
    public String url;
    /**
     * 提示前缀
     */
    @JSONField(name = "prefix")
    public String prefix;

    /**
     * 内容id
     */
    @JSONField(name = "biz_id")
    public String bizId;

    public String getBizId() {
        return bizId;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
