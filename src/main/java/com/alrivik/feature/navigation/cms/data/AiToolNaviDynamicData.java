package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config "cms_homepage_ai_tool_dynamic_func_config" of the dynamic AI tool navigation slot.
 */
@Keep
public class AiToolNaviDynamicData extends BaseCMSBizData {
    /** "true" turns the dynamic slot on. */
    public String dynamicEnable;

    /** "true" turns the dynamic function on. */
    public String funcEnable;

    /** Days a dynamic tool stays exposed. */
    public int exposeDay;
}
