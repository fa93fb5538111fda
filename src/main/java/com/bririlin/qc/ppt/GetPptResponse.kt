/*
 * Serializable response for a PPT parse request, with every field optional.
 */
package com.bririlin.qc.ppt

import kotlinx.serialization.Serializable

@Serializable
data class GetPptResponse(
    var success: Boolean? = false,
    val code: Int? = null,
    val msg: String? = null,
    val data: PptData? = null
)
