package com.alrivik.chat_native.config.cms.main

import com.alrivik.chat.config.json.UserPromptItem

/** One prompt item of a default instruction CMS entry, as CMS hands it over. */
class CmsMainBizInstructionData {
    var id: String? = null
    var title: String? = null
    var prompt: String? = null
    var logo: String? = null
    var logoNight: String? = null
    var url: String? = null

    /** The prompt item the chat shows for this entry. */
    fun convert(): UserPromptItem = UserPromptItem().also {
        it.id = id
        it.title = title
        it.prompt = prompt
        it.logo = logo
        it.logoNight = logoNight
        it.url = url
    }
}
