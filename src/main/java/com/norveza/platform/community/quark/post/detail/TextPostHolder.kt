/*
 * Renders one text block of a post by creating a new selectable text view in the FrameLayout on
 * every bind. The styling is fixed: CO1 color, 15dp text, 7dp extra line spacing, 9dp paragraph
 * spacing and 20dp side margins.
 */
package com.norveza.platform.community.quark.post.detail

import android.text.method.ArrowKeyMovementMethod
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.BrowserImageTextView
import com.norveza.platform.framework.util.DpUtils

class TextPostHolder(
    private val layout: FrameLayout,
    adapter: MainPostAdapter
) : PostViewHolder(layout) {
    override fun bind(post: PostInfo, data: Any?) {
        // Clearing first keeps a recycled layout from stacking text views left by earlier binds.
        layout.removeAllViews()
        // data must be a TaggedValue whose tag is a CharSequence; anything else throws
        // ClassCastException here.
        val text: CharSequence = (data as TaggedValue).tag as CharSequence
        val textView = BrowserImageTextView(layout.context)
        textView.setTextColorId(R.color.CO1)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        textView.setTextIsSelectable(true)
        textView.setMovementMethod(ArrowKeyMovementMethod.getInstance())
        // Adds 7dp between lines and leaves the multiplier at 1.0.
        textView.setLineSpacing(DpUtils.dpToPx(7f).toFloat(), 1.0f)
        textView.setParagraphSpacing(0f, DpUtils.dpToPx(9f))
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = DpUtils.dpToPx(20f)
        lp.rightMargin = DpUtils.dpToPx(20f)
        textView.setLayoutParams(lp)
        // Only the text is passed; the other four content arguments are null.
        textView.bindContent(text, null, null, null, null)
        layout.addView(textView)
    }
}
