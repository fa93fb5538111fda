/*
 * Markwon plugin that sets ExternalLinkResolver as the link resolver and sends every fenced code
 * block to the shared FencedCodeBlockVisitor in place of Markwon's default code-block rendering.
 */
package com.alrivik.chat_native.contentview.markdown

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonVisitor

import org.commonmark.node.FencedCodeBlock

class FencedCodeBlockPlugin : AbstractMarkwonPlugin() {

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.linkResolver(ExternalLinkResolver())
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(FencedCodeBlock::class.java, FencedCodeBlockVisitor.instance)
    }
}
