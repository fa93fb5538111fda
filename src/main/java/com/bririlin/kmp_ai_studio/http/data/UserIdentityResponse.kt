/*
 * Serializable reply with the inherited code and message plus optional UserIdentity data.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class UserIdentityResponse(
    override val code: Int,
    override val msg: String,
    val data: UserIdentity? = null,
) : AIStudioResponse()
