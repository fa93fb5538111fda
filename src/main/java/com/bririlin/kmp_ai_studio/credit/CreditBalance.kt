package com.bririlin.kmp_ai_studio.credit

import kotlinx.serialization.Serializable

/**
 * The user's credits for a creation: the total left, what the creation costs and whether the
 * total covers it.
 */
@Serializable
data class CreditBalance(
    val total: Long? = null,
    val cost: Long? = null,
    val isSufficient: Boolean? = null,
)
