package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The CMS "ai_generate_bar_global_config" item of the search page's AI generate bar. No field of
 * it is read yet; the base class carries the item's CMS attributes.
 */
@Keep
public class AiGenerateBarGlobalConfigData extends BaseCMSBizData {
}
