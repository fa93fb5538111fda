package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.Serializable

/** The result of analysing a video; [value] is its text. */
@Serializable
data class VideoDirectResult(
    val value: String? = null,
)
