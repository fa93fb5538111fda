package com.bririlin.kmp.kmp_clouddrive.group

import com.bririlin.kmp.kmp_clouddrive.share.service.CloudGroupService
import app.drive.DriveApi
import app.drive.TaskCallback
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import log.LogCategory
import logging.Logger
import app.serialization.schema.ChatMessage
import app.serialization.schema.ChatMessage2
import app.serialization.schema.ChatUser

object GroupEventHandler {

    /** 删除消息：被删的是会话最后一条消息时，重新拉取该会话的最新消息。 */
    suspend fun deleteMessageAction(
        list: List<ChatMessage>,
        k: ChatMessage2,
        s: String,
        c: DriveApi?
    ): ChatMessage? {
        val d = list.indexOfFirst { it.conversationId == k.conversationId }
        if (d == -1) return null
        val n = list[d]
        val z = n.lastMessage?.messageId ?: "0"
        if (z != k.messageId) {
            return null
        }

        return fetchConversation(c, k.conversationId)?.let { ret ->
            if (ret.type in setOf(0, 30000, 30003, -1)) {
                // This writes into the list's own element, not a copy, so the caller's list
                // changes too.
                n.lastMessage = ret
                n
            } else {
                null
            }
        }
    }

    /** 撤回消息：撤回的是会话最后一条消息时，重新拉取该会话的最新消息。 */
    suspend fun messageRecallAction(
        list: List<ChatMessage>,
        k: ChatMessage2,
        s: String,
        c: DriveApi?
    ): ChatMessage? {
        val j: ChatUser? = k.operator
        // A recall made by the current user is ignored unless its status is 3.
        if (j?.userId == s && k.status != 3) return null

        val d = list.indexOfFirst { it.conversationId == k.conversationId }
        if (d == -1) return null
        val n = list[d]
        val z = n.lastMessage?.messageId ?: "0"
        // Recall events are matched on targetMessageId, not messageId. With no last message z is
        // "0", so a refetch happens only if that id is also "0".
        if (z != k.targetMessageId) {
            return null
        }

        return fetchConversation(c, k.conversationId)?.let { ret ->
            if (ret.type in setOf(0, 30000, 30003, -1)) {
                n.lastMessage = ret
                n
            } else {
                null
            }
        }
    }

    /**
     * 插入消息：本地已有该会话时更新其副本；
     * 否则向服务端查询会话，并把结果通知端侧。
     */
    suspend fun insertMessageAction(
        list: List<ChatMessage>,
        k: ChatMessage2,
        s: String,
        c: DriveApi?
    ): ChatMessage? {

        val i = list.indexOfFirst { it.conversationId == k.conversationId }
        if (i != -1) {
            // Changes go to this copy, so list[i] keeps its old lastMessage.
            val n = list[i].copy()
            // This shadows the DriveApi parameter only inside this block, so c at the remove call
            // below is still the DriveApi.
            var c = false

            if (k.type in setOf(0, 30000, 30003, -1)) {
                // 发来的消息的 sequence 比本地的新时才更新
                val l = n.lastMessage?.sequence ?: 0L
                // Example: local sequence 5 and incoming 7 replaces it; equal sequences do not.
                if (l < k.sequence) {
                    n.lastMessage = k
                    c = true
                }
                // Own messages also replace an entry with the same non-empty clientMessageId, even
                // when the sequence is not newer.
                if (k.senderId == s) {
                    val x = k.clientMessageId
                    if (x != null && x.isNotEmpty()) {
                        if (n.lastMessage?.clientMessageId == k.clientMessageId) {
                            n.lastMessage = k
                            c = true
                        }
                    }
                } else {
                    // A message from someone else always counts as a change, even when lastMessage
                    // was left as it was.
                    c = true
                }
            }

            if (k.type == 30001 && k.subType == 0) {
                val q = k.content
                if (q != null && q.isNotEmpty()) {
                    n.summary = k.content ?: ""
                    c = true
                }
            }

            // Returns null when nothing changed, so callers can skip the update.
            return if (c) { n } else null
        }

        k.type in setOf(0, 30000, 30003, -1)
        if (k.type !in setOf(0, 30000, 30003, -1)) {
            return null
        }
        if (k.status == 3) {
            return null
        }
        if (k.conversationId == "kDefaultSendToMeConversationId") {
            Logger.warn(LogCategory.CLOUD_DRIVE, "[CloudDriveGroup]", "InsertMessageAction 发给自己convId 不对")
            return null
        }

        val ret = CloudGroupService.queryConversation(k.conversationId, 1, 6)
        if (ret.isSuccess()) {
            val messageJsonElement: JsonElement? = ret.rawJsonData?.get("conversation")
            val chatMessage = messageJsonElement?.let { JsonCodec.instance().decodeFromJsonElement(ChatMessage.serializer(), it) }

            if (chatMessage != null) {
                // The key passed to remove is the JSON {"list": [chatMessage]}.
                val qi = JsonCodec.instance().encodeToString(
                    MapSerializer(String.serializer(), ListSerializer(ChatMessage.serializer())),
                    mapOf("list" to listOf(chatMessage))
                )
                c?.remove(qi)
                return chatMessage
            }
        }
        return null
    }

    /** 把 JSON 消息列表中的第一条合并进对应会话的副本，有改动时返回该副本。 */
    fun mergeServerMessage(
        list: List<ChatMessage>,
        message: String
    ): ChatMessage? {
        // Only the first message is used. An empty list returns null.
        val k = JsonCodec.instance().decodeFromString(ListSerializer(ChatMessage2.serializer()), message).firstOrNull() ?: return null

        val i = list.indexOfFirst {
            it.conversationId == k.conversationId
        }
        if (i == -1) {
            return null
        }

        val n = list[i].copy()
        var c = false

        if (k.type in setOf(0, 30000, 30003, -1)) {
            val l = n.lastMessage?.sequence ?: 0L
            if (l < k.sequence) {
                n.lastMessage = k
                c = true
            }

            // Unlike insertMessageAction, there is no senderId check, so any matching
            // clientMessageId replaces lastMessage.
            val x = k.clientMessageId
            if (x != null && x.isNotEmpty()) {
                if (n.lastMessage?.clientMessageId == k.clientMessageId) {
                    n.lastMessage = k
                    c = true
                }
            }
        } else if (k.type == 30001 && k.subType == 0) {
            val q = k.content
            if (q != null && q.isNotEmpty()) {
                n.summary = k.content ?: ""
                c = true
            }
        }

        return if (c) { n } else null
    }

    /** 通过端侧通道拉取会话的最新消息；出错时返回 null。 */
    private suspend fun fetchConversation(c: DriveApi?, s: String): ChatMessage2? = suspendCancellableCoroutine { cont ->
        try {
            // These strings are the same type set accepted by the callers.
            val l = listOf("0", "30000", "30003", "-1")
            val messageJson = JsonCodec.instance().encodeToString(FetchMessageParams.serializer(), FetchMessageParams(s, l))
            if (c == null) {
                cont.resumeWith(Result.success(null))
            } else {
                c.fetchFile(messageJson, ConversationListCallback(cont))
            }
        } catch (e: Exception) {}
    }

    private class ConversationListCallback(
        private val cont: CancellableContinuation<ChatMessage2?>
    ) : TaskCallback {
        override fun onSuccess(data: String) {
            Logger.info(LogCategory.CLOUD_DRIVE, "GroupMainViewModel", "fetchConversationList success: $data")
            val k = JsonCodec.instance().decodeFromString(ChatMessage2.serializer(), data)
            cont.resumeWith(Result.success(k))
        }

        override fun onError(error: String) {
            Logger.info(LogCategory.CLOUD_DRIVE, "GroupMainViewModel", "fetchConversationList error: $error")
            // An error resumes with null, so the caller returns null instead of throwing.
            cont.resumeWith(Result.success(null))
        }
    }
}
