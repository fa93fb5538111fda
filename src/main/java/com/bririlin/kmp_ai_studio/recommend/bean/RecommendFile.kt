package com.bririlin.kmp_ai_studio.recommend.bean

import kotlinx.serialization.Serializable

/** A file the user picked, sent so that fitting templates are recommended: its kind, URL and material id. */
@Serializable
data class RecommendFile(
    val type: FileType,
    val url: String?,
    val materialId: String?,
)
