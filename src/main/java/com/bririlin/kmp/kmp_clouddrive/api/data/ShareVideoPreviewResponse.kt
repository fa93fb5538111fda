package com.bririlin.kmp.kmp_clouddrive.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The data of the share video-preview answer: the stream it plays ([playInfo]) with its right,
 * transcoding state and whether it may be played, the other resolutions and audio tracks it
 * offers, and the file's [meta].
 */
@Serializable
data class ShareVideoPreviewResponse(
    @SerialName("play_info") val playInfo: ApiPlayInfo? = null,
    val right: String? = null,
    @SerialName("trans_status") val transStatus: String? = null,
    val accessable: Boolean? = null,
    @SerialName("support_resolution_list") val supportResolutionList: List<ApiResolutionItem>? = null,
    @SerialName("support_audio_list") val supportAudioList: List<ApiAudioItem>? = null,
    val meta: JsonObject? = null,
)
