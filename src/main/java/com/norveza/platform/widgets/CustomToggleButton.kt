/*
 * A ToggleButton whose every constructor replaces the background with
 * toggle_background_shape_selector after the superclass has applied any XML or style background.
 */
package com.norveza.platform.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ToggleButton
import com.bririlin.browser.R

/**
 * on off 开关背景适配
 */
open class CustomToggleButton : ToggleButton {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyBackground(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyBackground(context)
    }

    constructor(context: Context?) : super(context) {
        applyBackground(context)
    }

    /**
     * With a null context the drawable is null, so the background is cleared instead of set.
     */
    fun applyBackground(context: Context?) {
        val background = context?.resources?.getDrawable(
            R.drawable.toggle_background_shape_selector
        )
        setBackground(background)
    }

}
