/*
 * Serializable holder for an optional list of VideoInfo2 entries.
 */
package com.bririlin.novelsdk.kmp.comicVideo

import kotlinx.serialization.Serializable

@Serializable
class VideoSubModuleInfoData {
    /**
     * Defaults to null, so input without videos still decodes.
     */
    val videos: List<VideoInfo2>? = null
}
