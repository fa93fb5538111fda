/*
 * Keeps a home-screen group card and its conversation list in sync with the logged-in user's
 * chats. A login or refresh first shows the conversation cached in user prefs, then pulls card
 * data from the GroupCardView and up to five pages from CloudGroupService. Every source of
 * conversations, including JSON push events, goes through mergeConversations into
 * conversationsFlow. A collector on that flow picks the latest active conversation, stores it in
 * prefs and pushes it to the card. setGroupCardView must be called before loading, or the card
 * updates and the card-data step are skipped.
 */
package com.bririlin.kmp.kmp_clouddrive.group

import app.account2.AccountServiceImpl
import app.account2.LoginListener
import app.serialization.schema.ChatMessage
import app.serialization.schema.ChatMessage2
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.kmp_base.ContextUtil
import com.bririlin.kmp.kmp_clouddrive.base.model.util.CloudJSApi
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.share.service.CloudGroupService
import groupcard.GroupCardView
import app.drive.GroupIntent
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.AppLog
import app.sharing.UserScopedPrefs
import app.cache.Uri2

class GroupMainViewModel : LoginListener {
    /**
     * Lifecycle of a load: LOADING while fetching, LOADED after any completed response including
     * unsuccessful pages, ERROR when a fetch throws.
     */
    enum class LoadState {
        IDLE,
        LOADING,
        LOADED,
        ERROR
    }

    private val scope: CoroutineScope = ContextUtil.createScope()

    private var groupCardView: GroupCardView? = null
    /**
     * The conversation the card currently shows, set from prefs or from updateLastConversation;
     * the Detail intent opens a page only for this conversation.
     */
    private var cachedConversation: ChatMessage? = null
    private val loadStateFlowMutable: MutableStateFlow<LoadState> = MutableStateFlow(LoadState.IDLE)
    private val loadStateFlow: StateFlow<LoadState> = loadStateFlowMutable.asStateFlow()
    private val conversationsFlowMutable: MutableStateFlow<List<ChatMessage>> = MutableStateFlow(emptyList())
    val conversationsFlow: StateFlow<List<ChatMessage>> = conversationsFlowMutable.asStateFlow()
    private val hasMoreFlowMutable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val hasMoreFlow: StateFlow<Boolean> = hasMoreFlowMutable.asStateFlow()
    /**
     * Age window in days passed to findLatestConversation; the default of 7 is replaced in init by
     * the CMS value, which also defaults to 7.
     */
    private var activeDays: Int = 7

    init {
        loadStateFlowMutable.value = LoadState.IDLE
        hasMoreFlowMutable.value = false

        scope.launch {
            // drop(1) skips the StateFlow's initial empty list, so creating the view model does
            // not clear the prefs cache before any data arrives; every later distinct list
            // recomputes the card.
            conversationsFlow.drop(1).collect { conversations ->
                updateLastConversation(conversations)
            }
        }

        activeDays = CMSServiceUtil.getParamInt("cms_group_active_days_config", 7)
        // Registering here makes onLogin and onLogout drive loadData and clearing for the life of
        // this object.
        AccountServiceImpl.instance.addLoginListener(this)
    }

    /**
     * cleanData empties the list before merging, so stale conversations from the previous list
     * cannot survive the merge.
     */
    private fun loadData(cleanData: Boolean = false) {
        AppLog.info(
            "GroupMainViewModel",
            "start load data"
        )

        // Logged out: the card is cleared and nothing is read or fetched.
        if (!AccountServiceImpl.instance.isLoggedIn()) {
            groupCardView?.setGroup(null)
            return
        }
        // The cached conversation is decoded and shown right away, before any network work, so the
        // card is not blank while loading; a corrupt value is only logged.
        val cachedConversationJson =
            UserScopedPrefs.getUserString("current_conversation_model", "")
        AppLog.info(
            "GroupMainViewModel",
            "Loaded cachedConversationJson: $cachedConversationJson"
        )
        if (cachedConversationJson.isNotEmpty()) {
            try {
                val chatMessage = JsonCodec.json().decodeFromString(
                    ChatMessage.serializer(),
                    cachedConversationJson
                )
                cachedConversation = chatMessage
                val conversation = ConversationMapper.toConversationData(chatMessage)
                groupCardView?.setGroup(conversation)
            } catch (e: Exception) {
                AppLog.error(
                    "GroupMainViewModel",
                    "Failed to parse cached conversation data: ${e.message}"
                )
            }
        }

        scope.launch {
            loadStateFlowMutable.value = LoadState.LOADING
            hasMoreFlowMutable.value = false
            if (cleanData) {
                conversationsFlowMutable.value = emptyList()
            }

            try {
                // Suspends until the card view delivers its own conversation list; with no card
                // view it returns empty immediately.
                val newData = awaitCardData()
                if (newData.isNotEmpty()) {
                    newData.size
                    val currentConversations = conversationsFlowMutable.value
                    val mergedList = mergeConversations(currentConversations, newData)
                    conversationsFlowMutable.value = mergedList
                    // hasMore is set true here as a placeholder because the server pages fetched
                    // next decide the real value.
                    hasMoreFlowMutable.value = true
                    loadStateFlowMutable.value = LoadState.LOADED
                    updateSelfUnreadState()
                } else {
                    // An empty card result replaces the list with an empty one, even if
                    // conversations were already present.
                    conversationsFlowMutable.value = emptyList()
                    hasMoreFlowMutable.value = true
                    loadStateFlowMutable.value = LoadState.LOADED
                }
                // Server paging starts only after the card-data step, whether it returned data or
                // not, so server pages merge on top of card data.
                loopFetchConversationList(1)
            } catch (e: Exception) {
                loadStateFlowMutable.value = LoadState.ERROR
                conversationsFlowMutable.value = emptyList()
                // Any exception from the card step lands here and the server pages are not
                // fetched.
                hasMoreFlowMutable.value = true
            }
        }
    }

    /**
     * Fetches one page of up to 100 conversations and, if more exist, launches the next page with
     * the last item's maxMsgPos as the cursor. fetchTime counts pages from 1, so at most five
     * pages (500 conversations) are requested per load; each page runs in its own coroutine.
     */
    private fun loopFetchConversationList(fetchTime: Int, maxMsgPos: String? = null) {
        if (fetchTime > 5) {
            return
        }
        scope.launch {
            try {
                val conversationListResponse =
                    CloudGroupService.fetchConversationList(
                        pageSize = 100,
                        maxMsgPos = maxMsgPos,
                        fetchType = 1
                    )
                if (conversationListResponse.isSuccess) {
                    // A missing conversationList is treated as an empty, final page.
                    val hasMore = conversationListResponse.conversationList?.hasMore ?: false
                    val conversations = conversationListResponse.conversationList?.conversations
                        ?: emptyList<ChatMessage>()

                    val currentList = conversationsFlowMutable.value
                    val mergedList = mergeConversations(currentList, conversations)
                    conversationsFlowMutable.value = mergedList
                    hasMoreFlowMutable.value = hasMore
                    loadStateFlowMutable.value = LoadState.LOADED

                    // Only this page's conversations are sent to the card view, wrapped as a
                    // single-key map like {"list":[...]}, not the merged list.
                    val listJson = JsonCodec.json().encodeToString(
                        MapSerializer(
                            String.serializer(),
                            ListSerializer(
                                ChatMessage.serializer()
                            )
                        ),
                        mapOf("list" to conversations)
                    )
                    groupCardView?.handleGroupMessage(listJson)

                    // Paging also stops when the server reports more but returns an empty page,
                    // since there would be no cursor to continue from.
                    if (hasMore && conversations.isNotEmpty()) {
                        val nextMaxMsgPos = conversations.last().maxMsgPos
                        loopFetchConversationList(fetchTime + 1, nextMaxMsgPos)
                    }
                } else {
                    // An unsuccessful response stops paging without changing the list.
                    hasMoreFlowMutable.value = true
                    loadStateFlowMutable.value = LoadState.LOADED
                }
            } catch (e: Exception) {
                hasMoreFlowMutable.value = true
                loadStateFlowMutable.value = LoadState.ERROR
            }
        }
    }

    /**
     * Merges two lists into one with one entry per conversationId, self conversation
     * (conversationType 3) first and the rest sorted by sortTime descending. When an id appears in
     * both lists, the entry with the higher extra score wins; ties go to the new entry, which
     * takes over the old entry's readStatus. Example: old score 5.0 and new 3.0 keeps the old one,
     * old 5.0 and new 5.0 keeps the new one. Null lists count as empty.
     */
    private fun mergeConversations(
        currentList: List<ChatMessage>?,
        newList: List<ChatMessage>?
    ): List<ChatMessage> {
        val result = mutableListOf<ChatMessage>()
        // Keys are nullable, so all conversations with a null id collapse into one entry.
        val conversationMap = mutableMapOf<String?, ChatMessage>()

        var selfConversationData: ChatMessage? = null

        // 将当前列表中的会话存入map，其中conversationType=3的是自己的会话
        currentList?.forEach { conversation ->
            if (conversation.conversationType == 3) {
                // The current self conversation is held aside rather than mapped, so a current
                // list without a new self entry still keeps it and puts it first.
                selfConversationData = conversation
            } else {
                conversationMap[conversation.conversationId] = conversation
            }
        }

        // 遍历新列表，其中conversationType=3的是自己的会话
        newList?.forEach { conversation ->
            if (conversation.conversationType == 3) {
                // A new self conversation whose id differs from the held one is only logged; it
                // still falls through and is added by id below.
                if (selfConversationData == null || conversation.conversationId != selfConversationData!!.conversationId) {
                    AppLog.info(
                        "GroupMainViewModel",
                        "xyz:错误，本地发给自己conversationId与服务端不一致：${conversation.conversationId},${selfConversationData?.conversationId ?: ""}"
                    )
                } else {
                    // A matching self entry is put back in the map so the score comparison below
                    // can run against it.
                    conversationMap[selfConversationData!!.conversationId] =
                        selfConversationData!!
                }
            }
            // extra is dropped unless its code is one of the listed values; with extra gone, the
            // score counts as 0.0 in the comparison.
            if (conversation.extra?.code !in setOf(0, 30000, 30003, -1, 30005)) {
                conversation.extra = null
            }

            // 通过判断score来判断db中和新数据，最终保留score大的
            val existingConversation = conversationMap[conversation.conversationId]
            if (existingConversation != null) {
                val existingScore = existingConversation.extra?.score ?: 0.0
                if ((conversation.extra?.score ?: 0.0) < existingScore) {
                    return@forEach
                }
                // 新数据的score不小于db中的, 保留新数据, 并沿用db中的已读状态
                conversation.readStatus = existingConversation.readStatus
            }
            conversationMap[conversation.conversationId] = conversation
        }

        // 将去重后的会话列表转换成列表
        for ((_, value) in conversationMap) {
            result.add(value)
        }

        // 按照sortTime从大到小的顺序进行排列，但自己的会话须放在第一个
        if (result.isNotEmpty()) {
            // Only the first type-3 entry is pulled out for the front; it replaces the held self
            // conversation, and any further type-3 entries are sorted with the rest.
            val selfIndex = result.indexOfFirst { it.conversationType == 3 }
            if (selfIndex != -1) {
                selfConversationData = result[selfIndex]
                result.removeAt(selfIndex)
            }
        }

        // Descending: a sortTime of 200 is placed before 100.
        result.sortWith { a1, a2 -> a2.sortTime.compareTo(a1.sortTime) }

        if (selfConversationData != null) {
            // The self conversation is inserted after sorting so its sortTime never moves it from
            // index 0.
            result.add(0, selfConversationData!!)
        }

        return result
    }

    /**
     * Runs from the flow collector and also directly from several event handlers. It keeps the
     * card, cachedConversation and the prefs key consistent: either all hold the latest
     * conversation within activeDays, or all are cleared.
     */
    private fun updateLastConversation(conversations: List<ChatMessage>) {
        val lastConversationData = ConversationMapper.findLatestConversation(
            conversations,
            activeDays
        )

        AppLog.info(
            "GroupMainViewModel",
            "lastConversationData: $lastConversationData"
        )

        val userScopedPrefs = UserScopedPrefs
        if (lastConversationData != null) {
            cachedConversation = lastConversationData
            val cachedConversationData =
                ConversationMapper.toConversationData(lastConversationData)
            // An encoding failure is only logged; the card is still updated, so prefs may then
            // hold an older value.
            try {
                val jsonString =
                    JsonCodec.json().encodeToString(
                        ChatMessage.serializer(),
                        lastConversationData
                    )
                userScopedPrefs.putUserString("current_conversation_model", jsonString)
            } catch (e: Exception) {
                AppLog.error(
                    "GroupMainViewModel",
                    "Failed to cache conversation data: ${e.message}"
                )
            }
            groupCardView?.setGroup(cachedConversationData)
        } else {
            cachedConversation = null
            userScopedPrefs.putUserString("current_conversation_model", "")
            groupCardView?.setGroup(null)
        }
    }

    private fun updateSelfUnreadState() {
        scope.launch {
        }
    }

    override fun onLogin() {
        loadData()
    }

    override fun onLogout() {
        // The collector then recomputes the card from the empty list.
        conversationsFlowMutable.value = emptyList()
    }

    fun handleIntent(intent: GroupIntent) {
        when (intent) {
            is GroupIntent.Detail -> {
                val cached = cachedConversation
                // The intent's defaultPathName is compared against the cached conversationId; any
                // mismatch or no cached conversation ignores the tap.
                if (cached == null || cached.conversationId != intent.group.defaultPathName) return
                // Launched on a fresh scope from ContextUtil rather than this view model's scope.
                ContextUtil.createScope().launch {
                    CloudJSApi.openPageUrl(
                        buildGroupDetailUrl(
                            mapOf(
                                "qk_tech" to "flutter",
                                "qk_biz" to "cloud_disk",
                                "qk_module" to "/clouddrive/group/main",
                                "qk_params" to JsonUtils.toJsonString(
                                    mapOf(
                                        "params" to mapOf(
                                            "name" to cached.name,
                                            "conversation_id" to cached.conversationId,
                                            "conversation_type" to Tools.parseString(
                                                cached.conversationType
                                            ),
                                            "action" to "group_detail",
                                            "entryFrom" to "home"
                                        ),
                                        "statParams" to mapOf(
                                            "entry" to "homepage"
                                        ),
                                        "animated" to false,
                                        "window_mode" to mapOf(
                                            "anim_mode" to "noanim",
                                        ),
                                        "flutter_view_mode" to mapOf(
                                            "immerse" to true
                                        ),
                                    )
                                )
                            )
                        )
                    )
                }
            }

            is GroupIntent.Refresh -> {
                loadData()
            }

            is GroupIntent.Message -> {
                // A Message intent without data is ignored.
                val jsonData = intent.data ?: return

                // 解析 JSON 数据
                try {
                    // Expects an object whose "name" and "object" fields are both string
                    // primitives, the second holding the event payload as a JSON string or, for
                    // deleteGroup, a bare id. A non-primitive field throws and is caught below
                    // like a parse error.
                    val jsonObject = Json.parseToJsonElement(jsonData)
                        .jsonObject
                    val action = jsonObject["name"]?.jsonPrimitive?.content
                    val data = jsonObject["object"]?.jsonPrimitive?.content
                    if (action != null && data != null) {
                        handleGroupEvent(action, data)
                    }
                } catch (e: Exception) {
                    AppLog.error(
                        "GroupMainViewModel",
                        "Failed to parse JSON data: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * Called inside handleIntent's try, so exceptions from the synchronous branches are caught and
     * logged there; decode failures inside the launched branches happen in their coroutines,
     * outside that try.
     */
    private fun handleGroupEvent(action: String, data: String) {
        AppLog.info(
            "GroupMainViewModel",
            "handleGroupEvent type: $action, data: $data"
        )
        when (action) {
            "insertOrUpdateMessage" -> {
                scope.launch {
                    val message =
                        JsonCodec.json()
                            .decodeFromString(
                                ChatMessage2.serializer(),
                                data
                            )
                    val uid = AccountServiceImpl.instance.uid ?: ""
                    val currentList = conversationsFlowMutable.value
                    // The handler returns one updated conversation, or null for no change; the
                    // merge then applies the usual score and ordering rules to it.
                    val resultList = GroupEventHandler.insertMessageAction(currentList, message, uid, groupCardView)
                    if (resultList != null) {
                        // The merge reads the flow's value again rather than currentList, so a
                        // list change made while the handler ran is not overwritten.
                        conversationsFlowMutable.value = mergeConversations(conversationsFlowMutable.value, listOf(resultList))
                    }
                }
            }
            "leaveGroup" -> {
                // Only the conversationId is used from the decoded message; every conversation
                // with that id is removed.
                val message = JsonCodec.json().decodeFromString(ChatMessage2.serializer(), data)
                val newList = conversationsFlowMutable.value.filter { it.conversationId != message.conversationId }
                conversationsFlowMutable.value = newList
            }
            "deleteGroup" -> {
                // For this event the payload is the raw conversation id, not JSON.
                val conversationId = data
                val newList = conversationsFlowMutable.value.filter { it.conversationId != conversationId }
                conversationsFlowMutable.value = newList
            }
            "onDeleteMessage" -> {
                scope.launch {
                    val message =
                        JsonCodec.json()
                            .decodeFromString(
                                ChatMessage2.serializer(),
                                data
                            )
                    val uid = AccountServiceImpl.instance.uid ?: ""
                    val currentList = conversationsFlowMutable.value
                    val resultList = GroupEventHandler.deleteMessageAction(currentList, message, uid, groupCardView)
                    if (resultList != null) {
                        val mergedList = mergeConversations(conversationsFlowMutable.value, listOf(resultList))
                        conversationsFlowMutable.value = mergedList
                        // The direct call recomputes the card at once; the collector also runs for
                        // the new list.
                        updateLastConversation(mergedList)
                    }
                }
            }
            "onUpdateMessageInfo" -> {
                val currentList = conversationsFlowMutable.value
                // Unlike the other message events, this one passes the raw payload string to the
                // handler and runs synchronously.
                val resultList = GroupEventHandler.mergeServerMessage(currentList, data)
                if (resultList != null) {
                    val mergedList = mergeConversations(conversationsFlowMutable.value, listOf(resultList))
                    conversationsFlowMutable.value = mergedList
                    updateLastConversation(mergedList)
                }
            }
            "onRecallMessage" -> {
                scope.launch {
                    val message =
                        JsonCodec.json()
                            .decodeFromString(
                                ChatMessage2.serializer(),
                                data
                            )
                    val uid = AccountServiceImpl.instance.uid ?: ""
                    val currentList = conversationsFlowMutable.value
                    val resultList = GroupEventHandler.messageRecallAction(currentList, message, uid, groupCardView)
                    if (resultList != null) {
                        val mergedList = mergeConversations(conversationsFlowMutable.value, listOf(resultList))
                        conversationsFlowMutable.value = mergedList
                        updateLastConversation(mergedList)
                    }
                }
            }
        }
    }

    fun setGroupCardView(groupCardView: GroupCardView) {
        this.groupCardView = groupCardView
    }

    /**
     * Builds an https URL on a fixed host with one query parameter per entry, in the map's
     * iteration order; mapOf keeps insertion order. An empty map gives a URL with no query.
     */
    private fun buildGroupDetailUrl(queryProps: Map<String, String>): String {
        val urlBuilder = Uri2.UriBuilder()
        urlBuilder.setScheme("https")
        urlBuilder.setAuthority("www.portal.example")
        if (queryProps.isNotEmpty()) {
            for ((key, value) in queryProps) {
                urlBuilder.appendQueryParameter(key, value)
            }
        }
        return urlBuilder.build().toString()
    }

    /**
     * Suspends until ConversationListCallback resumes the continuation. An exception thrown by
     * refresh, or a missing card view, resumes it with an empty list.
     */
    private suspend fun awaitCardData(): List<ChatMessage> =
        suspendCancellableCoroutine { cancellableContinuation ->
            try {
                // With no card view the continuation resumes at once, and the safe call below then
                // skips refresh.
                if (groupCardView == null) cancellableContinuation.resume(emptyList())
                groupCardView?.refresh(
                    ConversationListCallback(
                        cancellableContinuation
                    )
                )
            } catch (e: Exception) {
                // 刷新异常时以空列表恢复
                if (cancellableContinuation.isActive) cancellableContinuation.resume(emptyList())
            }
        }
}
