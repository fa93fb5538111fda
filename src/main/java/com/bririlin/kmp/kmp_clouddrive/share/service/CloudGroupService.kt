/*
 * Calls the drive host's group endpoints and wraps each answer in a response type. GET calls go
 * through get, which decodes the body text into BaseResponse. createConversation builds a JSON
 * body, posts it and decodes the answer the same way. decode returns null for empty text and logs
 * and returns null for a parse failure. So a bad body reaches callers as a wrapper with a null
 * response, whose isSuccess is false, rather than as a decoding exception.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import app.log.FallbackDelegatingLogger

/**
 * 网盘群组（分享会话）服务：会话列表、单个会话、默认名称与创建会话。
 */
object CloudGroupService {

    private const val TAG = "CloudGroupService"

    /**
     * 会话列表：firstPage 为 1 时取第一页，翻页时传上一页最后一条消息的位置 maxMsgPos。
     */
    suspend fun getConversationList(
        firstPage: Int? = null,
        maxMsgPos: String? = null,
        pageSize: Int = 20,
    ): ConversationListResponse {
        // LinkedHashMap keeps the parameters in the order they are added.
        val params = LinkedHashMap<String, String>()
        params["_size"] = pageSize.toString()
        // Optional parameters are added only when given. For example,
        // getConversationList(firstPage = 1) puts _size=20 and first_page=1, and no max_msg_pos.
        firstPage?.let { params["first_page"] = it.toString() }
        maxMsgPos?.let { params["max_msg_pos"] = it }
        return ConversationListResponse(get("/1/clouddrive/group/conversation/list", params))
    }

    /** 按 fetchType 取会话列表的一页 */
    suspend fun fetchConversationList(
        pageSize: Int,
        maxMsgPos: String?,
        fetchType: Int,
    ): ConversationListResponse {
        val params = LinkedHashMap<String, String>()
        params["_size"] = pageSize.toString()
        // fetch_type is always put here, a parameter that getConversationList never sends.
        params["fetch_type"] = fetchType.toString()
        maxMsgPos?.let { params["max_msg_pos"] = it }
        return ConversationListResponse(get("/1/clouddrive/group/conversation/list", params))
    }

    /** 查询单个会话，fetchMsg 为 1 时附带最近 msgSize 条消息 */
    suspend fun queryConversation(conversationId: String, fetchMsg: Int, msgSize: Int): CloudGroupResponse {
        val params = mapOf(
            "conversation_id" to conversationId,
            "fetch_msg" to fetchMsg.toString(),
            "msg_size" to msgSize.toString(),
        )
        return CloudGroupResponse(get("/1/clouddrive/group/conversation", params))
    }

    /** 新建会话时使用的默认名称 */
    suspend fun getDefaultConversationName(): ConversationDefaultNameResponse =
        ConversationDefaultNameResponse(get("/1/clouddrive/group/conversation/default_name", emptyMap()))

    /**
     * 创建会话：name 为名称，type 为会话类型，memberIds 为初始成员（可为空），
     * autoClone 为 1 时允许成员自动转存。
     */
    suspend fun createConversation(
        name: String,
        type: Int,
        memberIds: List<String>?,
        autoClone: Int,
    ): ConversationResponse {
        val body = buildMap<String, JsonElement> {
            put("name", JsonPrimitive(name))
            put("type", JsonPrimitive(type))
            // A null memberIds is sent as an empty member_ids array; the key is never left out.
            put("member_ids", JsonArray(memberIds.orEmpty().map { JsonPrimitive(it) }))
            put("allow_auto_clone", JsonPrimitive(autoClone))
        }
        // The Map<String, JsonElement> serializer lets strings, numbers and an array sit side by
        // side in one JSON object.
        val text = JsonCodec.json().encodeToString(
            MapSerializer(String.serializer(), JsonElement.serializer()), body
        )
        val response = DriveHostRequest.post(
            "/1/clouddrive/group/conversation",
            requestLodBody = text.encodeToByteArray()
        )
        // The HTTP code is not checked. Whatever body text arrives is decoded, and text that does
        // not parse as BaseResponse gives a null response.
        return ConversationResponse(decode(response.data?.decodeToString(), "createConversation"))
    }

    private suspend fun get(path: String, params: Map<String, String>): BaseResponse? {
        val response = DriveHostRequest.get(path, params)
        return decode(response.data?.decodeToString(), path)
    }

    /**
     * Null or empty text returns null without logging. Only parse errors are logged, tagged with
     * the path or operation name passed as what.
     */
    private fun decode(text: String?, what: String): BaseResponse? = try {
        if (text.isNullOrEmpty()) null else JsonCodec.json().decodeFromString(BaseResponse.serializer(), text)
    } catch (e: Exception) {
        FallbackDelegatingLogger.e(TAG, "$what: ${e.message}", e)
        null
    }
}
