/*
 * Serializable holder of five optional strings, each defaulting to null so that absent keys
 * decode.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.Serializable

@Serializable
data class ParamItem(
    val prd: String? = null,
    val fr: String? = null,
    val ver: String? = null,
    val sver: String? = null,
    val uid: String? = null,
)
