package tracking

import app.chat.element.QcQABean
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.bririlin.qc.api.QcMimeType

/**
 * Stats of the AI office and writer cards in a chat (read, edit, look and the other card actions),
 * and the values that describe where a writing request came from. Every event goes out as one
 * custom stat of the ai chat page, as [ChatToolTracker] sends its switches; parameters without a
 * value are left out.
 *
 * The request's origin is kept in its biz data: [getOriginEntrance] gives the "origin_entrance"
 * written there when the question is sent, and [getEntrance] reads it back from the stored record.
 */
object AiOfficeTracker {

    private const val PAGE = "page_clouddrive_ai_chat"
    private const val SPM = "ai_chat.card.ai_office"

    /**
     * One card event. Cards fill the fields they know: the action (or [eventName]), the request
     * and session, the card type ([pageType] / [materialType]), the scene, the card's unique code
     * ("<requestId>-<type>", also as [materialId]), its result or title, content type and the
     * request's supplement; [trackParams] adds the request's own parameters.
     */
    class Listener(
        val action: String? = null,
        val requestId: String? = null,
        val sessionId: String? = null,
        val pageType: String? = null,
        val scene: String? = null,
        val pageUniqueCode: String? = null,
        val resultId: String? = null,
        val conType: Int? = null,
        val conversationType: String? = null,
        val sceneType: String? = null,
        val sid: String? = null,
        val eventName: String? = null,
        val materialType: String? = null,
        val title: String? = null,
        val generateSource: String? = null,
        val materialId: String? = null,
        val artStyle: String? = null,
        val scope: String? = null,
        val content: String? = null,
        val multiLoad: MessageMultiLoad? = null,
        val trackParams: Map<String, String>? = null,
        val load: MessageMultiLoad? = null,
    ) {
        internal fun eventId(): String = eventName ?: action ?: ""

        internal fun params(): Map<String, String?> {
            val params = LinkedHashMap<String, String?>()
            trackParams?.let { params.putAll(it) }
            params["action"] = action
            params["request_id"] = requestId
            params["session_id"] = sessionId ?: sid
            params["page_type"] = pageType ?: materialType
            params["scene"] = scene
            params["page_unique_code"] = pageUniqueCode ?: materialId
            params["result_id"] = resultId
            params["con_type"] = conType?.toString()
            params["conversation_type"] = conversationType
            params["scene_type"] = sceneType
            params["title"] = title
            params["generate_source"] = generateSource
            params["art_style"] = artStyle
            params["scope"] = scope
            params["content_length"] = content?.length?.toString()
            params["card_id"] = (multiLoad ?: load)?.sourceSeq
            return params
        }
    }

    /** A click on a long-text writer card, with where its request came from. */
    class ClickEvent(
        val action: String,
        val requestId: String?,
        val sessionId: String?,
        val cardType: String?,
        val entrance: String?,
        val pageUniqueCode: String?,
        val subEntrance: String?,
        val conType: Int?,
        val messageId: String?,
        val scene: String?,
        val queryId: String?,
    ) {
        internal fun params(): Map<String, String?> = linkedMapOf(
            "action" to action,
            "request_id" to requestId,
            "session_id" to sessionId,
            "page_type" to cardType,
            "entrance" to entrance,
            "page_unique_code" to pageUniqueCode,
            "sub_entrance" to subEntrance,
            "con_type" to conType?.toString(),
            "message_id" to messageId,
            "scene" to scene,
            "query_id" to queryId,
        )
    }

    fun track(listener: Listener) = send(listener.eventId(), listener.params())

    /** The same as [track]. */
    fun report(listener: Listener) = track(listener)

    /** The same as [track]. */
    fun trackEvent(listener: Listener) = track(listener)

    fun track(event: ClickEvent) = send(event.action, event.params())

    private fun send(eventId: String, params: Map<String, String?>) {
        val args = HashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) args[key] = value
        }
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, eventId, null, null, SPM, args)
    }

    /**
     * The origin written into a question's biz data when it is sent: [from] (where the chat was
     * entered), followed by the tool [scene] for a non-standard chat; [resend] marks a question
     * sent again from an earlier answer.
     */
    @JvmStatic
    fun getOriginEntrance(resend: Boolean, standard: Boolean, scene: String?, from: String): String {
        val base = if (!standard && !scene.isNullOrEmpty()) "$from-$scene" else from
        return if (resend) "$base-resend" else base
    }

    /** The origin stored in the record's biz data, or the chat entry when there is none. */
    @JvmStatic
    fun getEntrance(bean: QcQABean?): String? =
        bizDataString(bean?.bizData, "origin_entrance") ?: bean?.chatEntry

    /** Where in the app the request was sent from. */
    @JvmStatic
    fun getSubEntrance(bean: QcQABean?): String? = bean?.requestFrom

    @JvmStatic
    fun getScene(bean: QcQABean?): String? = bean?.scene

    fun sceneOf(bean: QcQABean?): String? = getScene(bean)

    /** The scene named in a request's biz data JSON ("scene"), or "" without one. */
    fun buildSceneKey(bizData: String?): String = bizDataString(bizData, "scene") ?: ""

    /** The request's question text, which titles the material generated for it. */
    fun resolveTitle(bean: QcQABean?): String? =
        bean?.requestMessages?.firstOrNull { it.mimeType == QcMimeType.TEXT.type }?.content

    fun resolveSource(bean: QcQABean?): String? = getEntrance(bean)

    /** The art style the request asked for, from its biz data JSON ("art_style"). */
    fun resolveArtStyle(bean: QcQABean?): String? = bizDataString(bean?.bizData, "art_style")

    /** The scope of the request: its scene and sub scene, "scene/subScene". */
    fun buildScope(bean: QcQABean?): String? {
        bean ?: return null
        return listOfNotNull(bean.scene, bean.subScene).joinToString("/").ifEmpty { null }
    }

    /** The request's own parameters sent with every card event. */
    fun buildTrackParams(bean: QcQABean?): Map<String, String> {
        val params = HashMap<String, String>()
        bean ?: return params
        params["session_id"] = bean.sessionId
        params["request_id"] = bean.requestId
        bean.scene?.let { params["req_scene"] = it }
        bean.subScene?.let { params["req_sub_scene"] = it }
        bean.chatEntry?.let { params["chat_entry"] = it }
        getEntrance(bean)?.let { params["entrance"] = it }
        return params
    }

    private fun bizDataString(bizData: String?, key: String): String? {
        if (bizData.isNullOrEmpty()) return null
        return try {
            (JSON.parse(bizData) as? JSONObject)?.getString(key)?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
