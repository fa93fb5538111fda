/*
 * Decodes an audit reply carrying code and msg, plus optional AuditInfo data that stays null when
 * absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.agent.audit.AuditInfo
import kotlinx.serialization.Serializable

@Serializable
data class ZdAuditResponse(
    override val code: Int,
    override val msg: String,
    val data: AuditInfo? = null
) : AIStudioResponse()
