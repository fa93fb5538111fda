package com.alrivik.chat_native.contentview.markdown.preview

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import org.commonmark.ext.gfm.tables.TableBlock

/**
 * What the full-screen markdown preview shows and where it comes from: the [bizType] names the
 * content (a deep-think answer, a table, a code block) and the [mode] which field holds it (the
 * markdown text, an already parsed block with its block handler, or the message view model whose
 * content streams in).
 */
class MarkdownPreviewData(val bizType: BizType, val mode: Mode) {

    enum class BizType {
        DS_THINK,
        TABLE_FULL_SCREEN,
        CODE_FULL_SCREEN,
    }

    enum class Mode {
        ORIGIN_MARKDOWN,
        PARSED_NODE,
        VIEWMODEL,
    }

    /** The markdown text, in [Mode.ORIGIN_MARKDOWN]. */
    var markdown: String? = null

    /** The parsed block, in [Mode.PARSED_NODE]. */
    var node: TableBlock? = null
        private set

    fun setParsedNode(node: TableBlock?) {
        this.node = node
    }

    /** The handler of the cards inside the parsed block. */
    var customBlockHandler: QuarkCustomBlockHandler? = null

    /** The message whose content is shown, in [Mode.VIEWMODEL]. */
    var viewModel: BaseChatMessageViewModel? = null
        private set

    fun setMessageViewModel(viewModel: BaseChatMessageViewModel?) {
        this.viewModel = viewModel
    }
}
