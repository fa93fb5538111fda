package com.alrivik.chat_native.topic

/**
 * The topic of the main chat page: a stretch of chatting in one session that ends after a while
 * without activity, told about the user's activity and the page's state.
 */
interface ChatTopicProvider {

    /** Whether [sessionId] is the session of the open topic. */
    fun isCurrentTopic(sessionId: String?): Boolean

    /** The user chatted in [sessionId]. */
    fun onUserActivity(sessionId: String?)

    fun onPageShown()

    /** Ends the topic when [sessionId] is its session; false when it is not. */
    fun endTopic(sessionId: String?, topicId: String?): Boolean

    fun onPause()

    /** The topic of [sessionId] was dismissed by the user. */
    fun onTopicDismissed(sessionId: String?)
}
