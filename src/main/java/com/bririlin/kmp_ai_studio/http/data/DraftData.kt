/*
 * Serializable payload with a nullable count, where a missing key decodes to 0 and an explicit
 * null stays null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class DraftData(
    val count:Int? = 0,
)
