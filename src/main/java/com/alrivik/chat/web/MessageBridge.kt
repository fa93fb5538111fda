package com.alrivik.chat.web

import com.alrivik.chat.trace.TraceLogger3
import com.ucweb.common.util.msg.NotificationDef
import notification.CloudDriveEventListener
import notification.NotificationCenter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The message channel between the native chat window and its page. Page messages arrive as
 * notifications (N_ON_RECEIVE_JS_POST_MESSAGE, addressed to this page by page_uuid); they go to the
 * registered listeners as [BridgeMessage]s. Native events go to the page through the web control
 * when it can take them ([EventSender]).
 */
class MessageBridge(
    private val pageId: Int,
    private val logger: TraceLogger3?,
    private val webControl: Any?,
) : CloudDriveEventListener {

    /** What can hand an event to the page. */
    interface EventSender {
        fun sendEvent(event: String, data: JSONObject)
    }

    private val listeners = CopyOnWriteArrayList<BridgeMessageListener>()

    init {
        NotificationCenter.getInstance().register(this)
    }

    override fun onMessage(type: Int, data: Any?) {
        if (type != NotificationDef.N_ON_RECEIVE_JS_POST_MESSAGE) return
        val content = (data as? JSONObject)?.optJSONObject("data") ?: return
        if (content.optString("page_uuid") != pageId.toString()) return
        val body = content.optJSONObject("data") ?: return
        val name = body.optString("event")
        if (name.isEmpty()) return
        dispatch(BridgeMessage(name, body.optJSONObject("data")))
    }

    /** Hands a page message to every listener, in the order they registered. */
    fun dispatch(message: BridgeMessage) {
        logger?.d(TAG, "receive ${message.name}")
        for (l in listeners) l.onBridgeMessage(message)
    }

    fun register(listener: BridgeMessageListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: BridgeMessageListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: BridgeMessageListener) = register(listener)

    fun removeListener(listener: BridgeMessageListener) = unregister(listener)

    /** Sends the event to the page; the page learns which page it is for by page_uuid. */
    fun send(event: BridgeEvent) {
        val json = event.toJson().apply { put("page_uuid", pageId.toString()) }
        val sender = webControl as? EventSender
        if (sender == null) {
            logger?.e(TAG, "no page to send ${event.name} to")
            return
        }
        logger?.d(TAG, "send ${event.name}")
        sender.sendEvent(EVENT_NAME, json)
    }

    fun sendEvent(event: BridgeEvent) = send(event)

    companion object {
        const val TAG = "MessageBridge"
        const val EVENT_NAME = "UCEVT_Chat_Communicate"
    }
}
