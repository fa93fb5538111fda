package com.alrivik.feature.quamera.bean

import androidx.annotation.Keep

/**
 * A generation result as the AI picture service returns it: the query, the parameters it ran with
 * and its messages, whose meta data holds the generated images.
 */
@Keep
data class MellaZoGenerateData(
    var query: String? = null,
    var params: Params? = null,
    var messages: List<Message?>? = null,
) {
    @Keep
    data class Params(
        var templateId: String? = null,
        var templateName: String? = null,
        var size: String? = null,
        var features: List<String>? = null,
    )

    @Keep
    data class Message(
        var metaData: MetaData? = null,
    )

    @Keep
    data class MetaData(
        var images: List<Image?>? = null,
    )
}
