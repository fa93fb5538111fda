/*
 * Holds one space item record from the HTTP layer as a serializable model whose fields all start
 * as null, so a response that leaves out any key still decodes. Several keys are snake_case in
 * JSON and are mapped through SerialName; the rest match the property names. The clientExt field
 * carries a nested JSON string that is decoded only when getClientExt is called.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.image_editor.util.bytes.v3.ext.HistoryExt
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import mi.JsonCodec

/**
 * The two error fields are read-only vals and every other property is a mutable var, so callers
 * can change the record after decoding.
 */
@Serializable
data class SpaceItemContent(
    @SerialName("gmt_create")
    var gmtCreate: Long? = null,

    @SerialName("record_id")
    var recordId: String? = null,

    @SerialName("estimated_completion_time")
    var estimatedCompletionTime: String? = null,

    var extra: TextToImgExtra? = null,

    var title: String? =null,

    var scene: String? = null,

    @SerialName("question_id")
    var questionId: String? = null,

    var seen: Boolean? = null,

    var parentId: String? = null,

    var fid: String? = null,

    var taskId: String? = null,

    var taskStatus: Int? = null,

    var urls: List<SpaceItemUrl>? = null,

    var fileName: String? = null,
    var fileType: String? = null,
    var category: Int? = null,
    var thumbnailUrl: String? = null,
    var thumbnailPngUrl: String? = null,
    var previewUrl: String? = null,
    var previewPngUrl: String? = null,
    var guestPreviewUrl: String? = null,
    var guestRawPreviewUrl: String? = null,
    var detailUrl: String? = null,
    var imageWidth: Int? = null,
    var imageHeight: Int? = null,
    var docUrl: String? = null,
    var convertType: String? = null,

    var order: Int? = null,
    var fileSize: Int? = null,
    var subFileCnt: Int? = null,

    var tabSource: String? = null,
    var source: String? = null,
    var sources: List<String>? = null,

    var originPic: BaseMetaCache? = null,

    var riskType: Int? = null,
    var createdTime: Long? = null,
    var updatedTime: Long? = null,
    var viewTime: Long? = null,

    var ext: String? = null,
    var clientExt: String? = null,

    var status: Int? = null,
    var clientSource: Int? = null,
    var exportStatus: Int? = null,

    var relatedBusiness: String? = null,
    var businessExt: String? = null,

    var lcreatedTime: Long? = null,
    var lupdatedTime: Long? = null,
    var lviewTime: Long? = null,

    @SerialName("error_code")
    val errorCode: Int? = null,

    @SerialName("error_msg")
    val errorMsg: String? = null


){
    // Parses the clientExt JSON; returns null when absent or unparsable.
    fun getClientExt(): HistoryExt.ClientExt? {
        val json = clientExt ?: return null
        // runCatching catches any Throwable thrown during decoding, not only serialization errors,
        // and getOrNull turns it into null.
        return runCatching {
            // The string is decoded again on every call and the result is not cached, so each call
            // returns a new ClientExt object.
            JsonCodec.json().decodeFromString(HistoryExt.ClientExt.serializer(), json)
        }.getOrNull()
    }
}
