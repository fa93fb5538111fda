package com.alrivik.chat.titlebar

/**
 * The menu functions the title bar knows, by the page's function name; the page may only list
 * these, and gives their text.
 */
class TitleBarItemRegistry {

    private val items = listOf(
        MenuItem2(type = "history", text = "历史记录"),
        MenuItem2(type = "new_chat", text = "新对话"),
        MenuItem2(type = "agent_center", text = "智能体"),
        MenuItem2(type = "profile", text = "个人中心"),
        MenuItem2(type = "translation_history", text = "翻译记录"),
        MenuItem2(type = "translation_new_chat", text = "新翻译"),
    ).associateBy { it.type }

    fun findItem(function: String): MenuItem2? = items[function]
}
