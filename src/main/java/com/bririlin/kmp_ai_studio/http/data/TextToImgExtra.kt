/*
 * Describes one generation record as a kotlinx.serialization model, bundling request and query
 * text, lists of result images, videos and errors, parameters and model names, with @SerialName
 * mapping snake_case JSON keys onto camelCase properties.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TextToImgExtra (
    @SerialName("req_id")
    var reqId: String? = null,
    var query: String? = null,
    @SerialName("origin_query")
    var originQuery: String? = null,
    @SerialName("result_images")
    var resultImages: List<TextToImgResultImage>? = null,
    @SerialName("result_videos")
    var resultVideos: List<ResultVideo>? = null,
    @SerialName("result_errors")
    var resultErrors: List<ResultError>? = null,
    var params: TextToImgParams? = null,
    var scene: String? = null,
    @SerialName("is_cameo")
    var isCameo: Boolean? = null,
    @SerialName("cameo_initial_query")
    var cameoInitialQuery: String? = null,
    @SerialName("polished_prompt")
    var polishedPrompt: String? = null,
    @SerialName("is_remake")
    var isRemake: Boolean? = null,
    @SerialName("can_reedit")
    var canReedit: Boolean? = null,
    @SerialName("root_model")
    var rootModel: String? = null,
    @SerialName("model_name")
    var modelName: String? = null,
    @SerialName("act_code")
    var actCode: String? = null
)
