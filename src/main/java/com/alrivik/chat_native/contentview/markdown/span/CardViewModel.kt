package com.alrivik.chat_native.contentview.markdown.span

import android.view.View
import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import java.lang.ref.WeakReference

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

    /** Width and height of the badge as last drawn, in px; 0 until it is drawn. */
    var width: Int = 0
        private set

    var height: Int = 0
        private set

    private var anchorViewRef: WeakReference<View>? = null
    private var bottomInView: Int = 0

    /** The view the badge was last drawn in. */
    val anchorView: View? get() = anchorViewRef?.get()

    /** Screen y of the badge's bottom edge, where it was last drawn; 0 before. */
    val anchorBottomY: Int
        get() {
            val view = anchorView ?: return 0
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            return loc[1] + bottomInView
        }

    /** Records where the badge was drawn: its size and its bottom edge in [view]'s coordinates. */
    fun setDrawnBounds(view: View, width: Int, height: Int, bottomInView: Int) {
        anchorViewRef = WeakReference(view)
        this.width = width
        this.height = height
        this.bottomInView = bottomInView
    }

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
