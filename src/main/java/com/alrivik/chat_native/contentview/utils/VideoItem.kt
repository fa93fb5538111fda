/*
 * Holds one video message's session and message ids, image and video addresses, local path and
 * name. It converts to a JSONObject and back using the same six keys, and toJson and fromJson
 * together map null fields to absent keys and back to null.
 */
package com.alrivik.chat_native.contentview.utils

import org.json.JSONObject

data class VideoItem(
    val sessionId : String? = null,
    val msgId : String? = null,
    val imgUrl : String? = null,
    val videoUrl : String? = null,
    val localPath: String? = null,
    val videoName: String? = null,
) {
    /**
     * Null fields are left out rather than written as JSON null, so fromJson's optString sees an
     * empty string and restores null.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        sessionId?.let {
            jsonObject.put("sessionId", it)
        }
        msgId?.let {
            jsonObject.put("msgId", it)
        }
        imgUrl?.let {
            jsonObject.put("imgUrl", it)
        }
        videoUrl?.let {
            jsonObject.put("videoUrl", it)
        }
        localPath?.let {
            jsonObject.put("localPath", it)
        }
        videoName?.let {
            jsonObject.put("videoName", it)
        }
        return jsonObject
    }

    companion object {
        // Missing keys and literal "null" values become null fields
        fun fromJson(jsonObject: JSONObject) : VideoItem {
            // An empty value or the literal text "null" does not survive a round trip: both come
            // back as null.
            return VideoItem(
                sessionId = jsonObject.optString("sessionId").takeIf { it.isNotEmpty() && it != "null" },
                msgId = jsonObject.optString("msgId").takeIf { it.isNotEmpty() && it != "null" },
                imgUrl = jsonObject.optString("imgUrl").takeIf { it.isNotEmpty() && it != "null" },
                videoUrl = jsonObject.optString("videoUrl").takeIf { it.isNotEmpty() && it != "null" },
                localPath = jsonObject.optString("localPath").takeIf { it.isNotEmpty() && it != "null" },
                videoName = jsonObject.optString("videoName").takeIf { it.isNotEmpty() && it != "null" },
            )
        }
    }
}
