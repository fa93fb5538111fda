/*
 * Draws a rounded translucent pill that shows a title and a right arrow, with an optional action
 * section made of a thin divider and a second label. bindState switches between the one-label and
 * two-label forms, adjusting visibility, padding and accessibility text. Clicks on the pill go to
 * the content listener. The action section is clickable itself, so it takes its own touches and
 * reports them to the action listener instead. Both listeners live in fields and can be set or
 * cleared before or after binding.
 */
package com.alrivik.feature.player.ui.view.highlight

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import util.FontUtils

class AIHighlightControlView(context: Context) : LinearLayout(context) {
    /**
     * Property initializers run after the LinearLayout constructor, so createTextView can already
     * use context and resources.
     */
    private val titleView = createTextView()
    private val actionContainer = LinearLayout(context)
    private val actionTextView = createTextView()
    private val spacer = View(context)

    private var contentClickListener: OnClickListener? = null
    private var actionClickListener: OnClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dimenPx(R.dimen.dp_24)
        isClickable = true
        isFocusable = true
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dimenPx(R.dimen.dp_6).toFloat()
            setColor(0x3D222222)
            // The stroke is half of dp_1, truncated, but at least one pixel, so on a density where
            // dp_1 is 1px the stroke stays 1px rather than 0.
            setStroke((resources.getDimension(R.dimen.dp_1) / 2f).toInt().coerceAtLeast(1), 0x66FFFFFF.toInt())
        }

        // Long titles stop at dp_240 and end with the ellipsis set in createTextView.
        titleView.maxWidth = dimenPx(R.dimen.dp_240)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, dimenPx(R.dimen.dp_16)))
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.cd_player_ai_highlight_arrow_right)
            // The arrow is decorative, so accessibility services skip it.
            importantForAccessibility = ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO
        }.also {
            addView(it, LayoutParams(dimenPx(R.dimen.dp_16), dimenPx(R.dimen.dp_16)))
        }

        actionContainer.orientation = HORIZONTAL
        actionContainer.gravity = Gravity.CENTER_VERTICAL
        // Hidden until a DoubleText state is bound.
        actionContainer.visibility = View.GONE
        actionContainer.isClickable = true
        actionContainer.isFocusable = true
        actionContainer.setPadding(0, 0, dimenPx(R.dimen.dp_8), 0)
        // Forwards the click with the container as the view, not this control.
        actionContainer.setOnClickListener {
            actionClickListener?.onClick(actionContainer)
        }

        spacer.setBackgroundColor(0x4DFFFFFF)
        actionContainer.addView(
            spacer,
            LayoutParams(dimenPx(R.dimen.dp_1), dimenPx(R.dimen.dp_8)).apply {
                marginStart = dimenPx(R.dimen.dp_6)
                marginEnd = dimenPx(R.dimen.dp_6)
            }
        )
        actionContainer.addView(actionTextView, LayoutParams(LayoutParams.WRAP_CONTENT, dimenPx(R.dimen.dp_16)))
        addView(actionContainer, LayoutParams(LayoutParams.WRAP_CONTENT, dimenPx(R.dimen.dp_24)))

        // Fires only for touches outside the action section, because that clickable child consumes
        // its own touches.
        setOnClickListener {
            contentClickListener?.onClick(this)
        }
    }

    private fun createTextView(): TextView {
        return TextView(context).apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(0xFFFFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenPx(R.dimen.dp_11).toFloat())
            FontUtils.setFontWeight(this, 500)
        }
    }

    /**
     * Reads a dimension resource as a whole pixel size.
     */
    private fun dimenPx(resId: Int): Int = resources.getDimensionPixelSize(resId)

    fun bindState(state: HighlightLabel) {
        // The when has no else branch yet is used as a value, so these two cases cover every
        // HighlightLabel.
        titleView.text = when (state) {
            is HighlightLabel.SingleText -> state.text
            is HighlightLabel.DoubleText -> state.text
        }
        when (state) {
            is HighlightLabel.SingleText -> {
                actionContainer.visibility = View.GONE
                // With a single label, 4dp of vertical padding sets the height, and a small right
                // padding follows the arrow.
                setPadding(
                    dimenPx(R.dimen.dp_10),
                    dimenPx(R.dimen.dp_4),
                    dimenPx(R.dimen.dp_2),
                    dimenPx(R.dimen.dp_4)
                )
                contentDescription = state.text
            }

            is HighlightLabel.DoubleText -> {
                actionTextView.text = state.actionText
                actionContainer.visibility = View.VISIBLE
                // Only left padding is set; the action section supplies its own 24dp height and
                // dp_8 right padding.
                setPadding(dimenPx(R.dimen.dp_8), 0, 0, 0)
                contentDescription = state.text
                actionContainer.contentDescription = state.actionText
            }
        }
    }

    fun setOnActionClickListener(listener: OnClickListener?) {
        actionClickListener = listener
    }

    fun setOnContentClickListener(listener: OnClickListener?) {
        contentClickListener = listener
    }
}
