package com.bririlin.kmp_ai_studio.credit

/**
 * Hears about changes of a user's credits: the user, the new amount, how much it changed by and
 * what changed it.
 */
interface CreditStateListener {
    fun onCreditChanged(cuid: String, amount: Long, delta: Long, scene: String)
}
