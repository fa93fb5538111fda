package com.alrivik.feature.useragent.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_quark_forbidden_customize_ua_config": whether the custom user agent is refused
 * at all ("1" turns the refusal on), and the pages where it is always allowed or always refused.
 */
@Keep
public class UaCmsData extends BaseCMSBizData {

    public String forbiddenSwitch;

    public List<UrlData> whiteList;

    public List<UrlData> blackList;

    /** A page of a list and how a URL is matched against it (see UaForbiddenRules). */
    @Keep
    public static class UrlData {
        public String url;
        public String matchWay;
    }
}
