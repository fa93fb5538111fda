package com.bririlin.qc.net.task.session

import kotlinx.serialization.Serializable

/**
 * With default Json settings, data has no default, so its key must appear, even as null.
 */
@Serializable
data class ModifySessionTitleResponse(
    val code: Int? = null,
    val msg: String? = null,
    var success: Boolean? = null,
    val data: CloseAnimationEnd?
)
