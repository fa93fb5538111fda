/*
 * Serializable payload holding a mid, a scene, a pool of items and a welcome text.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CmsPaaData(
    val mid: String?,
    val pool: List<PoolItem> = emptyList(),
    val scene: String?,
    @SerialName("welcome_text")
    val welcomeText: WelcomeText?
)
