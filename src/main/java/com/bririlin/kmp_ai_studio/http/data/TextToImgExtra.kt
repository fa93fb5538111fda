package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a payload missing any key still decodes and
 * leaves that field null. SerialName fixes a key's JSON name; unannotated properties use their own
 * names.
 */
@Serializable
data class TextToImgExtra (
    @SerialName("req_id")
    var req_id: String? = null,
    var query: String? = null,
    @SerialName("origin_query")
    var origin_query: String? = null,
    @SerialName("result_images")
    var result_images: List<TextToImgResultImage>? = null,
    @SerialName("result_videos")
    var result_videos: List<ResultVideo>? = null,
    @SerialName("result_errors")
    var result_errors: List<ResultError>? = null,
    var params: TextToImgParams? = null,
    var scene: String? = null,
    @SerialName("is_cameo")
    var is_cameo: Boolean? = null,
    @SerialName("cameo_initial_query")
    var cameo_initial_query: String? = null,
    @SerialName("polished_prompt")
    var polished_prompt: String? = null,
    @SerialName("is_remake")
    var is_remake: Boolean? = null,
    @SerialName("can_reedit")
    var can_reedit: Boolean? = null,
    @SerialName("root_model")
    var root_model: String? = null,
    @SerialName("model_name")
    var model_name: String? = null,
    @SerialName("act_code")
    var act_code: String? = null
)
