package com.bririlin.kmp_ai_studio.agent.audit

import kotlinx.serialization.Serializable

/**
 * The audit service's answer for an image: an encrypted token that, decrypted, reads
 * "request id&expiry time"; it proves the image passed for that request until it expires.
 */
@Serializable
data class AuditInfo(
    val token: String? = null,
)
