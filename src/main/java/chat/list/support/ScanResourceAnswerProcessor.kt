/*
 * Rewrites chat answers whose content carries a scan-resource marker. The replacement text comes
 * from the scan card stored in the message's metaData JSON, and the result is then handed to the
 * base interceptor. A one-entry cache, keyed on the raw metaData string and its hash, lets
 * repeated calls on the same message skip parsing. The cache is held in instance fields, so each
 * instance remembers only the last metaData it was given.
 */
package chat.list.support

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAInterceptor
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef

/**
 * 从扫描资源卡片的 metaData 中提取文本替换回答内容，并缓存上一次的结果
 */
class ScanResourceAnswerProcessor : ChatQAInterceptor() {

    /**
     * Matches markers such as "[(scan_resource_generate_3)]". Because \d takes exactly one digit,
     * a two-digit suffix does not match.
     */
    private val scanResourcePattern = """\[\(scan_resource_generate_\d\)]""".toRegex()
    /**
     * The cache is made of the last metaData string, its hash, and the text extracted from it. The
     * text is null when nothing was extracted.
     */
    private var lastSourceText: String? = null
    private var lastTextHash: Int? = null
    private var lastResultText: String? = null

    override fun transformAnswer(
        answer: BaseChatMessageViewModel,
        messageData: MessageData2?
    ): MessageData2? {
        val start = System.nanoTime()
        // If metaData equals the last one seen, the cached result is reused
        // without parsing. Two null metaData also match here.
        if (messageData?.metaData == lastSourceText) {
            val result = lastResultText ?: return super.transformAnswer(answer, messageData)
            return super.transformAnswer(answer, messageData?.copy(result))
        }
        val currentTextHash = messageData?.metaData?.hashCode()
        // Equal hashes also count as a cache hit, even when the strings themselves differ.
        if (currentTextHash == lastTextHash) {
            val result = lastResultText ?: return super.transformAnswer(answer, messageData)
            return super.transformAnswer(answer, messageData?.copy(result))
        }
        lastSourceText = messageData?.metaData
        lastTextHash = currentTextHash
        // The result is cleared before parsing, so content without the marker also leaves it null.
        // A later call with the same metaData then passes the message through unchanged.
        lastResultText = null
        val transformAnswer: MessageData2? =
            if (messageData != null && messageData.content?.contains(scanResourcePattern) == true) {
                // Any exception is caught and yields null, which leaves the message unchanged.
                // Examples are a missing content or res_infos object, or metaData that is not
                // JSON.
                val result: String? = runCatching {
                    val json = JSON.parseObject(messageData.metaData)
                    json.getJSONArray("multi_load")?.let { multiLoad ->
                        var text: String? = null
                        // The outer loop keeps going after a match, so the last matching card
                        // wins. With res_infos contents ["", "A"] in one card and ["B"] in a later
                        // one, text ends as "B".
                        for (item in multiLoad) {
                            val itemModel = item as? JSONObject ?: continue
                            val type = itemModel.getString("type")
                            if (type == ChatCardDef.ScanResource.type) {
                                val content = itemModel.getJSONObject("content")
                                val funcName = content.getString("func_name")
                                if (funcName == "extract_text") {
                                    val resArray = content.getJSONArray("res_infos")
                                    for (i in 0 until resArray.size) {
                                        val resContent = resArray.getJSONObject(i).getString("content")
                                        if (!resContent.isNullOrBlank()) {
                                            text = resContent
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        text
                    }
                }.getOrNull()
                if (result != null) {
                    // The cached result is set only on success, so a failed parse leaves it
                    // cleared for later cache hits.
                    lastResultText = result
                    super.transformAnswer(answer, messageData.copy(result))
                } else {
                    super.transformAnswer(answer, messageData)
                }
            } else {
                super.transformAnswer(answer, messageData)
            }
        val end = System.nanoTime()
        return transformAnswer
    }
}
