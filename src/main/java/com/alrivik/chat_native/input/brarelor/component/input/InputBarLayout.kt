/*
 * Builds a multi-line text input bar. The editor sits in a frame inside a vertical ScrollView. A
 * clear icon and an optional expand-to-full-screen button are overlaid at the top end corner of
 * the outer frame. All views are created and laid out once in the constructor. The exposed views
 * are left for other code to fill with drawables, listeners and visibility changes.
 */
package com.alrivik.chat_native.input.brarelor.component.input

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Scroller
import com.alrivik.ui.resource.ResourceUtil
import chat.input.bar.isFullScreenBtnEnabled
import util.DimenUtil

class InputBarLayout(context: Context) : FrameLayout(context) {
    val textPaddingStart = DimenUtil.dpToPx(16f)
    val textPaddingTop = DimenUtil.dpToPx(16f)

    val etEditor = AiEditText(context).apply {
        id = generateViewId()
        imeOptions = EditorInfo.IME_ACTION_DONE
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        gravity = Gravity.START or Gravity.TOP
        isVerticalScrollBarEnabled = true
        setBackgroundColor(Color.TRANSPARENT)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        // The 48dp end padding keeps text clear of the widest overlay. The expand button needs
        // 16dp of margin plus 24dp of width, 40dp in all. The clear icon needs 16dp plus 16dp,
        // 32dp.
        setPadding(textPaddingStart, textPaddingTop, DimenUtil.dpToPx(48f), 0)
        setHorizontallyScrolling(false)
        setScroller(Scroller(context))
        // The editor grows with its text from one line up to four, then stops growing and scrolls
        // its content.
        maxLines = 4
        minLines = 1
    }

    val iconSize = DimenUtil.dpToPx(16f)

    val ivClear = ImageView(context).apply {
        id = generateViewId()
    }

    val ivExpand = AiIconLayoutForFullScreen(context).apply {
        id = generateViewId()
        contentDescription = "展开全屏输入按钮"
        val expandDrawable = ResourceUtil.getDrawable("full_screen_edit_ic_expend.png")
        this@apply.setImageDrawable(expandDrawable)
    }

    init {
        val paddingSize = ResourceUtil.paddingSize
        id = generateViewId()
        val fontMetricsInt = etEditor.paint.getFontMetricsInt(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Uses the larger of the font's own line spacing and 20dp, so rows are never shorter
            // than 20dp. setLineHeight exists only from Android P, so older devices keep the
            // font's default spacing.
            etEditor.lineHeight = Math.max(fontMetricsInt, DimenUtil.dpToPx(20f))
        }
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.START
            marginEnd = DimenUtil.dpToPx(4f)
        }
        val subLayout = FrameLayout(context).apply {
            id = generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            addView(etEditor, lp)
        }
        addView(ScrollView(context).apply {
            id = generateViewId()
            isFillViewport = true
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false
            addView(subLayout)
        })
        addView(ivClear, LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.END or Gravity.TOP
            // The 20dp top margin places the 16dp icon just below the editor's 16dp top padding,
            // beside the first text line.
            setMargins(0, DimenUtil.dpToPx(20f), DimenUtil.dpToPx(16f), 0)
        })
        if (isFullScreenBtnEnabled()) {
            addView(ivExpand, LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
                gravity = Gravity.END or Gravity.TOP
                // This button and the clear icon are both anchored top end with a 16dp end margin,
                // so they share the same corner.
                setMargins(0, DimenUtil.dpToPx(14f), DimenUtil.dpToPx(16f), 0)
            })
            val padding = DimenUtil.dpToPx(2f)
            ivExpand.setPadding(padding, padding, padding, padding)
            // Starts hidden. This assignment goes through AiIconLayoutForFullScreen.setVisibility,
            // which hides the inner icon too.
            ivExpand.visibility = View.GONE
        }
    }
}
