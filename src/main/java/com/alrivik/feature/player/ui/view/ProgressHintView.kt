/*
 * Builds, entirely in code, a horizontal rounded hint box with a dark background, an optional thin
 * stroke, and two single-line labels separated by a divider icon. The labels are created in init
 * and kept as fields so that setTexts can later fill both of them and set one combined
 * accessibility description.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.DimenUtil.dpToPxFloat
import util.FontUtils.dpToPx
import util.FontUtils.setFontWeight

class ProgressHintView(
    context: Context,
    showStroke: Boolean = true,
) : LinearLayout(context) {
    private val primaryText: TextView
    private val secondaryText: TextView
    
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The minimum width keeps the box from shrinking when both labels are short or empty; only
        // horizontal padding is set, so height follows the content.
        minimumWidth = dpToPx(108)
        setPadding(dpToPx(11), 0, dpToPx(11), 0)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPxFloat(8)
            setColor(0xE6333333.toInt())
            if (showStroke) {
                // This literal fits in Int, unlike the other colour literals, which exceed
                // Int.MAX_VALUE and therefore need toInt().
                setStroke(dpToPx(1), 0x26EEEEEE)
            }
        }
        
        primaryText = createTextView(Color.WHITE)
        addView(
            primaryText,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        
        addView(
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER
                setImageResource(R.drawable.cd_player_progress_hint_divider)
                // The divider is skipped by accessibility services because the container's
                // contentDescription already reads both texts.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LayoutParams(dpToPx(16), dpToPx(16))
        )
        
        secondaryText = createTextView(0x80FFFFFF.toInt())
        addView(
            secondaryText,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }
    
    private fun createTextView(color: Int): TextView {
        return TextView(context).apply {
            setSingleLine(true)
            includeFontPadding = false
            gravity = Gravity.CENTER
            setTextColor(color)
            // Size is given in pixels converted from dp, so it does not follow the user's font
            // scale as sp would.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14))
            setFontWeight(this, 500)
        }
    }
    
    /**
     * Null inputs become empty text; for example, primary "a" with secondary null yields the
     * description "a / ".
     */
    fun setTexts(primary: String?, secondary: String?) {
        primaryText.text = primary.orEmpty()
        secondaryText.text = secondary.orEmpty()
        contentDescription = buildString {
            append(primary.orEmpty())
            append(" / ")
            append(secondary.orEmpty())
        }
    }
}
