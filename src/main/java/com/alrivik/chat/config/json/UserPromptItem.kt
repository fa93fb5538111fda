package com.alrivik.chat.config.json

/**
 * One prompt suggestion as configured: what it shows (text and a logo for day and night) and
 * what tapping it sends or opens.
 */
class UserPromptItem {
    var id: String? = null
    var title: String? = null
    var prompt: String? = null
    var logo: String? = null
    var logoNight: String? = null
    var url: String? = null
}
