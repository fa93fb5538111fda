package com.bririlin.kmp_ai_studio.recommend.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The kind of a file sent for recommendations. */
@Serializable
enum class FileType {
    @SerialName("image")
    Image,

    @SerialName("video")
    Video,
}
