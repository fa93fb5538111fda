/*
 * Turns chat messages and UI actions into statistics events for the chat screen. The collect, get
 * and find methods parse each message's content as JSON and reduce the whole list to one report
 * string. The report methods build a StatEvent from the ChatContext, add params from
 * buildBaseParams, and hand both to ControlEventHub.listener. Async cards follow their own
 * lifecycle keyed by request id: onAsyncCardStart records a start time, attach and detach toggle
 * whether the card counts, onAsyncCardEnd drops it, and reportAsyncCardsOnExit reports the time
 * elapsed for each card still attached. Because this is a singleton object, the asyncCards map and
 * cache are shared by every caller.
 */
package app.chat.report

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.chat.model.ChatMessage
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import org.json.JSONException
import org.json.JSONObject

object ChatCommonReporter {
    private const val TAG = "ChatCommonReporter"
    /**
     * Event type that every click report here passes to onClick; display reports go through
     * onPageExpose and do not use it.
     */
    private const val CLICK_TYPE = 2101

    /**
     * Describes one in-flight async card. startTime holds a System.currentTimeMillis value that is
     * later subtracted to get the duration. attached starts true, so a card counts until
     * onAsyncCardDetach clears the flag.
     */
    data class AsyncCardReportInfo(private val reqId: String, val cardType: String, val startTime: Long) {

        var attached = true
    }

    /**
     * Maps card type strings found in multi_load entries to the scene names that
     * collectMultiLoadTypes emits. Types missing from this map are dropped, and two types share
     * one scene, so the dedupe there collapses them into one entry.
     */
    private val cardTypeToScene = mapOf(
        ChatCardDef.CloudDriveAlbumDetail.type to "drive_alubm_search",
        ChatCardDef.CloudDriveMelvoNor.type to "relarionship",
        ChatCardDef.CloudDriveSearchAlbum.type to "drive_alubm_search",
        ChatCardDef.CloudDriveSearchResult.type to "drive_file_search",
        ChatCardDef.CloudDriveSearchVideo.type to "drive_video_search"
    )

    /**
     * Only this object can reassign it, though callers can read it; clearCache empties it in place
     * rather than replacing it.
     */
    var cache = mutableMapOf<String, MutableMap<String, String>>()
        private set
    /**
     * Keyed by request id. A second onAsyncCardStart for the same id replaces the entry and
     * restarts its timer.
     */
    private val asyncCards = mutableMapOf<String, AsyncCardReportInfo>()

    private fun Boolean.toFlag(): String {
        return if (this) "1" else "0"
    }

    /**
     * Gathers the distinct strings from each message's answer_type array in first-seen order and
     * joins them with semicolons. For example, contents with ["text","card"] and ["card","image"]
     * give "text;card;image". Messages with empty content, no array or invalid JSON are skipped,
     * and empty strings inside an array are ignored.
     */
    fun collectAnswerTypes(messages: List<ChatMessage>?): String {
        if (messages.isNullOrEmpty()) return ""
        val types = mutableListOf<CharSequence>()
        for (msg in messages) {
            val json = msg.content?.toString() ?: ""
            if (json.isEmpty()) continue
            try {
                val root = JSONObject(json)
                val arr = root.optJSONArray("answer_type") ?: continue
                for (i in 0 until arr.length()) {
                    val t = arr.optString(i, "")
                    if (t.isNotEmpty() && !types.contains(t)) {
                        types += t
                    }
                }
            } catch (_: JSONException) {
            }
        }
        return types.joinToString(";")
    }

    /**
     * Works like collectAnswerTypes, but it reads the type field of each object in multi_load and
     * emits the mapped scene instead of the type. Results are deduped in first-seen order, so two
     * entries whose types both map to drive_alubm_search give that scene once. Entries that are
     * not objects yield an empty type, which has no scene and is skipped.
     */
    fun collectMultiLoadTypes(messages: List<ChatMessage>?): String {
        if (messages.isNullOrEmpty()) return ""
        val types = mutableListOf<String>()
        for (msg in messages) {
            val json = msg.content?.toString() ?: ""
            // 如果 json 为空 或者 JSONObject(json)?.optJSONArray("multi_load") 为空 都返回空列表
            val loads: List<String> = if (json.isEmpty()) {
                listOf()
            } else {
                try {
                    val original = JSONObject(json).optJSONArray("multi_load")
                    if (original == null || original.length() == 0) {
                        listOf<String>()
                    } else {
                        buildList {
                            for (i in 0 until original.length()) {
                                val type = original.optJSONObject(i)?.optString("type") ?: ""
                                val scene = cardTypeToScene[type]
                                if (!scene.isNullOrEmpty()) {
                                    add(scene)
                                }
                            }
                        }
                    }
                } catch (_: JSONException) {
                    listOf()
                }
            }
            for (t in loads) {
                if (t !in types) {
                    types += t
                }
            }
        }
        return types.joinToString(";")
    }

    /**
     * Returns the is_network value of the first message whose JSON has that key, as a string; for
     * example, {"is_network":1} gives "1". A value that optInt cannot read as an int becomes "0".
     * Later messages are ignored once the key is found, and "" means no message had the key.
     */
    fun getNetworkFlag(messages: List<ChatMessage>?): String {
        if (messages.isNullOrEmpty()) return ""
        // 从前往后遍历，找到第一个含有 is_network 字段的 JSON 字符串
        for (msg in messages) {
            val json = msg.content?.toString() ?: ""
            if (json.isEmpty()) continue
            try {
                val root = JSONObject(json)
                if (root.has("is_network")) {
                    return root.optInt("is_network", 0).toString()
                }
            } catch (_: JSONException) {
            }
        }
        return ""
    }

    /**
     * Only messages whose event is "signal/post" are considered, and the first one normally
     * decides the result. If its content fails to parse, the loop moves on to the next signal/post
     * message. Empty content returns "" at once without checking later messages, and a missing
     * scene also gives "".
     */
    fun findSignalPostScene(messages: List<ChatMessage>?): String {
        if (messages.isNullOrEmpty()) return ""
        // 直接从前往后遍历，找到第一个的 scene 字段
        for (msg in messages) {
            if (msg.event == "signal/post") {
                return try {
                    if (msg.content.isNullOrEmpty()) "" else JSONObject(msg.content).optString("scene", "")
                } catch (_: Exception) {
                    continue
                }
            }
        }
        return ""
    }

    /**
     * Does nothing for an id that was never started or has already ended, so attach and detach
     * events cannot create entries.
     */
    fun onAsyncCardAttach(reqId: String) {
        ULog.d(TAG, "onAsyncCardAttach, reqId: $reqId")
        asyncCards[reqId]?.apply {
            attached = true
        }
    }

    fun onAsyncCardDetach(reqId: String) {
        ULog.d(TAG, "onAsyncCardDetach, reqId: $reqId")
        asyncCards[reqId]?.apply {
            attached = false
        }
    }

    /**
     * Removes the card so a later exit report does not count it.
     */
    fun onAsyncCardEnd(reqId: String) {
        ULog.d(TAG, "onAsyncCardEnd, reqId: $reqId")
        asyncCards.remove(reqId)
    }

    fun onAsyncCardStart(reqId: String, cardType: String) {
        ULog.d(TAG, "onAsyncCardStart, reqId: $reqId, cardType: $cardType")
        asyncCards[reqId] = AsyncCardReportInfo(reqId, cardType, System.currentTimeMillis())
    }

    /**
     * Each report method follows one pattern. It builds a StatEvent from the window key, the event
     * name, a four-part string joined from entry type, biz key and two fixed segments, and the biz
     * scene. It then adds its extras to buildBaseParams; toFlag writes booleans as "1" or "0".
     */
    fun reportHistoryClick(context: ChatContext, isNewSession: Boolean) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "history_click",
            StrUtil.concat4(context.entryType, context.bizKey, "topbar", "history_button"),
            context.bizScene
        )
        val params = context.buildBaseParams().also {
            it["is_new_session"] = isNewSession.toFlag()
        }
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }

    fun clearCache() {
        cache.clear()
    }

    fun reportExitClick(context: ChatContext) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "chat_exit_click",
            StrUtil.concat4(context.entryType, context.bizKey, "topbar", "exit_button"),
            context.bizScene
        )
        val params = context.buildBaseParams()
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }

    fun reportMyDriveClick(context: ChatContext, on: Boolean) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "my_drive_click",
            StrUtil.concat4(context.entryType, context.bizKey, "mode", "drive"),
            context.bizScene
        )
        val params = context.buildBaseParams().apply {
            this["status"] = if (on) "on" else "off"
        }
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }

    fun reportNewChatClick(context: ChatContext, isNewSession: Boolean) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "new_chat_click",
            StrUtil.concat4(context.entryType, context.bizKey, "topbar", "new_chat_button"),
            context.bizScene
        )
        val params = context.buildBaseParams().also {
            it["is_new_session"] = isNewSession.toFlag()
        }
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }

    /**
     * Sends the click twice: once as share_panel_click through the hub, and once through
     * ChatShareReporter with null as its third argument.
     */
    fun reportSharePanelClick(context: ChatContext, reqIds: String, buttonText: String) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "share_panel_click",
            StrUtil.concat4(context.entryType, context.bizKey, "share_panel", "click"),
            context.bizScene
        )
        val params = context.buildBaseParams().apply {
            this["req_ids"] = reqIds
            this["button_text"] = buttonText
        }
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
        ChatShareReporter.reportShareClick(context, reqIds, null, buttonText)
    }

    /**
     * Display events go through onPageExpose instead of onClick, so no CLICK_TYPE is attached.
     */
    fun reportSharePanelShow(context: ChatContext, reqIds: String) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "share_panel_display",
            StrUtil.concat4(context.entryType, context.bizKey, "share_panel", "show"),
            context.bizScene
        )
        val params = context.buildBaseParams().apply {
            this["req_ids"] = reqIds
        }
        ControlEventHub.listener.onPageExpose(event, params)
    }

    fun reportThinkingClick(context: ChatContext, isNewSession: Boolean, on: Boolean) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "thinking_click",
            StrUtil.concat4(context.entryType, context.bizKey, "mode", "thinking"),
            context.bizScene
        )
        val params = context.buildBaseParams().apply {
            put("is_new_session", isNewSession.toFlag())
            this["status"] = if (on) "on" else "off"
        }
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }

    fun reportTtsClick(context: ChatContext, status: String) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "tts_click",
            StrUtil.concat4(context.entryType, context.bizKey, "topbar", "tts_button"),
            context.bizScene
        )
        val params = context.buildBaseParams().apply {
            this["status"] = status
        }
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }

    fun reportTtsShow(context: ChatContext, status: String) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "tts_display",
            StrUtil.concat4(context.entryType, context.bizKey, "topbar", "tts_button"),
            context.bizScene
        )
        val params = context.buildBaseParams().apply {
            this["status"] = status
        }
        ControlEventHub.listener.onPageExpose(event, params)
    }

    /**
     * For each tracked card that is still attached, reports the time from its start until now
     * through the context's resultCardReporter; detached cards are only logged. For example, a
     * card started at 1000 ms and still attached at exit at 4500 ms reports 3500.
     */
    fun reportAsyncCardsOnExit(chatContext: ChatContext) {
        ULog.d(TAG, "reportAsyncCardWhenChatExit, map: ${asyncCards.entries}")
        for ((reqId, info) in asyncCards) {
            if (info.attached) {
                ULog.d(TAG, "report, reqId: $reqId, cardType: ${info.cardType}")
                chatContext.resultCardReporter.reportAsyncCardDuration(
                    reqId,
                    info.cardType,
                    System.currentTimeMillis() - info.startTime
                )
            } else {
                ULog.d(TAG, "detach un report, reqId: $reqId, cardType: ${info.cardType}")
            }
        }
        // Clearing after the loop, not inside it, avoids changing the map while iterating it and
        // stops cards being reported on a later exit.
        asyncCards.clear()
    }

}
