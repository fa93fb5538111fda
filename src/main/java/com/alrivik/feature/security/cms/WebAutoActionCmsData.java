package com.alrivik.feature.security.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config "cms_web_auto_action_config" of the web auto-action checks; WebAutoActionCmsModel
 * keeps the first item (or an empty one).
 */
@Keep
public class WebAutoActionCmsData extends BaseCMSBizData {
}
