/*
 * Builds a tracking link span for each markdown link. The listener is notified of the link
 * destination every time a span is created.
 */
package com.alrivik.chat_native.contentview.markdown.span

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

class TrackingLinkSpanFactory(
    private val tracker: CardEventListener,
) : SpanFactory {
    override fun getSpans(
        configuration: MarkwonConfiguration,
        props: RenderProps
    ): Any {
        // require fails when the render props carry no link destination.
        val link = CoreProps.LINK_DESTINATION.require(props)
        // Fires on every span creation, so re-rendering the same markdown reports the link again.
        tracker.onUpdate(link)
        return TrackingLinkSpan(configuration.theme(), link, configuration.linkResolver(), tracker)
    }
}
