package com.bririlin.kmp.kmp_clouddrive.share

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.alrivik.feature.clouddrive.newshare.CloudShareHelper2
import org.json.JSONArray
import org.json.JSONObject
import dh.ShareData

/**
 * Turns the share parameters that a web page hands to the cloud drive JS API (a JSON object as
 * text) into the [ShareData] that the native share panel shows.
 *
 * - [createShareData]: the page names the files (fileList / files / fid_list); the link is
 *   created by the panel.
 * - [createShareDataFromInfo]: the page already made the share and passes its link
 *   (shareUrl / url), so the data is an external link with no files.
 * - [createShareDataForType]: a share album share (shareType 9 or 10), which uses the album
 *   expiry setting.
 *
 * An expiredType in the params wins over the saved expiry setting.
 */
object KmpShareBridge {

    @JvmStatic
    fun createShareData(json: String): ShareData<out Shareable> {
        val params = JSONObject(json)
        return ShareData(
            fileList = parseFiles(params),
            isExternal = false,
            url = optText(params, "shareUrl", "url"),
            fromWhere = optText(params, "fromWhere", "from") ?: "",
            expiredType = expiry(params, forAlbum = false),
        )
    }

    @JvmStatic
    fun createShareDataFromInfo(json: String): ShareData<out Shareable> {
        val params = JSONObject(json)
        val info = params.optJSONObject("shareInfo") ?: params
        val url = optText(info, "shareUrl", "share_url", "url") ?: optText(params, "shareUrl", "url")
        return ShareData(
            fileList = parseFiles(params),
            isExternal = true,
            url = url,
            fromWhere = optText(params, "fromWhere", "from") ?: "",
            expiredType = expiry(if (optText(info, "expiredType", "expired_type") != null) info else params, forAlbum = false),
        )
    }

    @JvmStatic
    fun createShareDataForType(json: String, shareType: Int): ShareData<out Shareable> {
        val params = JSONObject(json)
        return ShareData(
            fileList = parseFiles(params),
            isExternal = false,
            url = optText(params, "shareUrl", "url"),
            fromWhere = optText(params, "fromWhere", "from") ?: "share_album_$shareType",
            expiredType = expiry(params, forAlbum = true),
        )
    }

    /** The files of the share: full file objects, or bare fids when the page only sends ids. */
    private fun parseFiles(params: JSONObject): List<Shareable> {
        val array: JSONArray = params.optJSONArray("fileList")
            ?: params.optJSONArray("files")
            ?: params.optJSONArray("fid_list")
            ?: params.optJSONArray("fidList")
            ?: return emptyList()
        val files = ArrayList<Shareable>(array.length())
        for (i in 0 until array.length()) {
            val item = array.opt(i)
            when (item) {
                is JSONObject -> runCatching {
                    JsonCodec.decoder().decodeFromString(FileModel.serializer(), item.toString())
                }.getOrNull()?.let { files.add(it) }
                is String -> if (item.isNotBlank()) files.add(FileModel(fid = item))
            }
        }
        return files
    }

    private fun expiry(params: JSONObject, forAlbum: Boolean): ShareExpiredType =
        ShareExpiredType.fromType(optText(params, "expiredType", "expired_type"))
            ?: CloudShareHelper2.getShareExpiry(forAlbum = forAlbum)

    private fun optText(json: JSONObject, vararg keys: String): String? {
        for (key in keys) {
            val value = json.opt(key)
            if (value != null && value != JSONObject.NULL) {
                val text = value.toString()
                if (text.isNotBlank()) return text
            }
        }
        return null
    }
}
