/*
 * Decodes a status and a polyline string, each null when absent.
 */
package com.bririlin.qc.amap

import kotlinx.serialization.Serializable

@Serializable
data class Tmc(
    val status: String? = null,
    val polyline: String? = null
)
