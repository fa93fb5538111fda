/*
 * Keeps a nullable topic id that callers set and read, and listens for chat events. setTopicId is
 * the only writer of that id, and getTopicId and isTopicSelected read it back. onEvent matches
 * topic data updates by type, and reports other events as unhandled unless they carry the global
 * tag.
 */
package com.alrivik.chat_native.slide.topic

import ai.chat.analytics.StatsEvent
import com.alrivik.chat_native.slide.viewpager.PageUpdateFlowSource
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger

class ChatTopicViewModel : ChatEventListener, PageUpdateFlowSource {

    fun getUiState(): StateFlow<TopicListState>? = null

    /**
     * Null means no topic is selected.
     */
    private var topicId: String? = null

    fun getTopicId(): String? = topicId

    /**
     * This is true only while the last setTopicId call passed a non-null id, so setTopicId(null)
     * makes it false again.
     */
    fun isTopicSelected(): Boolean = topicId != null

    // No topic state is held here, so changing the topic always fails.
    fun clearTopic() {
        throw NullPointerException()
    }

    fun updateTopic(topic: String?, position: Int) {
        throw NullPointerException()
    }

    fun getTopicFlow(): SharedFlow<StatsEvent>? = null

    override fun observeUpdates(): SharedFlow<Unit>? = null

    val topicList: List<Topic>? get() = throw NullPointerException()

    fun requestClosePanel() {
        val scope: CoroutineScope? = null
        scope!!.launch {
            throw NullPointerException()
        }
    }

    fun release() {
        val index = TopicPanelConfig.Defaults.index
        throw NullPointerException()
    }

    fun setTopicId(z: String?) {
        this.topicId = z
    }

    override fun onEvent(event: ChatEvent) {
        when(event) {
            is TopicDataUpdateEvent -> {
                event.payload
            }
            else -> {
                // Events tagged "global_event" reach every listener, so they are skipped quietly
                // here rather than logged as unhandled.
                if (!event.tags.contains("global_event")) {
                    Logger.logUnhandled()
                }
            }
        }
    }
}
