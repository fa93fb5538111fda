package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState

/**
 * 从会话消息列表中构建 [SessionSummary]。
 *
 * - `servicePagePos`: 取第一条 servicePagePos 非空的状态的 servicePagePos，没有则为空字符串
 * - `timestamp`: 取第一条有 serviceCreateTimestamp 或 localCreateTimestamp 的状态的时间戳，优先使用 serviceCreateTimestamp
 * - `reqId`: 取第一条状态的 requestId
 *
 * 若列表为空或无有效 timestamp → 返回 null
 *
 * @receiver 会话消息状态列表
 * @return 会话摘要，或 null
 */
fun List<QcQAUIState>.buildSummary(): SessionSummary? {
    if (isEmpty()) return null

    val pagePos = firstOrNull { !it.data.servicePagePos.isNullOrEmpty() }?.data?.servicePagePos

    // The `!!` cannot throw: the filter admits only states with at least one timestamp, and
    // serviceCreateTimestamp wins when both are set.
    val timestamp = firstOrNull { it.data.localCreateTimestamp != null || it.data.serviceCreateTimestamp != null }
        ?.let { it.data.serviceCreateTimestamp ?: it.data.localCreateTimestamp!! }
        ?: return null

    // The list is non-empty here, so this always reads the first state, whatever its timestamps.
    val reqId = firstOrNull()?.requestId

    return SessionSummary(
        reqId = reqId,
        servicePagePosition = pagePos ?: "",
        timestamp = timestamp
    )
}
