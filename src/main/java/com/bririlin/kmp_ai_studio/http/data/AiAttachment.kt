package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A reference attached to a generation request (so far always type "image"). url holds the
 * material id or the uploaded address; a file from the cloud drive has source "quark_pan" and its
 * fid; styleType marks the attachment chosen as the style reference.
 */
@Serializable
data class AiAttachment(
    var type: String? = null,
    var url: String? = null,
    var image: AttachmentImage? = null,
    @SerialName("material_id")
    var materialId: String? = null,
    @SerialName("media_id")
    var mediaId: String? = null,
    var source: String? = null,
    @SerialName("source_id")
    var sourceId: String? = null,
    var fid: String? = null,
    @SerialName("style_type")
    var styleType: String? = null,
) {
    /** The attachment's image under the name the views use. */
    val imageInfo: AttachmentImage?
        get() = image
}
