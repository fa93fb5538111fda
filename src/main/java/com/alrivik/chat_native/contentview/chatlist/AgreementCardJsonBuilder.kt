/*
 * Builds one JSON string shaped like a finished chat exchange: the user's held-back questions
 * become the request messages, and a single assistant reply carries an agreement card. buildJson
 * copies each question from the request data and wraps the card metadata made by
 * buildCardMetaData. That metadata holds the agreement payload serialized as a string inside a
 * one-entry multi_load array. Both timestamps come from one clock reading, and nothing is kept
 * between calls.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.qc.api.QcEventType
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcSessionType
import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import app.bridge.AgreementInfo

object AgreementCardJsonBuilder {

    fun buildJson(
        sessionId: String,
        qaId: String,
        cardId: String,
        inputData: ChatQuestionRequestData,
        state: String,
        agreementInfo: AgreementInfo
    ): String {
        // Request and response timestamps reuse this single reading, so the two values are always
        // equal.
        val ts = System.currentTimeMillis()
        val requestMessages = JSONArray().apply {
            inputData.questionList.forEach { qaItem ->
                val question = qaItem.getQcQuestion()
                add(
                    JSONObject().apply {
                        put("content", question.content)
                        // A missing mime type falls back to plain text, and a missing role (below)
                        // falls back to "user".
                        put("mime_type", question.mimeType ?: QcMimeType.TEXT.type)
                        put("action", question.action)
                        put("status", question.status)
                        put("role", question.role ?: "user")
                        // meta_data is left out when null or blank; otherwise it is stored as
                        // parsed JSON when it parses, else as the raw text.
                        putJsonText("meta_data", question.metaData)
                    }
                )
            }
        }
        val responseMessages = JSONArray().apply {
            add(
                JSONObject().apply {
                    // The reply refers to the card by id in the form "[(id)]", so card id "abc"
                    // gives "[(abc)]".
                    put("content", "[($cardId)]")
                    put("mime_type", QcEventType.MULTI_CONTENT.type)
                    put("status", "complete")
                    put("role", "assistant")
                    put(
                        "meta_data", buildCardMetaData(
                            cardId = cardId,
                            cardState = state,
                            agreementInfo = agreementInfo
                        )
                    )
                }
            )
        }
        return JSONObject().apply {
            put("session_id", sessionId)
            put("req_id", qaId)
            put("event", "complete")
            put("request_timestamp", ts)
            put("response_timestamp", ts)
            put("request_messages", requestMessages)
            put("response_messages", responseMessages)
            put("topic_id", inputData.sourceId)
            put("session_type", inputData.sessionType?.type)
            put("ai_tool_scene", inputData.aiToolScene)
            put("u_supplement", inputData.uSupplement)
            put("biz_data", inputData.prompt)
            put("transfer_memory_info", inputData.requestTag)
        }.toJSONString()
    }

    private fun buildCardMetaData(
        cardId: String,
        cardState: String,
        agreementInfo: AgreementInfo
    ): JSONObject {
        val agreementPayload = JSONObject().apply {
            put("card_id", cardId)
            put("status", cardState)
            put("title", agreementInfo.title)
            put("sub_title", agreementInfo.subTitle)
            put("reject_text", "授权失败，我需要您同意使用须知后才能为您完成搜索或答疑。")
            put(
                "agreement_links",
                JSONArray().apply {
                    agreementInfo.links.forEach { link ->
                        add(
                            JSONObject().apply {
                                put("name", link.name)
                                put("url", link.url)
                            }
                        )
                    }
                }
            )
        }
        return JSONObject().apply {
            put(
                "multi_load",
                JSONArray().apply {
                    add(
                        JSONObject().apply {
                            // source_seq repeats the card id, matching the reference written into
                            // the reply content.
                            put("source_seq", cardId)
                            put("type", ChatCardDef.CloudDriveAiAgreement.type)
                            // The payload is stored as a JSON string, not a nested object, so
                            // readers must parse this content a second time.
                            put("content", agreementPayload.toJSONString())
                        }
                    )
                }
            )
        }
    }

    private fun JSONObject.putJsonText(key: String, value: String?) {
        // Null or blank values add no key at all, rather than an empty entry.
        if (value.isNullOrBlank()) return
        put(
            key,
            runCatching { com.alibaba.fastjson.JSON.parse(value) }
                .getOrNull() ?: value
        )
    }

}
