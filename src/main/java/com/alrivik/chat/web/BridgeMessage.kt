package com.alrivik.chat.web

import org.json.JSONObject

/** A message the chat page sent to the native side: its name (also its type) and its data. */
class BridgeMessage(val name: String, val data: JSONObject?) {

    val type: String get() = name

    /** The message as the page sent it: {event, data}. */
    fun getJson(): JSONObject = JSONObject().apply {
        put("event", name)
        put("data", data ?: JSONObject())
    }
}
