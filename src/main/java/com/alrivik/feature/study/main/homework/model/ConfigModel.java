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

    private static final long serialVersionUID = 1L;

    @JSONField(name = "function")
    private String function;
    private String resultPageUrl;
    @JSONField(name = "title")
    private String title;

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
}
