/*
 * Builds a fixed QA UI state from a JSON string. A JSON object is decoded directly as a
 * MessageFilter, while an array is first reduced to one response from the first message of each
 * item. If parsing fails, the data falls back to an empty completed unit. After init the data is
 * moved out of IDLE and gains a signal message if it has none. Of all the listener methods, only
 * addDataListener delivers anything.
 */
package com.bririlin.qc.core.qa

import codec.ChatJson
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcEventType
import com.bririlin.qc.api.QcQAStatistics
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.bririlin.qc.api.QcQaState
import com.bririlin.qc.net.task.msg.model.MessageFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import app.chat.model.ChatMessage

class MockQcQaUiState(json: String, private val scope: CoroutineScope?) : QcQAUIState {
    /**
     * Stamped with the current millis, so two mocks created in the same millisecond share an id.
     */
    override val requestId: String = "mock-id:${Clock2.getInstance().currentTimeMillis()}"
    val sessionHolder = QcQaState()
    override var data: QcQAUnit

    init {
        // Any parse or decode exception, including first() on an empty messages array, becomes a
        // null payload and so the fallback unit.
        val payload = runCatching {
            val element = Json.parseToJsonElement(json)
            when (element) {
                is JsonObject -> {
                    ChatJson.decodeFromString(MessageFilter.serializer(), json)
                }

                is JsonArray -> {
                    // 数组格式：取每一项 data.messages 的第一条，拼成一个响应
                    val modified = element.map { it.jsonObject }
                        .map { it.get("data")?.jsonObject }
                        .map { it?.get("messages") }
                        .map { it?.jsonArray?.first() }
                        .toString()
                    // For items whose first messages are m1 and m2, modified reads "[m1, m2]"
                    // through List.toString, which is valid JSON; an item lacking data or messages
                    // adds "null" to the list.
                    val content =
                        """{"response_messages":$modified,"request_timestamp":${Clock2.getInstance().currentTimeMillis()}}"""
                    ChatJson.decodeFromString(MessageFilter.serializer(), content)
                }

                else -> null
            }
        }.getOrNull()
        val messages = payload?.toQaMessages()
        // The fallback has empty answers and is already COMPLETE, stamped with the creation time.
        data = messages?.toApiBean(false) ?: QcQAUnit(
            requestId,
            null,
            emptyList(),
            null,
            null,
            null,
            null,
            answers = emptyList(),
            localCreateTimestamp = Clock2.getInstance().currentTimeMillis(),
            requestStatus = QcQAUIState.MainState.COMPLETE
        )
        // An IDLE result is shown as finished, so mainState reads COMPLETE for it.
        if (data.requestStatus == QcQAUIState.MainState.IDLE) {
            data = data.copy(requestStatus = QcQAUIState.MainState.COMPLETE)
        }
        // 没有 signal 消息时补一条
        val signal = data.answers?.firstOrNull { it.type == QcEventType.SIGNAL.type }
        // Null answers count as empty, so the added signal may be the only answer.
        if (signal == null) {
            data = data.copy(
                answers = (data.answers ?: emptyList()) + ChatMessage(
                    type = QcEventType.SIGNAL.type,
                    executeSteps = "{scene:\"general_qa\"}"
                )
            )
        }
    }

    override fun setDataListener(listener: QcQAUIState.DataListener) {
    }

    override fun setStateListener(callback: QcQAUIState.StateListener) {
    }

    override fun setTextListener(listener: QcQAUIState.TextListener) {
    }

    override fun addStateListener(callback: QcQAUIState.StateListener) {
    }

    override fun addDataListener(listener: QcQAUIState.DataListener) {
        // With a scope, the data is delivered once on Main after 100 ms; without one, it is
        // delivered at once on the caller's thread.
        if (scope != null) {
            scope.launch(Dispatchers.Main) {
                delay(100)
                listener.onDataChanged(data)
            }
        } else {
            listener.onDataChanged(data)
        }
    }

    override fun removeTextListener(listener: QcQAUIState.TextListener) {
    }

    // The mock is a finished QA whose data never changes: no send task is bound, so its statistics
    // only carry the state, and listeners other than the data one are never called.
    override fun getStatistics(): QcQAStatistics = QcQAStatistics().apply { state = mainState }

    override fun addMainListener(listener: QcQAUIState.MainListener) {
    }

    override fun removeMainListener(listener: QcQAUIState.MainListener) {
    }

    override fun addFeedbackListener(listener: QcQAUIState.FeedbackListener) {
    }

    override fun removeFeedbackListener(listener: QcQAUIState.FeedbackListener) {
    }

    override fun removeDataListener(listener: QcQAUIState.DataListener) {
    }

    override fun removeStateListener(listener: QcQAUIState.StateListener) {
    }

    /**
     * Derived from the data, so it follows any later assignment to data.
     */
    override val mainState: QcQAUIState.MainState
        get() = data.requestStatus

    private suspend fun notifyMainState(listener: QcQAUIState.MainStateListener) {
        delay(100)
        listener.onMainStateChanged(QcQAUIState.MainState.COMPLETE)
    }
}
