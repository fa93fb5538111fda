/*
 * Builds the row data for a longer chat-history list and keeps it in step with login changes and
 * session updates. Session pages come from the session service. SingleSessionLoadCallback pairs
 * each session with one QA result, and buildChatHistoryItems turns those pairs into
 * ChatHistorySessionData rows sorted newest first, each with a short preview text drawn from the
 * response messages. Login, logout and certain session-update signals become LoginEvent values
 * sent on eventChannel from viewModelScope. Up to ten trimmed rows can be stored in KeyValueStore
 * and read back at cold start. The listeners registered at construction stay in place until
 * release() is called.
 */
package com.alrivik.chat_native.history.more

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.account2.AccountServiceImpl
import app.account2.LoginListener
import app.qa.BizKey
import app.chat.model.ChatMessage
import app.chat.model.QAListResult
import app.chat.model.ServiceHolder
import app.chat.model.SessionKey
import app.chat.model.SessionService
import app.chat.model.Session2
import app.chat.util.TimeLabelFormatter
import app.log.FallbackDelegatingLogger
import chat.bridge.ChatMoreHistoryOpenParams
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.bririlin.qc.api.QcObserver
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcUpdateService
import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.history.ChatHistorySessionData
import historyui.EmptyPlaceholderItem
import historylist.LoginEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import markdown.MarkdownTextConverter
import util.comparison.ComparisonUtil
import fv2.KeyValueStore

/**
 * Registers itself as a session listener and a login listener in init, so every instance needs a
 * matching release() call.
 */
class MoreChatHistoryListViewModel(  openParams: ChatMoreHistoryOpenParams,      private val context: Context,      val parentScope: CoroutineScope,      val lifecycleOwner: LifecycleOwner,) : QcObserver.SessionListener {

    /**
     * Derives a preview label for scan-style cards by walking extraJson down to multi_load[0]; any
     * exception, such as a missing key or bad JSON, falls back to the generic "[卡片消息]" label.
     */
    private fun buildScanCardText(message: ChatMessage): String {
        return try {
            val extraJson = message.extraJson
            if (extraJson != null) {
                val json = JSON.parseObject(extraJson)
                val multiLoad = json.getJSONArray("multi_load")
                if (multiLoad != null && multiLoad.size > 0) {
                    val firstElement = multiLoad.getJSONObject(0)
                    val type = firstElement.getString("type")
                    // Both branches match by substring, so any type containing these words is
                    // handled the same way as the exact value.
                    if (type.contains("scan_resource_generate")) {
                        val content = firstElement.getJSONObject("content")
                        if (content != null) {
                            val funcName = content.getString("func_name")
                            // An exact func_name match gives the image label; names containing
                            // "trans2" give the file label, with the file name appended when
                            // trans_info supplies one.
                            if ("handwriting_remover" == funcName) {
                                "[图片]"
                            } else if (funcName.contains("trans2")) {
                                val transInfo = content.getJSONObject("trans_info")
                                if (transInfo != null) {
                                    var fileName = transInfo.getString("file_name")
                                    if (fileName != null && fileName.isNotEmpty()) {
                                        "[文件] $fileName"
                                    } else {
                                        "[文件]"
                                    }
                                } else {
                                    "[文件]"
                                }
                            } else {
                                "[卡片消息]"
                            }
                        } else {
                            "[卡片消息]"
                        }
                    } else if (type.contains("shortcuts")) {
                        val content = firstElement.getJSONObject("content")
                        if (content != null) {
                            val shortcutList = content.getJSONArray("shortcut_list")
                            if (shortcutList != null && shortcutList.size > 0) {
                                val shortcut = shortcutList.getJSONObject(0)
                                val name = shortcut.getString("name")
                                // Only a first shortcut named "qr_code" whose first result has
                                // type "url" shows the decoded text, for example "[二维码] " followed
                                // by that result; other QR shapes show only "[二维码]".
                                if ("qr_code" == name) {
                                    val resourceInfos = content.getJSONArray("resource_infos")
                                    if (resourceInfos != null && resourceInfos.size > 0) {
                                        val resourceInfo = resourceInfos.getJSONObject(0)
                                        val results = resourceInfo.getJSONArray("results")
                                        if (results != null && results.size > 0) {
                                            val result = results.getJSONObject(0)
                                            val resultType = result.getString("type")
                                            if ("url" == resultType) {
                                                val url = result.getString("result")
                                                if (url != null && url.isNotEmpty()) {
                                                    "[二维码] $url"
                                                } else {
                                                    "[二维码]"
                                                }
                                            } else {
                                                "[二维码]"
                                            }
                                        } else {
                                            "[二维码]"
                                        }
                                    } else {
                                        "[二维码]"
                                    }
                                } else {
                                    "[卡片消息]"
                                }
                            } else {
                                "[卡片消息]"
                            }
                        } else {
                            "[卡片消息]"
                        }
                    } else {
                        "[卡片消息]"
                    }
                } else {
                    "[卡片消息]"
                }
            } else {
                "[卡片消息]"
            }
        } catch (e: Exception) {
            "[卡片消息]"
        }
    }

    /**
     * Limits a preview to maxLength characters plus an ellipsis. With maxLength 50, a 60-character
     * text becomes its first 50 characters followed by "...", 53 characters in all; null becomes
     * "".
     */
    private fun truncateContent(content: String?, maxLength: Int): String {
        return try {
            if (content.isNullOrEmpty()) {
                content ?: ""
            } else if (content.length <= maxLength) {
                content
            } else {
                content.substring(0, maxLength) + "..."
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.warn("MoreChatHistoryListViewModel", "Failed to substring chat content", e)
            content ?: ""
        }
    }


    /**
     * Forwards only the CompleteSignal and ClearUnreadState update tags as a SessionUpdateEvent;
     * all other tags are dropped.
     */
    override fun onSessionUpdate(id: QcUpdateService.SessionUpdateScene, biz: BizKey, sessions: List<Session2>) {
        if (id.tag == QcUpdateService.SessionUpdateTag.CompleteSignal || id.tag == QcUpdateService.SessionUpdateTag.ClearUnreadState) {
            viewModelScope.launch {
                eventChannel.send(LoginEvent.SessionUpdateEvent(id, sessions))
            }
        }
    }

    /**
     * Deletions produce no event from this class.
     */
    override fun onSessionDelete(scene: QcUpdateService.SessionUpdateScene,
                              biz: BizKey,
                              sessionIds: List<String>) {
    }

    override fun onSessionRefresh(scene: QcUpdateService.SessionUpdateScene) = Unit

    /**
     * Login and logout both send the same RefreshEvent, so whoever consumes the channel reloads
     * the list whenever the account changes.
     */
    private val loginListener = object : LoginListener {
        override fun onLogin() {
            FallbackDelegatingLogger.instance.info("ChatHistoryView", "onLogin, loadHistoryData...")
            viewModelScope.launch { eventChannel.send(LoginEvent.RefreshEvent) }
        }

        override fun onLogout() {
            FallbackDelegatingLogger.instance.info("ChatHistoryView", "onLogout, loadHistoryData...")
            viewModelScope.launch { eventChannel.send(LoginEvent.RefreshEvent) }
        }
    }

    /**
     * Receives session pages for the list. Replaced pages come from onSessionsLoaded and appended
     * pages come from onSessionsRefreshed; note that the two methods take success and hasMore in
     * different orders.
     */
    interface ChatHistoryListCallback {
        fun onSessionsReplaced(sessions: List<ChatHistorySingleSessionResult>, success: Boolean, hasMore: Boolean)
        fun onSessionsAppended(sessions: List<ChatHistorySingleSessionResult>, hasMore: Boolean, success: Boolean)
    }

    private val _historyDataLiveData = MutableLiveData<Any>()
   
    /**
     * The channel is created with no capacity, so each send suspends its launched coroutine until
     * a receiver takes the event.
     */
    val eventChannel = Channel<LoginEvent>()
    /**
     * Adding a fresh SupervisorJob replaces the parent's Job in the context. Cancelling
     * parentScope therefore does not stop this scope, and one failed child does not cancel its
     * siblings; only release() cancels it.
     */
    val viewModelScope = CoroutineScope(parentScope.coroutineContext + SupervisorJob() + Dispatchers.Main.immediate)

    init {
        AccountServiceImpl.instance.addLoginListener(loginListener)
        ServiceHolder.getService().getHostApi().addSessionListener(this)
    }

    /**
     * Removing both listeners before cancelling the scope stops callbacks from launching into a
     * scope that is already cancelled.
     */
    fun release() {
        AccountServiceImpl.instance.removeLoginListener(loginListener)
        ServiceHolder.getService().getHostApi().removeSessionListener(this)
        
        viewModelScope.cancel()
    }

    /**
     * Runs on Dispatchers.Default, off the main thread. An empty result becomes a single
     * EmptyPlaceholderItem, so the list always has at least one row.
     */
    suspend fun buildUiDataList(selectedId: String?, sessionList: List<ChatHistorySingleSessionResult>): List<Any> {
        return withContext(Dispatchers.Default) {
            val tempList = buildChatHistoryItems(selectedId, sessionList)
            if (tempList.isEmpty()) {
                listOf(EmptyPlaceholderItem())
            } else {
                tempList
            }
        }
    }

    /**
     * Builds a one-line preview from a QA response. The first MULTI_LOAD message returns at once,
     * and later messages are not examined. Otherwise, each recognised type overwrites the result,
     * so the last recognised message wins.
     */
    private fun contentText(list: List<ChatMessage>?): String {
        if (list.isNullOrEmpty()) return ""
        var result = ""
        
        list.forEach { message ->
            val mimeType = message.mimeType
            
            when (mimeType) {
                QcMimeType.MULTI_LOAD.type -> {
                    val multiLoadText = message.text ?: ""
                    val trimmedText = multiLoadText.trim()
                    
                    // Only text shaped like "[(…)]" that does not mention deep_think is treated as
                    // a list of card elements; any other MULTI_LOAD text is returned unchanged as
                    // the preview.
                    if (trimmedText.startsWith("[(") && !trimmedText.contains("deep_think")) {
                        if (trimmedText.startsWith("[(") && trimmedText.endsWith(")]")) {
                            // Strips the outer "[(" and ")]" and splits on "),(". For example,
                            // "[(image_1),(x)]" gives the elements "image_1" and "x".
                            val innerContent = multiLoadText.substring(2, multiLoadText.length - 2)
                            
                            val elements = mutableListOf<String>()
                            val splitPattern = Regex("\\),\\(")
                            
                            if (innerContent.contains("),(")) {
                                val parts = innerContent.split(splitPattern)
                                val cleanedParts = parts.map { part ->
                                    val trimmed = part.trim()
                                    trimmed
                                }
                                elements.addAll(cleanedParts)
                            } else if (innerContent.isNotBlank()) {
                                elements.add(innerContent)
                            }
                            
                            // Elements are checked in order and the first match decides. An
                            // image-like word returns the image label, and a scan or QR card type
                            // is delegated to buildScanCardText.
                            for (element in elements) {
                                if (element.contains("image", ignoreCase = true) || 
                                    element.contains("picture", ignoreCase = true) || 
                                    element.contains("avatar", ignoreCase = true)) {
                                    return "[图片]"
                                } else if (element.contains(ChatCardDef.ScanResource.type)) {
                                    return buildScanCardText(message)
                                } else if (element.contains(ChatCardDef.ScanQRCode.type)) {
                                    return buildScanCardText(message)
                                }
                            }
                            
                            // This is reached when no element matches, and it gives the generic
                            // card label.
                            return "[卡片消息]"
                        } else {
                            return multiLoadText
                        }
                    } else {
                        return multiLoadText
                    }
                }
                // Plain text is used as is here; markdown is stripped later in
                // buildChatHistoryItems.
                QcMimeType.TEXT.type -> {
                    result = message.text ?: ""
                }
                QcMimeType.IMAGE.type -> {
                    val json = message.extraJson
                    // A func_name in extraJson marks the media as a processed file; null or
                    // unparsable JSON yields null and keeps the media label.
                    val funcName = runCatching { JSON.parseObject(json)?.getString("func_name") }.getOrNull()
                    result = if (TextUtils.isEmpty(funcName)) "[图片]" else "[文件]"
                }
                QcMimeType.VIDEO.type -> {
                    val json = message.extraJson
                    val funcName = runCatching { JSON.parseObject(json)?.getString("func_name") }.getOrNull()
                    result = if (TextUtils.isEmpty(funcName)) "[视频]" else "[文件]"
                }
                QcMimeType.DOC.type,
                QcMimeType.FILE.type -> {
                    result = "[文件]"
                }
                else -> {
                }
            }
        }
        // Unknown mime types leave result empty, so a response made up only of them shows the
        // generic card label.
        return if (result.isEmpty()) "[卡片消息]" else result
    }

    /**
     * Turns session and QA pairs into ChatHistorySessionData rows marked selected when their
     * sessionId equals selectedId. Sessions without lastReqTimestamp are skipped, and the returned
     * list may be empty.
     */
    fun buildChatHistoryItems(selectedId: String?, sessions: List<ChatHistorySingleSessionResult>): MutableList<Any> {
        val idToChatHistorySessionDataMap = ArrayList<Any>()
        // Sorted by lastReqTimestamp in descending order; timestamps 100, 300 and 200 come out as
        // 300, 200, 100.
        val elementList = sessions.sortedWith(SessionTimeComparator())
        for (element in elementList) {
            val title =   element.session.title ?:  "新对话"
            val time = element.session.lastReqTimestamp ?: continue
            val singleQa = element.singleQa
            val responseMessages = singleQa.data?.getOrNull(0)?.responseMessages
            val rawContent = contentText(responseMessages)
            var contentText = rawContent

            contentText = MarkdownTextConverter.stripMarkdown(contentText, null)

            // Other biz types drop card markers, headings and runs of blank lines
            if (element.session.bizId != BizType.DEFAULT.id) {
                contentText = contentText.replace(Regex("Agent_RaPassCard\\(.*?\\)"), "")
                contentText = contentText.replace(Regex("#+"), "")
                // Blocks of three or more line breaks are removed completely rather than
                // collapsed, so "a\n\n\nb" becomes "ab".
                contentText = contentText.replace(Regex("\n\\s*\n\\s*\n+"), "").trim()
            }

            contentText = contentText.trim()
            // Stripping can leave nothing, for example when the preview was only a card marker, so
            // the generic label keeps the row from being blank.
            if (contentText.isEmpty()) {
                contentText = "[卡片消息]"
            }
            
            // Each row gets a formatter built from the current time, so day labels are relative to
            // the moment the list is built.
            val timeFormatter = TimeLabelFormatter(System.currentTimeMillis())
            val dayTime = timeFormatter.formatDayLabels(listOf(time))[0]
            val sessionId = element.session.sessionId
            val unreadCount = element.session.unreadCount ?: 0L
            val isSelected = sessionId == selectedId
            idToChatHistorySessionDataMap.add(
                ChatHistorySessionData(
                    title,
                    sessionId,
                    isSelected,
                    unreadCount,
                    contentText,
                    dayTime,
                    element.session
                )
            )
        }
        return idToChatHistorySessionDataMap
    }

    /**
     * Passes the arguments as (other, element) to give newest-first order.
     */
    class SessionTimeComparator : Comparator<ChatHistorySingleSessionResult> {
        override fun compare(element: ChatHistorySingleSessionResult, other: ChatHistorySingleSessionResult): Int {
            return ComparisonUtil.compareNullable(other.session.lastReqTimestamp, element.session.lastReqTimestamp)
        }
    }

    /**
     * Pairs a session with the QA query result used for its preview.
     */
    data class ChatHistorySingleSessionResult(
        val session: Session2,
        val singleQa: QAListResult
    )


    /**
     * Hands the query to the session service; results reach the callback through
     * SingleSessionLoadCallback.
     */
    fun loadSessions(selectedId: String?, startTime: Int, desc: Boolean, callback: ChatHistoryListCallback) {
        ServiceHolder.getService().getSessionService().querySessionsLegacy(selectedId, startTime, desc, true, SingleSessionLoadCallback(callback))
    }

    /**
     * Reads the cached rows and keeps only entries that have both a sessionId and a title. On any
     * parse error, the stored value is reset to "[]" so the same bad data is not read again.
     */
    fun loadColdStartHistory(): List<ChatHistorySessionData> {
        val startTime = System.currentTimeMillis()
        return try {
            val coldStartHistory = KeyValueStore.getString("cold_start_history_list", "[]")!!
            // A missing key defaults to "[]", which returns an empty list without parsing.
            if (coldStartHistory.isNotEmpty() && coldStartHistory != "[]") {
                val typeRef = ColdStartHistoryTypeReference()
                val sessionList = JSON.parseObject<List<ChatHistorySessionData?>?>(coldStartHistory, typeRef.type)

                if (sessionList != null) {
                    val validSessions = mutableListOf<ChatHistorySessionData>()

                    for (session in sessionList) {
                        if (session != null &&
                            !session.sessionId.isNullOrEmpty() && !session.title.isNullOrEmpty()) {
                            validSessions.add(session)
                        }
                    }

                    val endTime = System.currentTimeMillis()
                    val costTime = endTime - startTime
                    FallbackDelegatingLogger.instance.info("MoreChatHistoryListViewModel", "loadColdStartHistoryData: success, size: ${validSessions.size}, cost: ${costTime}ms")

                    validSessions
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            val endTime = System.currentTimeMillis()
            val costTime = endTime - startTime
            FallbackDelegatingLogger.instance.error("MoreChatHistoryListViewModel", "Failed to load cold start history data, cost: ${costTime}ms", e)

            // The reset has its own try so that a storage failure here does not escape
            // loadColdStartHistory.
            try {
                KeyValueStore.putString("cold_start_history_list", "[]")
            } catch (clearException: Exception) {
                FallbackDelegatingLogger.instance.error("MoreChatHistoryListViewModel", "Failed to clear corrupted cold start history data", clearException)
            }

            emptyList()
        }
    }

    /**
     * Accepts mixed UI items and stores only ChatHistorySessionData rows, for example skipping an
     * EmptyPlaceholderItem.
     */
    fun saveColdStartHistory(dataList: List<Any>) {
        val startTime = System.currentTimeMillis()
        try {
            val chatHistorySessionList = dataList.filterIsInstance<ChatHistorySessionData>()

            // Each preview is cut to 50 characters, and originData is dropped so the full Session2
            // is not serialised into the stored JSON.
            val truncatedList = chatHistorySessionList.map { session ->
                session.copy(chatContent = truncateContent(session.chatContent, 50), originData = null)
            }

            // Only the first ten rows after filtering are written; with 25 rows, 10 are stored.
            val first10Sessions = truncatedList.take(10)
            KeyValueStore.putString("cold_start_history_list", JSON.toJSONString(first10Sessions))

            val endTime = System.currentTimeMillis()
            val costTime = endTime - startTime

            FallbackDelegatingLogger.instance.info("MoreChatHistoryListViewModel", "Saved cold start data, costTime: $costTime ms")

        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("MoreChatHistoryListViewModel", "Failed to save cold start history data", e)
        }
    }

    /**
     * Adapts session-query results into the list callback by attaching a single QA result to every
     * session in the page.
     */
    class SingleSessionLoadCallback(private val callback: ChatHistoryListCallback) : SessionService.SessionQueryCallback {
        override fun onSessionsLoaded(result: SessionService.SessionQueryResult) {
            val pageWithMessages = mutableListOf<ChatHistorySingleSessionResult>()
            result.sessions.forEach { session ->
                val bizId = session.bizId ?: ""
                // Runs once per session, one after another, on whatever thread delivers the query
                // result. A null bizId is passed as "".
                val singleQA = ServiceHolder.getService().getQaService().querySingleQa(SessionKey(bizId, session.sessionId, null), 1)
                pageWithMessages.add(ChatHistorySingleSessionResult(session, singleQA))
            }
            // Loaded results replace the list.
            callback.onSessionsReplaced(pageWithMessages, result.success, result.hasMore)
        }

        override fun onSessionsRefreshed(result: SessionService.SessionQueryResult) {
            val pageWithMessages = mutableListOf<ChatHistorySingleSessionResult>()
            result.sessions.forEach { session ->
                val bizId = session.bizId ?: ""
                val singleQA = ServiceHolder.getService().getQaService().querySingleQa(SessionKey(bizId, session.sessionId, null), 1)
                pageWithMessages.add(ChatHistorySingleSessionResult(session, singleQA))
            }
            // Refreshed results are appended to the list, with hasMore passed before success to
            // match the callback's order.
            callback.onSessionsAppended(pageWithMessages, result.hasMore, result.success)
        }
    }

    /**
     * Provides the generic list type that fastjson needs to deserialise the cached rows as
     * ChatHistorySessionData.
     */
    private class ColdStartHistoryTypeReference : TypeReference<List<ChatHistorySessionData>>()
}
