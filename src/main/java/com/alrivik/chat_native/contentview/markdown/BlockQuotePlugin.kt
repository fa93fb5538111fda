/*
 * Adds two span factories to Markwon: block quotes get the theme's quote bar plus a grey text
 * color, and links are rendered by TrackingLinkSpanFactory, built from the listener passed in.
 * Markwon calls configureSpansFactory once while it is built, then invokes the block-quote factory
 * for each BlockQuote node it renders.
 */
package com.alrivik.chat_native.contentview.markdown

import android.text.style.ForegroundColorSpan

import com.alrivik.chat_native.contentview.markdown.span.TrackingLinkSpanFactory
import com.alrivik.chat_native.contentview.markdown.span.CardEventListener
import com.alrivik.ui.resource.ResourceUtil

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.spans.BlockQuoteSpan

import org.commonmark.node.BlockQuote
import org.commonmark.node.Link

class BlockQuotePlugin(private val chatMarkwonProvider: CardEventListener) : AbstractMarkwonPlugin() {

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(
            BlockQuote::class.java,
            SpanFactory { configuration, props -> createSpans(configuration, props) },
        )
        builder.setFactory(
            Link::class.java,
            TrackingLinkSpanFactory(chatMarkwonProvider),
        )
    }

    companion object {
        /**
         * Builds a new array on each call, so every quote gets its own span instances; renderProps
         * is not read.
         */
        fun createSpans(
            configuration: MarkwonConfiguration,
            renderProps: RenderProps
        ): Array<Any> = arrayOf(
            BlockQuoteSpan(configuration.theme()),
            ForegroundColorSpan(ResourceUtil.getColor("Text_Grey1")),
        )
    }
}
