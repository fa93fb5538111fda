package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.alrivik.chat_native.contentview.utils.ChatFileUtil

/**
 * The link on an agreement title in the agreement card's text: a tap opens [url]. It is drawn
 * without an underline.
 */
class AiFullscreenDetectedResult(private val url: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        ChatFileUtil.openUrl(url, null)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
