/*
 * Builds an UploadConfig from the snake_case JSON that UploadConfig.toJson writes; the string
 * entry parses the text and hands the object to the JSONObject entry, which reads each file kind
 * through limit.
 */
package com.alrivik.chat.config

import org.json.JSONException
import org.json.JSONObject

/** Reads an [UploadConfig] from its JSON form; what is missing or broken keeps its default. */
object UploadConfigParser {

    @JvmStatic
    fun parse(json: String?): UploadConfig {
        // Null, empty or blank text, and text that isn't valid JSON, all give a default config
        // rather than an exception.
        if (json.isNullOrBlank()) return UploadConfig()
        return try {
            parse(JSONObject(json))
        } catch (e: JSONException) {
            UploadConfig()
        }
    }

    /**
     * Each absent key falls back to the same default the data class uses.
     */
    @JvmStatic
    fun parse(json: JSONObject): UploadConfig = UploadConfig(
        image = limit(json.optJSONObject("image")),
        document = limit(json.optJSONObject("document")),
        asset = limit(json.optJSONObject("asset")),
        sizeLimit = json.optLong("size_limit", 0L),
        bizId = json.optString("biz_id", ""),
        bizEntry = json.optString("biz_entry", ""),
        uploadHost = json.optString("upload_host", ""),
        uploadBizId = json.optString("upload_biz_id", ""),
        reviewHost = json.optString("review_host", ""),
        reviewBizId = json.optString("review_biz_id", ""),
        subHost = json.optString("sub_host", ""),
    )

    private fun limit(json: JSONObject?): UploadConfig.Limit {
        // A missing section keeps the default limit: 9 files, no size cap, no formats.
        if (json == null) return UploadConfig.Limit()
        val formats = json.optJSONArray("support_format")
        val list = ArrayList<String>()
        if (formats != null) {
            // Empty format strings are dropped, so ["png", ""] becomes ["png"].
            for (i in 0 until formats.length()) formats.optString(i)?.takeIf { it.isNotEmpty() }?.let(list::add)
        }
        return UploadConfig.Limit(
            maxCount = json.optInt("max_count", 9),
            maxFileSize = json.optInt("max_file_size", 0),
            supportFormat = list,
            hideBrand = json.optBoolean("hide_brand", false),
        )
    }
}
