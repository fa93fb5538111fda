package com.alrivik.chat_native.input.tools.translate.model

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * The translate tool's upload limits, as the CMS delivers them: which document extensions it
 * takes and the largest document in bytes. Kept from shrinking so fastjson can bind the fields
 * by name; missing JSON keys stay null.
 */
@Keep
class AITranslateCmsConfigData(
    var allowedDocExtensions: List<String>? = null,
    var maxDocSize: Int? = null,
) : BaseCMSBizData()
