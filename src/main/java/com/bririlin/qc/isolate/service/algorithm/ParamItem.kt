/*
 * Serializable record of five optional string fields; any field left out defaults to null.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class ParamItem(
    val prd: String? = null,
    val fr: String? = null,
    val ver: String? = null,
    val sver: String? = null,
    val uid: String? = null
)
