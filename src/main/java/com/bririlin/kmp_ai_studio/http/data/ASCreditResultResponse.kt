package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * The user's credit state: whether credits can be used and the balance left.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class ASCreditResultResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: Data? = null,
) : AIStudioResponse() {
    @Serializable
    data class Data(
        val isAvailable: Boolean? = null,
        val balance: Long? = null,
    )
}
