/*
 * Holds a decoded payload whose session list is null when the field is absent.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.qc.net.task.session.model.SessionItem
import kotlinx.serialization.Serializable

@Serializable
data class CheckSessionData(
    val sessions: List<SessionItem>? = null
)
