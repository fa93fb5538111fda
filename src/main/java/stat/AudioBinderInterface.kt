package stat

import com.alrivik.business.stat.StatAgent
import com.alrivik.chat_native.ChatContext
import spm.ParamBuilder

/**
 * Statistics of the AI tracking card in a chat: loading shown, loading left, error and content
 * shown. Every event carries the card code, the chat's entry source, scene and session id.
 */
class AudioBinderInterface(private val chatContext: ChatContext) {

    fun statLoading(cardCode: String, entrySource: String) {
        send("ai_track_loading_show", "loading", cardCode, entrySource, emptyMap())
    }

    /** [duration] is the time in ms since loading was shown, "0" when unknown. */
    fun statLoadingExit(cardCode: String, duration: String, entrySource: String) {
        send("ai_track_loading_exit", "loading", cardCode, entrySource, mapOf("duration" to duration))
    }

    fun statError(cardCode: String, message: String, entrySource: String) {
        send("ai_track_error_show", "error", cardCode, entrySource, mapOf("message" to message))
    }

    /**
     * [duration] is the loading time in ms ("0" without a loading phase), [isNet] "1" when the
     * content came from a request of the latest question, [action] the tab shown ("find" or
     * "tracking").
     */
    fun statContentShow(cardCode: String, duration: String, isNet: String, action: String, entrySource: String) {
        send(
            "ai_track_content_show", "content", cardCode, entrySource,
            mapOf("duration" to duration, "is_net" to isNet, "action" to action)
        )
    }

    private fun send(eventId: String, position: String, cardCode: String, entrySource: String, extra: Map<String, String>) {
        val params = HashMap<String, String>()
        params["card_code"] = cardCode
        params["entry_source"] = entrySource
        params["scene"] = chatContext.scene
        params["session_id"] = chatContext.sessionId
        params.putAll(extra)
        StatAgent.customEvent(
            StatEvent.of(PAGE, eventId, ParamBuilder.build("SPM_A_PLACEHOLDER", "ai_chat", "ai_track", position)),
            params
        )
    }

    private companion object {
        const val PAGE = "page_ai_chat"
    }
}
