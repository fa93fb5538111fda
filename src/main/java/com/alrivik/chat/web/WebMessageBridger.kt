/*
 * Bridges chat events between a web page and native listeners. It registers itself with the
 * notification center on construction, keeps only posted messages of one message type addressed to
 * its own page id, and fans each event out to every registered listener. Chat-change notifications
 * skip those checks. Outgoing messages are stamped with the page id and sent through the web view.
 */
package com.alrivik.chat.web

import com.alrivik.chat.trace.TraceLogger2
import com.ucweb.common.util.msg.NotificationDef
import logging.LogHelper
import notification.CloudDriveEventListener
import notification.NotificationCenter
import org.json.JSONObject

class WebMessageBridger(
    private val pageId: Int,
    private val logger: TraceLogger2?,
    private val webView: ChatWebView,
) : CloudDriveEventListener {

    /**
     * Insertion order sets dispatch order, and adding a listener twice has no effect.
     */
    private val listeners = LinkedHashSet<ChatEventListener>()

    // Message types logged through the general logger instead of the trace logger
    private val quietTypes = listOf(
        "chat_layout_change_progress",
    )

    init {
        NotificationCenter.getInstance().register(this)
    }

    override fun onMessage(type: Int, data: Any?) {
        if (type == NotificationDef.N_ON_RECEIVE_JS_POST_MESSAGE) {
            // A payload that is not a JSONObject is dropped silently.
            val msgContent = data as? JSONObject ?: return
            val newData = msgContent.optJSONObject("data")
            val msgType = newData?.optString("msg_type")
            val pageUuid = newData?.optString("page_uuid")
            if (msgType.isNullOrEmpty() || msgType != "H5EVT_Chat_Commuicate") return
            // The page id is compared as text, so pageId 7 only accepts page_uuid "7".
            if (pageUuid.isNullOrEmpty() || pageUuid != pageId.toString()) return
            // The event name and its payload sit one level deeper, at data.data.event and
            // data.data.data.
            val eventName = newData?.optJSONObject("data")?.optString("event")
            if (eventName.isNullOrEmpty()) return
            val eventData = newData?.optJSONObject("data")?.optJSONObject("data")
            logger?.debug(TAG, "onMessage: $eventName data=$eventData")
            dispatchEvent(eventName, eventData)
        } else if (type == NotificationDef.N_ON_RECEIVE_CHAT_MSG_CHANGE) {
            // Here the event and data sit at the top level, and there is no page id check.
            if (data is JSONObject) {
                val msgContent = data
                val eventData = msgContent.optJSONObject("data")
                val eventName = msgContent.optString("event")
                if (eventName.isNullOrEmpty()) return
                logger?.debug(TAG, "onMessage: $eventName data=$eventData")
                dispatchEvent(eventName, eventData)
            }
        }
    }

    private fun dispatchEvent(eventName: String, data: JSONObject?) {
        if (eventName.isNullOrEmpty()) return
        // Dispatch runs on a copy taken under the lock, so a listener can add or remove listeners
        // during its callback.
        val listenersCopy = synchronized(listeners) {
            ArrayList(listeners)
        }
        for (l in listenersCopy) {
            l.onEvent(ChatEvent2(eventName, data))
        }
    }

    fun addListener(listener: ChatEventListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ChatEventListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    fun sendMessage(message: ChatMessage) {
        // The page id is filled in only when the caller left it null or empty.
        if (message.pageUuid.isNullOrEmpty()) {
            message.pageUuid = pageId.toString()
        }
        if (message.type in quietTypes) {
            LogHelper.logger.log(TAG, "sendMessage : ${message.type} data=${message.data}")
        } else {
            logger?.debug(TAG, "sendMessage : ${message.type} data=${message.data}")
        }
        webView.sendEvent(
            "UCEVT_Chat_Communicate",
            data = message.json,
            extraId = message.extra,
        )
    }

    companion object {
        const val TAG = "WebMessageBridger"
    }
}
