package com.alrivik.brarelor.component.input

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.roundToInt

/** The input bar: the text editor with a clear button at its end. */
open class InputBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density

    /** Start padding of the text inside the editor, in pixels. */
    val textPaddingStart: Int = (12 * density).roundToInt()

    /** Top padding of the text inside the editor, in pixels. */
    val textPaddingTop: Int = (10 * density).roundToInt()

    val etEditor: AiEditText = AiEditText(context).apply {
        id = generateViewId()
        background = null
        setPadding(textPaddingStart, textPaddingTop, (40 * density).roundToInt(), textPaddingTop)
    }

    val ivClear: ImageView = ImageView(context).apply {
        id = generateViewId()
        contentDescription = "清除"
        visibility = GONE
    }

    init {
        addView(etEditor, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val size = (24 * density).roundToInt()
        addView(ivClear, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            marginEnd = (8 * density).roundToInt()
        })
    }
}
