package com.alrivik.chat_native.input.brarelor.component.file

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The qk_params of a file suggestion's deeplink: the file it was made for (its address and name),
 * its size in pixels and whether it is a video, as URL-encoded JSON.
 */
object QkParamsUtil {
    fun build(isVideo: Boolean, file: UploadItem, width: Int, height: Int): String {
        val json = JSONObject()
        json.put("file_url", file.url)
        json.put("file_name", file.fileName)
        json.put("width", width)
        json.put("height", height)
        json.put("type", if (isVideo) "video" else "image")
        return URLEncoder.encode(json.toString(), "UTF-8")
    }
}
