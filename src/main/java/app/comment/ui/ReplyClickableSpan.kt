/*
 * A span that reports the clicked user's text to the holder's listener and draws that text without
 * an underline.
 */
package app.comment.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 回复列表，点击某个回复的用户
 */
class ReplyClickableSpan(
    private val holder: CommentViewHolder,
    private val text: String?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // A null text is sent as an empty string, and with no listener the click does nothing.
        holder.getListener()?.onUserClick(text.orEmpty())
    }

    override fun updateDrawState(ds: TextPaint) {
        // super runs first, and the colour and underline it sets are then overridden below.
        super.updateDrawState(ds)
        ds.color = CommentViewHolder.mediumSize
        ds.isUnderlineText = false
    }
}
