/*
 * Shows one text block of a rich post body in a fresh BrowserImageTextView placed in a
 * FrameLayout. Each bind removes the old child and builds, styles and adds a new one, so after a
 * bind the layout holds exactly that one text view.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.text.method.ArrowKeyMovementMethod
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.BrowserImageTextView
import com.norveza.platform.framework.util.DpUtils

class RichTextHolder(layout: FrameLayout, adapter: PostDetailAdapter) :
    PostDetailViewHolder(layout) {
    private val textLayout: FrameLayout = layout
    override fun bind(post: PostInfo, data: Any?) {
        // This clears the previous row's text view before a new one is built.
        textLayout.removeAllViews()
        data as TaggedValue
        // Throws a ClassCastException unless the payload is a TaggedValue whose tag is a
        // CharSequence.
        val text = data.tag as CharSequence
        val textView = BrowserImageTextView(textLayout.context)
        textView.setTextColorId(R.color.CO1)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        // The text is selectable and moved with arrow keys.
        textView.setTextIsSelectable(true)
        textView.setMovementMethod(ArrowKeyMovementMethod.getInstance())
        // 7dp of extra line spacing, with the multiplier left at 1.
        textView.setLineSpacing(DpUtils.dpToPx(7).toFloat(), 1f)
        textView.setParagraphSpacing(0f, DpUtils.dpToPx(9))
        val lp =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 20dp margins on both sides, applied through MarginLayoutParams passed to the
        // FrameLayout.
        lp.leftMargin = DpUtils.dpToPx(20f)
        lp.rightMargin = DpUtils.dpToPx(20f)
        textView.setLayoutParams(lp)
        textView.bindContent(text, null, null, null, null)
        textLayout.addView(textView)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            RichTextHolderCreator(this).invoke(context, adapter)
    }
}
