package com.alrivik.chat.config.json

/** A group of prompt suggestions of an agent, as configured: a title and its items. */
class UserPrompt {
    var title: String? = null
    var items: List<UserPromptItem>? = null
}
