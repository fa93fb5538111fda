package com.bririlin.kmp_ai_studio.qwen

import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse

/**
 * A missing data block maps to unavailable with a null balance.
 */
fun ASCreditResultResponse.toCreditResult(): CreditResult {
    return CreditResult(
        code,
        msg,
        data?.isAvailable ?: false,
        data?.balance
    )
}

/**
 * The answer of a credit query: the server's code and message, whether the credits cover the
 * creation, and the balance left (null when the server sent none).
 */
data class CreditResult(
    val code: Int,
    val msg: String,
    val isAvailable: Boolean,
    val balance: Long?,
) {
    /** The server code, in the call form some callers use. */
    fun code(): Int = code

    /** Whether the credits cover the creation, under the names the callers read it by. */
    val isSufficient: Boolean get() = isAvailable
    val hasCredit: Boolean get() = isAvailable
}
