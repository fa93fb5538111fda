/*
 * Renders a fenced code block by handing its info string and trimmed literal to the configured
 * syntax highlighter and appending the result, with no extra spans or newlines.
 */
package com.alrivik.chat_native.contentview.markdown

import io.noties.markwon.MarkwonVisitor

import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Node

class FencedCodeBlockVisitor private constructor() :
    MarkwonVisitor.NodeVisitor<Node> {

    override fun visit(visitor: MarkwonVisitor, node: Node) {
        val codeBlock = node as FencedCodeBlock
        val highlight = visitor.configuration().syntaxHighlight()
        val spannableStringBuilder = highlight.highlight(codeBlock.info, codeBlock.literal.trim())
        visitor.builder().append(spannableStringBuilder)
    }

    companion object {
        val instance = FencedCodeBlockVisitor()
    }
}
