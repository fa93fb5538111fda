package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config "cms_enable_navigation_download_opt_config" of the navigation icon download.
 */
@Keep
public class NaviIconUpdateData extends BaseCMSBizData {
    /** "true" or "1" turns the function on. */
    public String funcSwitch;

    /** Timeout of the function in milliseconds. */
    public int funcTimeout;
}
