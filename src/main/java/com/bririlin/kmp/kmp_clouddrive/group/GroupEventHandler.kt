/*
 * Turns group chat events (delete, recall, insert, and a server message) into an updated
 * conversation entry taken from the caller's conversation list, returning null when nothing
 * changes. Delete and recall act only when the event hits the conversation's last message; they
 * then fetch the newest message through fetchConversation, which turns the callback-based
 * DriveApi.fetchFile into a suspend call. Those two change the list's own conversation object in
 * place. Insert and merge change a copy instead. A conversation missing from the list is looked up
 * through CloudGroupService.queryConversation.
 */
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
        message: ChatMessage2,
        uid: String,
        driveApi: DriveApi?
    ): ChatMessage? {
        // Only the first conversation with a matching conversationId is used; later duplicates are
        // ignored.
        val index = list.indexOfFirst { it.conversationId == message.conversationId }
        if (index == -1) return null
        val conversation = list[index]
        // With no last message the id becomes "0", so a deletion triggers a refetch only if its
        // messageId is also "0".
        val lastMessageId = conversation.lastMessage?.messageId ?: "0"
        if (lastMessageId != message.messageId) {
            return null
        }

        // A null fetch (no driveApi or a callback error) gives null. Otherwise the fetched message
        // is kept only if its type is in the accepted set. It is written into the object held by
        // the list, so the returned conversation and list[index] are the same instance.
        return fetchConversation(driveApi, message.conversationId)?.let { ret ->
            if (ret.type in setOf(0, 30000, 30003, -1)) {
                conversation.lastMessage = ret
                conversation
            } else {
                null
            }
        }
    }

    /** 撤回消息：撤回的是会话最后一条消息时，重新拉取该会话的最新消息。 */
    suspend fun messageRecallAction(
        list: List<ChatMessage>,
        message: ChatMessage2,
        uid: String,
        driveApi: DriveApi?
    ): ChatMessage? {
        val operator: ChatUser? = message.operator
        // A recall made by the current user is ignored unless its status is 3.
        if (operator?.userId == uid && message.status != 3) return null

        val index = list.indexOfFirst { it.conversationId == message.conversationId }
        if (index == -1) return null
        val conversation = list[index]
        val lastMessageId = conversation.lastMessage?.messageId ?: "0"
        // Recall events are matched on targetMessageId, not messageId. Without a last message the id is
        // "0", so a refetch happens only if that id is also "0".
        if (lastMessageId != message.targetMessageId) {
            return null
        }

        // Same refetch-and-replace step as in deleteMessageAction, which also changes the list's
        // own object.
        return fetchConversation(driveApi, message.conversationId)?.let { ret ->
            if (ret.type in setOf(0, 30000, 30003, -1)) {
                conversation.lastMessage = ret
                conversation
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
        message: ChatMessage2,
        uid: String,
        driveApi: DriveApi?
    ): ChatMessage? {

        val index = list.indexOfFirst { it.conversationId == message.conversationId }
        if (index != -1) {
            // Changes go to this copy, so list[index] keeps its old lastMessage.
            val conversation = list[index].copy()
            var changed = false

            // Sequence decides replacement: a local sequence of 5 with an incoming 7 replaces
            // lastMessage, while an incoming 5 does not. A missing lastMessage counts as 0.
            if (message.type in setOf(0, 30000, 30003, -1)) {
                // 发来的消息的 sequence 比本地的新时才更新
                val localSequence = conversation.lastMessage?.sequence ?: 0L
                if (localSequence < message.sequence) {
                    conversation.lastMessage = message
                    changed = true
                }
                // For the user's own messages, a non-empty clientMessageId equal to the current
                // lastMessage's also replaces it, even when the sequence is not newer. For other
                // senders the copy is reported as changed even if lastMessage was kept.
                if (message.senderId == uid) {
                    val clientMessageId = message.clientMessageId
                    if (clientMessageId != null && clientMessageId.isNotEmpty()) {
                        if (conversation.lastMessage?.clientMessageId == message.clientMessageId) {
                            conversation.lastMessage = message
                            changed = true
                        }
                    }
                } else {
                    changed = true
                }
            }

            // The summary update is checked separately from the block above and needs non-empty
            // content.
            if (message.type == 30001 && message.subType == 0) {
                val content = message.content
                if (content != null && content.isNotEmpty()) {
                    conversation.summary = message.content ?: ""
                    changed = true
                }
            }

            return if (changed) { conversation } else null
        }

        message.type in setOf(0, 30000, 30003, -1)
        // For a conversation not in the list, a server query runs only for an accepted type, a
        // status other than 3, and a conversationId other than the send-to-me id.
        if (message.type !in setOf(0, 30000, 30003, -1)) {
            return null
        }
        if (message.status == 3) {
            return null
        }
        if (message.conversationId == "kDefaultSendToMeConversationId") {
            Logger.warn(LogCategory.CLOUD_DRIVE, "[CloudDriveGroup]", "InsertMessageAction 发给自己convId 不对")
            return null
        }

        // The server reply's rawJsonData must hold a "conversation" element, which is decoded as a
        // ChatMessage.
        val ret = CloudGroupService.queryConversation(message.conversationId, 1, 6)
        if (ret.isSuccess()) {
            val messageJsonElement: JsonElement? = ret.rawJsonData?.get("conversation")
            val chatMessage = messageJsonElement?.let { JsonCodec.instance().decodeFromJsonElement(ChatMessage.serializer(), it) }

            if (chatMessage != null) {
                // The key is a JSON object of the form {"list":[conversation]} holding only the
                // decoded conversation.
                val removeKey = JsonCodec.instance().encodeToString(
                    MapSerializer(String.serializer(), ListSerializer(ChatMessage.serializer())),
                    mapOf("list" to listOf(chatMessage))
                )
                // Without a driveApi the call is skipped, but the decoded conversation is still
                // returned.
                driveApi?.remove(removeKey)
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
        // Only the first decoded message is used; an empty list returns null.
        val serverMessage = JsonCodec.instance().decodeFromString(ListSerializer(ChatMessage2.serializer()), message).firstOrNull() ?: return null

        val index = list.indexOfFirst {
            it.conversationId == serverMessage.conversationId
        }
        if (index == -1) {
            return null
        }

        val conversation = list[index].copy()
        var changed = false

        // Unlike insertMessageAction, the clientMessageId match here applies whatever the sender.
        // The summary branch is an else-if, so it is reached only for types outside the accepted
        // set.
        if (serverMessage.type in setOf(0, 30000, 30003, -1)) {
            val localSequence = conversation.lastMessage?.sequence ?: 0L
            if (localSequence < serverMessage.sequence) {
                conversation.lastMessage = serverMessage
                changed = true
            }

            val clientMessageId = serverMessage.clientMessageId
            if (clientMessageId != null && clientMessageId.isNotEmpty()) {
                if (conversation.lastMessage?.clientMessageId == serverMessage.clientMessageId) {
                    conversation.lastMessage = serverMessage
                    changed = true
                }
            }
        } else if (serverMessage.type == 30001 && serverMessage.subType == 0) {
            val content = serverMessage.content
            if (content != null && content.isNotEmpty()) {
                conversation.summary = serverMessage.content ?: ""
                changed = true
            }
        }

        return if (changed) { conversation } else null
    }

    /** 通过端侧通道拉取会话的最新消息；出错时返回 null。 */
    private suspend fun fetchConversation(driveApi: DriveApi?, conversationId: String): ChatMessage2? = suspendCancellableCoroutine { cont ->
        try {
            // The type filter sent with the request matches the accepted type set as strings.
            val messageTypes = listOf("0", "30000", "30003", "-1")
            val messageJson = JsonCodec.instance().encodeToString(FetchMessageParams.serializer(), FetchMessageParams(conversationId, messageTypes))
            // A missing driveApi resumes at once with null, so callers get the same result as for
            // an error.
            if (driveApi == null) {
                cont.resumeWith(Result.success(null))
            } else {
                driveApi.fetchFile(messageJson, ConversationListCallback(cont))
            }
        } catch (e: Exception) {}
    }

    /**
     * Resumes the suspended fetchConversation call exactly once, from whichever callback DriveApi
     * invokes.
     */
    private class ConversationListCallback(
        private val cont: CancellableContinuation<ChatMessage2?>
    ) : TaskCallback {
        override fun onSuccess(data: String) {
            Logger.info(LogCategory.CLOUD_DRIVE, "GroupMainViewModel", "fetchConversationList success: $data")
            // The success payload is decoded as a single ChatMessage2, not a list.
            val message = JsonCodec.instance().decodeFromString(ChatMessage2.serializer(), data)
            cont.resumeWith(Result.success(message))
        }

        /**
         * Errors resume with a null success rather than an exception, so callers just see "no
         * message".
         */
        override fun onError(error: String) {
            Logger.info(LogCategory.CLOUD_DRIVE, "GroupMainViewModel", "fetchConversationList error: $error")
            cont.resumeWith(Result.success(null))
        }
    }
}
