/*
 * Serializable holder for welcome content from the CMS.
 */
package com.bririlin.qc.isolate.service.algorithm

import app.source.QcHiContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key welcome_text fills the property named data.
 */
@Serializable
data class QcCmsWelcomeData(
    @SerialName("welcome_text")
    val data: QcHiContent? = null
)
