package com.alrivik.chat_native.contentview.markdown.span

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * Data of an inline web-source group span: the sources cited at a point of the answer, their
 * source type and, for file sources, the source file's key. The span is active from its first
 * parse until [reset].
 */
open class CardViewModel : CardData() {

    var webSources: List<WebSourceDataItem>? = null
        private set

    var sourceFile: String = ""
        private set

    private var sourceType: String = ""
    private var active = false

    fun getSourceType(): String = sourceType

    fun isActive(): Boolean = active

    /** Ends the current highlight: the span is drawn plain until new content arrives. */
    fun reset() {
        active = false
        clearUpdated()
    }

    override fun parseContent(load: MessageMultiLoad): Boolean {
        val content = load.content
        if (content.isNullOrEmpty()) {
            return false
        }
        val json = try {
            JSON.parseObject(content)
        } catch (e: Exception) {
            null
        } ?: return false
        webSources = json.getJSONArray("list")?.toJavaList(WebSourceDataItem::class.java)
        sourceType = json.getString("source_type") ?: ""
        sourceFile = json.getString("source_file") ?: ""
        active = true
        return true
    }
}
