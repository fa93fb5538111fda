package com.alrivik.feature.urlsecurity.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The anti-fraud tip of the url security dialog (CMS "cms_url_security_tips_config"): the tip text
 * shown under the warning and the page it opens.
 */
public class UrlScanTipsInfo extends BaseCMSBizData {
    public String title;
    public String jumpLink;
}
