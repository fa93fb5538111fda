/*
 * Serializable holder for an optional title, left null when the field is missing.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.Serializable

@Serializable
data class ShowInfo(
    val title: String? = null
)
