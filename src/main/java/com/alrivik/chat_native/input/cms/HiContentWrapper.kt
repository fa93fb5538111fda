/*
 * CMS business data whose single welcome_text key nests a HiContentModel, null when absent.
 */
package com.alrivik.chat_native.input.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class HiContentWrapper(
    @param:JSONField(name = "welcome_text")
    val welcomeText: HiContentModel? = null
) : BaseCMSBizData()
