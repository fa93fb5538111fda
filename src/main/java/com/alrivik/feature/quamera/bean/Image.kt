/*
 * Carries one image's URLs, size, cache key, index and material id, mapped to JSON keys by
 * fastjson annotations. toJson and jsonStrToObj form a separate round trip through org.json that
 * covers only part of the fields. In that round trip, a missing value is written as the string
 * "null" and read back as null. getCloudUrl uses the cloudDriveFile flag to attach a cloud-drive
 * cookie when loading with Glide.
 */
package com.alrivik.feature.quamera.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import org.json.JSONObject

@Keep
class Image {
    // 图片链接
    @JSONField(name = "url")
    var url: String? = null

    // 图片宽度
    @JSONField(name = "width")
    var width: Int? = null

    // 图片高度
    @JSONField(name = "height")
    var height: Int? = null

    // 大图缓存key
    @JSONField(name = "big_pic_cache")
    var bigPicCache: String? = null

    @JSONField(name = "cdn_url")
    var cdnUrl: String? = null

    @JSONField(name = "ai_image_url")
    var ai_image_url: String? = null

    @JSONField(name = "download_url")
    var downloadUrl: String? = null

    @JSONField(name = "thumbnail_url")
    var thumbnail_url: String? = null

    @JSONField(name = "preview_url")
    var preview_url: String? = null

    // 是否是网盘文件，需要特殊处理cookie
    var cloudDriveFile = false


    /**
     * Only when cloudDriveFile is set does this build a GlideUrl whose Cookie header comes from
     * CloudDriveCookieModel; otherwise it returns null.
     */
    fun getCloudUrl(): GlideUrl? {
        if (cloudDriveFile) {
            return GlideUrl(
                url,
                LazyHeaders.Builder()
                    .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                    .build()
            )
        }
        return null
    }

    /**
     * The value -1 means no index: toJson then omits the key, and jsonStrToObj restores -1 when
     * the key is missing.
     */
    @JSONField(name = "image_index")
    var imageIndex: Int = -1

    @JSONField(name = "material_id")
    var materialId: String? = null

    /**
     * The other URL fields and cloudDriveFile are not written, so they come back null or false
     * after jsonStrToObj; a null width becomes "width":"null".
     */
    fun toJson(): String {
        val json = JSONObject()
        if (imageIndex >= 0) {
            json.put("image_index", imageIndex)
        }
        json.put("url", url ?: "null")
        json.put("width", width ?: "null")
        json.put("height", height ?: "null")
        json.put("big_pic_cache", bigPicCache ?: "null")
        json.put("cdn_url", cdnUrl ?: "null")
        if (materialId != null) {
            json.put("material_id", materialId)
        }
        return json.toString()
    }


    companion object {
        @JvmStatic
        fun jsonStrToObj(jsonStr: String): Image? {
            try {
                val obj = JSONObject(jsonStr)
                val image = Image()
                image.url = if (isAbsent(obj, "url")) null else obj.getString("url")
                image.width = if (isAbsent(obj, "width")) null else obj.getInt("width")
                image.height = if (isAbsent(obj, "height")) null else obj.getInt("height")
                image.bigPicCache =
                    if (isAbsent(obj, "big_pic_cache")) null else obj.getString("big_pic_cache")
                image.cdnUrl = if (isAbsent(obj, "cdn_url")) null else obj.getString("cdn_url")
                // These two keys are checked only for presence, because toJson omits them instead
                // of writing "null".
                image.imageIndex = if (obj.has("image_index")) obj.getInt("image_index") else -1
                image.materialId =
                    if (obj.has("material_id")) obj.getString("material_id") else null
                return image
            } catch (e: Exception) {
                return null
            }
        }

        // toJson writes absent values as the string "null".
        private fun isAbsent(obj: JSONObject, key: String): Boolean =
            !obj.has(key) || obj.optString(key) == "null"
    }

}
