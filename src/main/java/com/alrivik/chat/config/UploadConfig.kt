package com.alrivik.chat.config

import org.json.JSONArray
import org.json.JSONObject

/**
 * What a chat lets the user upload: for pictures, documents and assets, how many at once, how
 * big (maxFileSize in Kb, 0 for no limit) and which formats; the largest file in bytes (0 for no
 * limit); the business the uploads are filed under; and the upload and review services with the
 * business ids they know the chat by.
 */
data class UploadConfig(
    val image: Limit = Limit(),
    val document: Limit = Limit(),
    val asset: Limit = Limit(),
    val sizeLimit: Long = 0L,
    val bizId: String = "",
    val bizEntry: String = "",
    val uploadHost: String = "",
    val uploadBizId: String = "",
    val reviewHost: String = "",
    val reviewBizId: String = "",
    val subHost: String = "",
) {
    /** The limits of one kind of file; hideBrand hides the picker's brand mark. */
    data class Limit(
        val maxCount: Int = 9,
        val maxFileSize: Int = 0,
        val supportFormat: List<String> = emptyList(),
        val hideBrand: Boolean = false,
    ) {
        fun toJson(): JSONObject = JSONObject().apply {
            put("max_count", maxCount)
            put("max_file_size", maxFileSize)
            put("support_format", JSONArray(supportFormat))
            put("hide_brand", hideBrand)
        }
    }

    /** The configuration in the JSON form [UploadConfigParser] reads. */
    fun toJson(): JSONObject = JSONObject().apply {
        put("image", image.toJson())
        put("document", document.toJson())
        put("asset", asset.toJson())
        put("size_limit", sizeLimit)
        put("biz_id", bizId)
        put("biz_entry", bizEntry)
        put("upload_host", uploadHost)
        put("upload_biz_id", uploadBizId)
        put("review_host", reviewHost)
        put("review_biz_id", reviewBizId)
        put("sub_host", subHost)
    }
}
