/*
 * Builds the whole view tree in code, with no layout file: the editor, the three buttons and the
 * bottom bar are public fields so callers can attach listeners and icons, and the init block
 * stacks the editor above the bar. Every size is written in dp and turned into pixels with the
 * screen density.
 */
package com.alrivik.brarelor.component.input

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.brarelor.view.AiIconLayout
import kotlin.math.roundToInt

/**
 * The full-screen input: a tall editor showing the hint, a clear text button, and a bottom bar
 * with the fold and send buttons.
 */
open class FullScreenInputBarLayout @JvmOverloads constructor(
    context: Context,
    hint: String? = null,
) : LinearLayout(context) {

    /**
     * Pixels per dp; each size below is a dp value times this, rounded, so 16 dp on a density of
     * 2.75 gives 44 px.
     */
    private val density = context.resources.displayMetrics.density

    val etEditor: AiEditText = AiEditText(context).apply {
        id = generateViewId()
        background = null
        // Puts the text at the top of the tall editor instead of vertically centered in it.
        gravity = Gravity.TOP or Gravity.START
        this.hint = hint
        val pad = (16 * density).roundToInt()
        setPadding(pad, pad, pad, pad)
    }

    val ivClear: TextView = TextView(context).apply {
        id = generateViewId()
        text = "清空"
        contentDescription = "清空"
    }

    val ivFoldScreen: AiIconLayout = AiIconLayout(context).apply {
        id = generateViewId()
        contentDescription = "收起"
    }

    val ivSend: AiIconLayout = AiIconLayout(context).apply {
        id = generateViewId()
        contentDescription = "发送"
    }

    val llBottomBar: LinearLayout = LinearLayout(context).apply {
        id = generateViewId()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * density).roundToInt()
        setPadding(pad, pad, pad, pad)
    }

    init {
        orientation = VERTICAL
        // Height 0 with weight 1 lets the editor take all the height the bottom bar leaves over.
        addView(etEditor, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val icon = (36 * density).roundToInt()
        llBottomBar.addView(ivFoldScreen, LayoutParams(icon, icon))
        // The empty weighted spacer pushes the clear and send buttons to the end and leaves the
        // fold button at the start.
        llBottomBar.addView(FrameLayout(context), LayoutParams(0, 1, 1f))
        llBottomBar.addView(ivClear, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginEnd = (12 * density).roundToInt()
        })
        // Fold and send share one square size so both icon frames line up in the bar.
        llBottomBar.addView(ivSend, LayoutParams(icon, icon))
        addView(llBottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
