package com.alrivik.feature.share.screenshot.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config "cms_sys_share_show_menu_config" of the screenshot share menu; ScreenshotConfigManager
 * keeps its first item.
 */
@Keep
public class ScreenshotConfigData extends BaseCMSBizData {
}
