package com.norveza.platform.community.quark.post.content

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils

/**
 * A clickable book-name span with no underline. It reports clicks and draws through the callbacks
 * of a shared ContentAttr.
 */
class LinkSpan(
        private val parserAttr: ContentAttr,
        private val bookName: String,
        private val bookId: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // The click callback runs only when isFastClick returns true.
        if (ClickUtils.isFastClick()) {
            parserAttr.onLinkClick?.invoke(bookName, bookId)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = parserAttr.context.resources.getColor(R.color.CO15)
        // The first argument is true only on this instance's first draw, and false on every redraw
        // after that.
        parserAttr.onCopy?.invoke(!exposed, bookName)
        exposed = true
    }

    private var exposed = false
}
