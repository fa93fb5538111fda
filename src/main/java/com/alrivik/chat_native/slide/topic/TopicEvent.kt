package com.alrivik.chat_native.slide.topic

import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent

/**
 * Topic requests for the chat content, on the TOPIC intent: scroll to a topic, locate it in the
 * history, or cancel the topic being created.
 */
sealed class TopicEvent : ChatEvent() {

    private val topicIntents: List<String> = listOf(ChatEventIntent.TOPIC.intent)

    override fun getIntents(): List<String> = topicIntents

    class ScrollToTopic(val topicId: String?) : TopicEvent()

    class LocateTopic(val topicId: String?) : TopicEvent()

    object CancelNewTopic : TopicEvent()
}
