/*
 * Hosts a text input with a mirror view under it, and the input's scroll callback copies its
 * scrollY onto the mirror so both show the same region. The input gets bold text, a send action, a
 * line height of at least 18dp and a maximum height that depends on the device brand. When the IME
 * becomes visible the input is lifted and the mirror shown, and when the IME hides both are reset.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.alrivik.chat.input.imeani.ImeVisibilityListener
import com.alrivik.ui.widget.MirrorView
import kotlin.math.max
import util.StringUtils2
import app.ui.DimensionHelper
import util.DimenUtil

class SingleLineCenterTextLayer constructor(
    context: Context
) : FrameLayout(context), ImeVisibilityListener {

    private val mirrorView = MirrorView(context)

    val editText: AppCompatEditText = CustomEditText(context) { _, scrollY ->
        mirrorView.scrollY = scrollY
    }

    init {
        mirrorView.visibility = INVISIBLE
        addView(mirrorView, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20f)))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        mirrorView.setSourceView(editText)
        editText.setTextSize(DimensionHelper.adjustFloat(14f))
        editText.setTypeface(Typeface.DEFAULT_BOLD)
        editText.imeOptions = EditorInfo.IME_ACTION_SEND
        editText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        editText.minHeight = DimenUtil.dpToPx(20f)
        editText.setBackgroundColor(Color.TRANSPARENT)

        val fm = editText.paint.getFontMetricsInt(null)
        // setLineHeight exists only from API 28, so older devices keep the default line height. fm
        // is the font's recommended line spacing in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            editText.lineHeight = max(fm, DimenUtil.dpToPx(18f))
        }

        // Caps the input at about four and a half lines, measured per device brand.
        val padding = DimenUtil.dpToPx(20f)
        val brand = Build.BRAND
        val resultMaxHeight = when {
            StringUtils2.isEqual("xiaomi", brand) -> {
                // Example: fm 40px, multiplier 1 and extra 0 give a 40px line, so the cap is 180px
                // plus the 20dp padding.
                val lineHeight = (fm * editText.lineSpacingMultiplier +
                        (editText.lineSpacingExtra * 2)).toInt()
                (lineHeight * 4.5f + padding).toInt()
            }

            StringUtils2.isEqual("honor", brand) -> {
                (editText.lineHeight * 4.5f + editText.lineSpacingExtra * 3).toInt() + padding
            }

            else -> {
                (editText.lineHeight * 4.5f + padding).toInt()
            }
        }
        editText.maxHeight = resultMaxHeight
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Both children are placed at the top-left with the input's measured size, so the mirror
        // covers exactly the input whatever its own 20dp height param says.
        editText.layout(
            0,
            0,
            editText.measuredWidth,
            editText.measuredHeight
        )
        mirrorView.layout(0, 0, editText.measuredWidth, editText.measuredHeight)

    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            editText.translationY = -DimenUtil.dpUnit().toFloat() * 10
            mirrorView.visibility = VISIBLE
        } else {
            mirrorView.visibility = INVISIBLE
            editText.translationY = 0f
        }
    }
}
