package com.bririlin.kmp_ai_studio.credit

/**
 * Told by [ASCreditManager] when the credit total of an account changes: the account's uid, the
 * total before and after, and what the update came from.
 */
interface ASCreditEventListener {
    fun onTotalAmountUpdate(uid: String?, oldAmount: Long, newAmount: Long, updateFrom: String?)
}
