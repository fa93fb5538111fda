/*
 * Serializable wrapper; a missing messages field decodes to an empty list.
 */
package com.bririlin.qc.net

import kotlinx.serialization.Serializable

@Serializable
data class ReportChatResponseData(
    val messages: List<ReportChatResponseMessage>? = emptyList(),
)
