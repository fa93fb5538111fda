package app.ui

import android.net.Uri
import app.chat.config.AiChatConfig
import com.alrivik.chat.web.BridgeMessageListener
import app.bridge2.AiOfficeManagerProvider
import com.alrivik.feature.webwindow.nezha.plugin.T0InjectJsPlugin
import com.bririlin.qc.service.QcServiceLocator
import org.json.JSONArray
import org.json.JSONObject

/**
 * The scripts a chat web page gets before it loads (ContentWebVModel injects them as T0 JS).
 */
object AiTrackProcessor {

    /** The T0 inject script of the page [url]; empty when the page gets none. */
    @JvmStatic
    fun buildInjectJs(url: String): String = T0InjectJsPlugin.buildT0InjectJs(url) ?: ""

    /**
     * The title bar's track button ([source] is the title bar that asked): opens the AI track page
     * (AiChatConfig.getAiTrackDetailUrl) for the chat page [pageUrl] of the biz [appId], with the
     * page's session id as the history list opens it. Nothing opens while no track page is set.
     */
    @JvmStatic
    fun track(pageUrl: String?, appId: String?, source: BridgeMessageListener) {
        val url = AiChatConfig.getAiTrackDetailUrl()
        if (url.isEmpty()) return
        val builder = Uri.parse(url).buildUpon()
        pageUrl?.let { Uri.parse(it).getQueryParameter("session_id") }?.takeIf { it.isNotEmpty() }?.let {
            builder.appendQueryParameter("session_id", it)
        }
        appId?.takeIf { it.isNotEmpty() }?.let { builder.appendQueryParameter("biz_id", it) }
        AiOfficeManagerProvider.get().openUrl(builder.build().toString())
    }

    /**
     * A chat page's track subscription (JS API chat.aiTrackSubscribe): sends the operation "type"
     * for the topic "topic_id" (met at the event "event_id") through the track service's
     * subscription request, under the track biz (as AiChatConfig's track page).
     */
    @JvmStatic
    fun subscribe(event: Map<String, Any>) {
        val message = JSONObject().put("event_id", event["event_id"])
            .put("target_topic_info", JSONObject().put("topic_id", event["topic_id"]))
        QcServiceLocator.getAiTrackService().loadAiTrackList(
            mapOf(
                "request_type" to event["type"].toString(),
                "biz_id" to "ai_track",
                "messages" to JSONArray().put(message).toString(),
            ),
            null,
        )
    }
}
