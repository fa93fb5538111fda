/*
 * Decodes a title-change reply that carries a status code, a message, a success flag and the
 * affected session item.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.qc.net.task.session.model.SessionItem
import kotlinx.serialization.Serializable

@Serializable
data class ModifySessionTitleResponse(
    val code: Int? = null,
    val msg: String? = null,
    var success: Boolean? = null,
    val data: SessionItem?
)
