/*
 * Checks a ChatResponse's messages. One check reports which of four required event types never
 * appear. The other tells whether the first message with the iframe path as its event type has
 * content. Both fail on a null or empty message list.
 */
package com.bririlin.qc.net

import com.bririlin.qc.api.QcEventType

private val requiredEventTypes = listOf(
    QcEventType.SIGNAL.type,
    QcEventType.BAR_PROGRESS.type,
    QcEventType.BAR_IFRAME.type,
    QcEventType.MULTI_CONTENT.type
)

internal val IFRAME_PATH = "multi_load/iframe"

internal val PLAN_COT_PATH = "plan_cot/post"

internal val SIGNAL_PATH = "signal/post"

/**
 * 检查包含关键event type。
 */
internal fun ChatResponse.checkRequiredEvents(): Pair<Boolean, String> {
    val messages = data?.messages ?: return false to "messages is empty"
    if (messages.isEmpty()) return false to "messages is empty"

    // Holds one flag per required type, set to 1 when a message carries that type; repeated types
    // just set it again.
    val metaList = MutableList(requiredEventTypes.size) { 0 }
    messages.forEach {
        val index = requiredEventTypes.indexOf(it.eventType)
        if (index >= 0 && index <= requiredEventTypes.size) metaList[index] = 1
    }

    val valid = metaList.all { it == 1 }
    // Example: if only the signal and progress types appear, the flags are [1,1,0,0], so the
    // message names the iframe and multi-content types, comma-joined inside quotes.
    val msg = if (!valid) {
        "Missing event: \"${metaList.indices.filter { metaList[it] == 0 }.joinToString(",") { requiredEventTypes[it] }}\""
    } else ""

    return valid to msg
}

/**
 * 检查是否有iframe路径的内容。
 */
internal fun ChatResponse.hasIframeContent(): Boolean {
    val messages = data?.messages ?: return false
    if (messages.isEmpty()) return false

    // Only the first matching message counts; a later one with content is ignored.
    val iframe = messages.find { it.eventType == IFRAME_PATH }
    return !iframe?.content.isNullOrEmpty()
}
