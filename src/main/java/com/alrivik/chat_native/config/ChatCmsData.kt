package com.alrivik.chat_native.config

import com.uc.sdk.cms.CMSService

/**
 * The chat's CMS switches. Reading answers aloud is offered while "cms_chat_tts_enable" is "1"
 * (the default); the key is named here, no other file names it.
 */
object ChatCmsData {

    fun isEnabled(): Boolean =
        "1" == CMSService.getInstance().getParamConfig("cms_chat_tts_enable", "1")
}
