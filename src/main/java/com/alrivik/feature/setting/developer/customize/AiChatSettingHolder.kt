package com.alrivik.feature.setting.developer.customize

/**
 * The chat list config that the developer menu's "Config 调整（重启失效）" entries read and change.
 * It lives in memory only, so a change holds until the process ends; it stays null until a chat
 * list hands its config in.
 */
object AiChatSettingHolder {

    /** Counts of the chat list: [first] messages per load-more, [second] the preload trigger threshold. */
    data class ChatListNumbers(val first: Int, val second: Int)

    /** [first] whether the sliding-window list is used, [second] the sliding-window list size. */
    data class ChatListFlags(val first: Boolean, val second: Int)

    /** [longValue] the time after which a topic expires. */
    data class ChatListLongs(val longValue: Long)

    data class ChatListConfig(
        val numbers: ChatListNumbers,
        val flags: ChatListFlags,
        val longs: ChatListLongs
    )

    @Volatile
    @JvmStatic
    var config: ChatListConfig? = null

    /** Whether card view models hand their actions to a callback instead of their action flow. */
    @Volatile
    @JvmStatic
    var cardActionCallback: Boolean = false

    @JvmStatic
    fun useCallback(): Boolean = cardActionCallback
}
