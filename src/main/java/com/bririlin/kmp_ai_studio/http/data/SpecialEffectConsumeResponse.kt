/*
 * Serializable AIStudioResponse whose special-effect consume data defaults to null when the
 * payload lacks it.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpecialEffectConsumeResponse(
    override val code: Int,
    override val msg: String,
    val data: SpecialEffectConsumeData? = null,
) : AIStudioResponse()
