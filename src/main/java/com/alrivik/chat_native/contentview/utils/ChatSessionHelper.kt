/*
 * Builds the request payload for one user question, and adds a session-resource block to question
 * metadata. createDataModel wraps the input in a single TextChatQuestion marked as asked by the
 * user. It gives the request a fresh random id and fills the scene and tool fields with fixed
 * values. attachResourceScope changes a JSONObject supplied by the caller in place.
 */
package com.alrivik.chat_native.contentview.utils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.qc.api.QcSceneParam
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.window.InputSearchMode
import chat.question.TextChatQuestion
import app.qa.SessionResource
import java.util.UUID

object ChatSessionHelper {

    /**
     * 创建用户提问数据的data
     * @param content 用户提问输入框的内容
     * @param mode 用户输入框选则的搜索模式
     * @param paaType 服务端 req_type
     * @param originInputText 用户输入的原文
     */
    fun createDataModel(
        content: String,
        mode: InputSearchMode? = null,
        paaType: String,
        originInputText: String?,
        extraText: String?,
        extraMetaData: String? = null,
        extraJson: JSONObject? = null,
        context: ChatContext,
    ): ChatQuestionRequestData {
        // The server request type goes in extraParams under req_type rather than in a field of its
        // own, so this map holds exactly one entry.
        val extraParams = mutableMapOf<String, String>()
        extraParams["req_type"] = paaType
        // A new UUID on each call means two calls with the same content still get different
        // request ids, and a null mode falls back to InputSearchMode.NONE.
        return ChatQuestionRequestData(
            requestId = UUID.randomUUID().toString(),
            questionList = listOf(
                TextChatQuestion(
                    content = content,
                    isUserQuestion = true,
                    extraMetaData = extraMetaData,
                    extraJson = extraJson,
                    extraText = extraText,
                )
            ),
            originInputText = originInputText,
            aiToolScene = null,
            uSupplement = null,
            inputSearchMode = mode ?: InputSearchMode.NONE,
            sceneParam = QcSceneParam.RECOMMEND,
            extraParams = extraParams,
            contextId = context.fromToServer,
        )
    }

    fun attachResourceScope(metaDataJson: JSONObject, sessionResource: SessionResource?) {
        // Nothing is written for a null resource or a count of zero or less, so any existing
        // session_resource_scope key is left as it was.
        if (sessionResource != null && sessionResource.count > 0) {
            metaDataJson.put("session_resource_scope", JSONObject().apply {
                // resource_count copies count, not the number of files listed. For example, count
                // 3 with the names "a.pdf", "  " and null gives resource_count 3 but only one list
                // entry, because blank and null names are skipped after trimming.
                put("resource_count", sessionResource.count)
                put("resource_list", JSONArray().apply {
                    sessionResource.list?.forEach {
                        val fileName = it.fileName?.trim()
                        if (!fileName.isNullOrEmpty()) {
                            add(JSONObject().apply {
                                put("file_name", fileName)
                            })
                        }
                    }
                })
            })
        }
    }

}
