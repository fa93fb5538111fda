package com.alrivik.chat_native.contentview.utils

import app.qa.SessionResource
import app.chat.model.QcQuestion
import com.alibaba.fastjson.JSONObject
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcSceneParam
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.contentview.data_model.QcQuestionItem
import com.alrivik.chat_native.window.InputSearchMode
import java.util.UUID

/**
 * Builds the follow-up request sent when a PAA (a suggested follow-up question) under an answer is
 * tapped: the tapped text as a text question whose meta data carries the extra data (the include
 * source and the session's resource scope), sent as a recommended-scene request.
 */
object ApplySubtitleAction {

    /** Adds the session's resource scope to [extraData]; see [ChatSessionHelper.attachResourceScope]. */
    fun appendSessionResource(extraData: JSONObject, sessionResource: SessionResource?) {
        ChatSessionHelper.attachResourceScope(extraData, sessionResource)
    }

    /**
     * The request for the tapped PAA [text]: [tag] is the server's req_type (e.g.
     * "send_result_paa"), [toolMode] the AI tool scene and [paaPassThrough] the item's pass-through
     * data, both as the item carries them. A null [searchMode] sends a normal request.
     */
    fun buildPaaQuery(
        text: String,
        searchMode: InputSearchMode? = null,
        tag: String,
        toolMode: String? = null,
        paaPassThrough: String? = null,
        extraData: JSONObject? = null,
        bizContext: ChatContext,
    ): ChatQuestionRequestData {
        val question = QcQuestion(
            content = text,
            mimeType = QcMimeType.TEXT.type,
            metaData = extraData?.toJSONString(),
        )
        return ChatQuestionRequestData(
            requestId = UUID.randomUUID().toString(),
            questionList = listOf(QcQuestionItem(question)),
            originInputText = text,
            aiToolScene = toolMode,
            uSupplement = paaPassThrough,
            inputSearchMode = searchMode ?: InputSearchMode.NONE,
            sceneParam = QcSceneParam.RECOMMEND,
            extraParams = mapOf("req_type" to tag),
            contextId = bizContext.contextId,
        )
    }
}
