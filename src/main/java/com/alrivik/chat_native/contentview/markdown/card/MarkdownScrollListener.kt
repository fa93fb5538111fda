/*
 * Keeps a BasicMarkdownView's top overlay in step with scrolling. Once the view is complete, it
 * sends the inner list back to position 0 whenever a scroll event reports a positive dy.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * 监听RecyclerView的滚动事件
 */
class MarkdownScrollListener
internal constructor(private val markdownView: BasicMarkdownView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, recyclerView, dx, dy))
            return
        }
        super.onScrolled(recyclerView, dx, dy)
        // Overlay visibility is refreshed on every scroll event, before the reset check.
        markdownView.updateTopOverlayVisibility()
        // 已完成且向下滚动时，回到第0项
        if (markdownView.complete && dy > 0) {
            // A positive dy of any size triggers the jump, but only after the markdown view
            // reports complete.
            markdownView.markdownView.scrollToPosition(0)
        }
    }

    companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }
}
