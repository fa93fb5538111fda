package chat.question

import app.chat.model.QcQuestion
import com.alibaba.fastjson.JSONObject
import com.bririlin.qc.api.QcMimeType
import com.alrivik.chat_native.contentview.data_model.ChatQaItem
import com.alrivik.chat_native.contentview.data_model.MediaContent

/**
 * The text part of a question sent in the chat: the [text] sent, the query the user typed
 * ([originalQuery]), whether it was the bar's default query, the input's extra and biz data, its
 * mime type (plain text when none is given), the channel text ([simpleText]), and the extra JSON,
 * meta data and text the sender attaches.
 *
 * Sent to the chat service as a [QcQuestion] holding the text, the mime type and the meta data
 * (the given meta data, else the extra JSON); as a part of a send scene it gives the same question
 * as its content.
 */
data class TextChatQuestion(
    val text: String? = null,
    val originalQuery: String? = null,
    val isDefaultQuery: Boolean = false,
    val extra: String? = null,
    val bizData: Map<String, String>? = null,
    private val mimeTypeValue: String? = null,
    val simpleText: String? = null,
    val isUserQuestion: Boolean = true,
    val extraMetaData: String? = null,
    val extraJson: JSONObject? = null,
    val extraText: String? = null,
) : ChatQaItem, MediaContent {

    /** The sender's form with the text as [content], marking whether the user asked it. */
    constructor(
        content: String?,
        isUserQuestion: Boolean,
        extraMetaData: String? = null,
        extraJson: JSONObject? = null,
        extraText: String? = null,
    ) : this(
        text = content,
        originalQuery = content,
        isUserQuestion = isUserQuestion,
        extraMetaData = extraMetaData,
        extraJson = extraJson,
        extraText = extraText,
    )

    /** The sender's form naming the mime type as [mimeType]. */
    constructor(
        text: String?,
        originalQuery: String?,
        isDefaultQuery: Boolean,
        extra: String?,
        bizData: Map<String, String>?,
        mimeType: String?,
        simpleText: String?,
    ) : this(
        text = text,
        originalQuery = originalQuery,
        isDefaultQuery = isDefaultQuery,
        extra = extra,
        bizData = bizData,
        mimeTypeValue = mimeType,
        simpleText = simpleText,
        isUserQuestion = true,
    )

    override fun getMimeType(): String = mimeTypeValue ?: QcMimeType.TEXT.type

    override fun getQcQuestion(): QcQuestion = QcQuestion(
        content = text,
        mimeType = getMimeType(),
        metaData = extraMetaData ?: extraJson?.toJSONString(),
    )

    override fun getContent(): app.chat.model.QcQuestion = app.chat.model.QcQuestion(
        content = text,
        mimeType = getMimeType(),
        metaData = extraMetaData ?: extraJson?.toJSONString(),
    )
}
