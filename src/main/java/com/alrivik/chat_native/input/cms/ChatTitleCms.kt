/*
 * Carries title, header and icon settings that fastjson binds from JSON keys into a CMS business
 * data object; every field is nullable.
 */
package com.alrivik.chat_native.input.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class ChatTitleCms(
    @param:JSONField(name = "title") val title: String?,
    @param:JSONField(name = "content") val content: String?,
    @param:JSONField(name = "slideTitle") val slideTitle: String?,
    @param:JSONField(name = "isEnableHeader") val isEnableHeader: String?,
    @param:JSONField(name = "titleIcon") val titleIcon: String?
) : BaseCMSBizData()
