/*
 * Serializable holder for one optional template image string.
 */
package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

@Serializable
data class ASCreateRecommendReferImage(
    val templateImage: String? = null,
)
