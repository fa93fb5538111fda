package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * The current user's identity in the AI studio: the creator role the account holds (for example
 * OFFICIAL_CREATOR or PROFESSIONAL_CREATOR). Defaults to null, so a payload lacking it still
 * decodes.
 */
@Serializable
data class UserIdentity(
    val role: String? = null
)
