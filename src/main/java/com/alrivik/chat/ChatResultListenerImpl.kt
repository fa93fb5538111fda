package com.alrivik.chat

import app.callback8.ResultListener
import app.request.DeeplinkRouter
import chat.ChatPayload
import chat.ChatSource
import org.json.JSONArray
import org.json.JSONObject

/**
 * The chat's result listener, registered under [ResultListener] when the AI studio starts. The
 * source reported by [onChanged] becomes the entry of the next question handed on by
 * [onSelected], which opens the chat through the same deeplink as the search box.
 */
class ChatResultListenerImpl : ResultListener {

    private var source: ChatSource? = null

    override fun onChanged(textInputChatSource: ChatSource) {
        source = textInputChatSource
    }

    override fun onSelected(data: ChatPayload) {
        val queryInfo = JSONObject()
        if (data.aiToolScene.isNotEmpty()) {
            queryInfo.put("ai_tool_scene", data.aiToolScene)
        }
        queryInfo.put("direct_send", true)
        // Only images already online can be sent as an upload list; local files are skipped.
        val uploadList = JSONArray()
        for (image in data.attachments) {
            val url = image.originUrl ?: image.previewUrl ?: continue
            uploadList.put(JSONObject().apply {
                put("url", url)
                put("width", image.width)
                put("height", image.height)
            })
        }
        if (uploadList.length() > 0) {
            queryInfo.put("upload_type", "image")
            queryInfo.put("upload_list", uploadList)
        }
        data.ext?.let { queryInfo.put("ext", it) }
        val map = mutableMapOf<String, Any?>(
            "query" to data.content,
            "query_info" to queryInfo,
            "entry" to (source?.from ?: "ai_studio_dispatcher"),
            "open_window_sync" to "1",
        )
        val url = DeeplinkRouter.getInstance().buildUrl("native", "ai_chat", "home", map.toMap(), false, null)
        DeeplinkRouter.getInstance().handle(url)
    }
}
