package com.bririlin.kmp_ai_studio.qwen

import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse

/**
 * A missing data block maps to unavailable with a null balance.
 */
fun ASCreditResultResponse.toCreditResult(): AccountSwitchAction {
    return AccountSwitchAction(
        code,
        msg,
        data?.isAvailable ?: false,
        data?.balance
    )
}
