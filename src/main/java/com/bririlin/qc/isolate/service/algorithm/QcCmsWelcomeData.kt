package com.bririlin.qc.isolate.service.algorithm

import welcome.WelcomeItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wraps the welcome_text entry; data stays null when that key is absent.
 */
@Serializable
data class QcCmsWelcomeData(
    @SerialName("welcome_text")
    val data: WelcomeItem? = null
)
