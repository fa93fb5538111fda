/*
 * A clickable horizontal card that holds one 13sp text view and shows a single suggestion's text.
 * The constructor creates and adds the text view, then calls applyStyle. applyStyle reads the
 * border, fill and text colors from ResourceUtil by key, so calling it again later picks up
 * whatever colors those keys give at that time. Clicks are handled on the whole card, not on the
 * inner text view.
 */
package com.alrivik.chat_native.contentview.newsession

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import capsule.PaaDataItem
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtils

class ChatHomePagePaaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var textView: TextView
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        textView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            gravity = Gravity.START
        }
        addView(textView)
        // This has to run after textView is assigned, because applyStyle reads the lateinit field
        // and would throw before then.
        applyStyle()
    }

    // Rounded stroked background, padding and text color from the current theme
    fun applyStyle() {
        val shapeBackground = ResourceUtil.createStrokeRoundRectDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPxInt(1),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            DimenUtils.dpToPx(10f)
        )
        background = shapeBackground
        setPadding(
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(10f),
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(10f)
        )
        textView.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    fun getText(): CharSequence {
        return textView.getText()
    }

    /**
     * The listener is set on the card itself, so taps on the padding around the text also trigger
     * it.
     */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }

    fun setText(text: String) {
        textView.text = text
    }

    /**
     * Only showText is read from the item, and no other field of the item is used.
     */
    fun setPaaItem(paaItem: PaaDataItem) {
        textView.text = paaItem.showText
    }
}
