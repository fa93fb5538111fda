/*
 * Holds one CMS entry for a camera function's web result page as plain properties with getters and
 * setters. Fastjson reads function and title from the keys "function" and "title", and the other
 * fields under their own property names.
 */
package com.alrivik.feature.study.main.homework.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The web result page of a camera function, as the CMS configures it: the function (the sub tab
 * id it is for), the result page's address and its title.
 */
@Keep
public class ConfigModel extends BaseCMSBizData {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "function")
    private String function;
    /**
     * Without a JSONField name, fastjson maps this field by its property name, resultPageUrl.
     */
    private String resultPageUrl;
    @JSONField(name = "title")
    private String title;
    private String tipsMessage;
    private String topGuideMessage;
    private String topGuidePageUrl;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getResultPageUrl() {
        return resultPageUrl;
    }

    public void setResultPageUrl(String resultPageUrl) {
        this.resultPageUrl = resultPageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }

    public String getTopGuideMessage() {
        return topGuideMessage;
    }

    public void setTopGuideMessage(String topGuideMessage) {
        this.topGuideMessage = topGuideMessage;
    }

    public String getTopGuidePageUrl() {
        return topGuidePageUrl;
    }

    public void setTopGuidePageUrl(String topGuidePageUrl) {
        this.topGuidePageUrl = topGuidePageUrl;
    }
}
