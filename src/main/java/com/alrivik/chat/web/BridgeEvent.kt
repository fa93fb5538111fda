package com.alrivik.chat.web

import org.json.JSONObject

/** An event the native side sends to the chat page: its name and its data. */
class BridgeEvent(val name: String, val data: JSONObject?) {

    /** The event as the page receives it: {event, data}. */
    fun toJson(): JSONObject = JSONObject().apply {
        put("event", name)
        put("data", data ?: JSONObject())
    }
}
