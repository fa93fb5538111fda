/*
 * Builds a URL-encoded JSON string that describes one image attachment. The upload's url fills
 * both url and cdn_url, and missing dimensions fall back to defaults. The attachment array and a
 * fixed stat_info block sit inside a top-level object whose gen_type depends on isPaintAi.
 */
package com.alrivik.chat_native.input.brarelor.component.file

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import codec.UrlEncoder

object AttachmentPayloadBuilder {
    
    fun buildImageAttachmentJson(
                                 isPaintAi: Boolean,
                                 fileItem: UploadItem,
                                 w: Int?,
                                 h: Int?
    ): String {
        // A null w or h is replaced separately, so w=null with h=1024 gives width 600 and height
        // 1024.
        val imageJson = JsonObject().apply {
            addProperty("url", fileItem.url())
            addProperty("cdn_url", fileItem.url())
            addProperty("width", w ?: 600)
            addProperty("height", h ?: 800)
        }
        
        val attachmentJson = JsonObject().apply {
            addProperty("type", "image")
            add("image", imageJson)
        }
        
        val attachmentsJson = JsonArray().apply {
            add(attachmentJson)
        }
        
        val statInfo = JsonObject().apply {
            addProperty("enter_from", "pic_capsuleAI")
        }
        val compositeJson = JsonObject().apply {
            // gen_type is the string "3" when isPaintAi is true and "0" otherwise; the other
            // top-level flags are fixed strings.
            addProperty("gen_type", if (isPaintAi) "3" else "0")
            addProperty("use_dialog_mode", "1")
            addProperty("size", "origin")
            add("attachments", attachmentsJson)
            add("stat_info", statInfo)
        }
        
        // The serialized JSON is URL-encoded before it is returned, so callers get an escaped
        // string rather than raw JSON.
        val jsonString = Gson().toJson(compositeJson)
        return UrlEncoder.encode(jsonString)
    }
}
