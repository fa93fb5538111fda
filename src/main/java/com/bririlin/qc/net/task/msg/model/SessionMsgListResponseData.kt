/*
 * Holds one page of session messages, a have_next_page flag and session resources; absent fields
 * stay null.
 */
package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionMsgListResponseData(
    @SerialName("have_next_page")
    var haveNextPage: Boolean? = null,
    var list: List<MessageFilter>? = null,
    @SerialName("session_resource")
    var sessionResource: SessionResource? = null,
)
