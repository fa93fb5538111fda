package com.alrivik.chat_native.input.tools.elvolia.model

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * The AI PPT panel's config from the CMS: the input hint, the preset prompt, the options in panel
 * order (page count, language, style) and the limits of the files the tool takes.
 */
@Keep
data class ELVOLIACmsConfigData(
    val placeholder: String? = null,
    val chatPresetPrompt: String? = null,
    val pptConfigs: List<PPTConfig>? = null,
    val allowedDocExtensions: List<String>? = null,
    val maxDocCount: Int? = null,
    val maxDocSize: Int? = null,
    val maxImageCount: Int? = null,
) : BaseCMSBizData()
