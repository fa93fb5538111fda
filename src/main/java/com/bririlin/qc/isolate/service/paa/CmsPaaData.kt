/*
 * Serializable payload with optional mid, scene and welcome text (key welcome_text); pool is an
 * empty list when the key is absent.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.isolate.service.algorithm.WelcomeText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CmsPaaData(
    val mid: String?,
    val pool: List<CmsPaaItem> = listOf(),
    val scene: String?,
    @SerialName("welcome_text")
    val welcomeText: WelcomeText?
)
