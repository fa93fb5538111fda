package com.alrivik.chat_native.contentview.markdown.span

import android.view.View
import io.noties.markwon.LinkResolver
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.LinkSpan

/**
 * A link span that tells its tracker when the link is opened, then resolves it as usual.
 */
class TrackingLinkSpan(
    theme: MarkwonTheme,
    private val link: String,
    resolver: LinkResolver,
    private val tracker: CardEventListener,
) : LinkSpan(theme, link, resolver) {

    override fun onClick(widget: View) {
        tracker.onSelect(link)
        super.onClick(widget)
    }
}
