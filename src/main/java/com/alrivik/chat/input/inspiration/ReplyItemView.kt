package com.alrivik.chat.input.inspiration

import android.content.Context
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/** One row of the inspiration list: the prompt's text in a rounded box. */
class ReplyItemView(context: Context) : TextView(context) {

    init {
        textSize = 14f
        maxLines = 2
        val h = DimenUtil.dpToPx(12f)
        val v = DimenUtil.dpToPx(10f)
        setPadding(h, v, h, v)
        applyTheme()
    }

    /** Sets the prompt's text; the colors are read from the theme on each bind. */
    fun setContent(content: String?) {
        text = content
        applyTheme()
    }

    /** Colors are read from the current theme. */
    fun applyTheme() {
        setTextColor(ResourceUtil.getThemeColor("Text_Black"))
        background = ResourceUtil.buildBackground(
            ResourceUtil.getThemeColor("Line"),
            DimenUtil.getDimen(1),
            ResourceUtil.getThemeColor("Icon_White"),
            ResourceUtil.getThemeColor("Icon_White"),
            DimenUtil.getDimen(8)
        )
    }
}
