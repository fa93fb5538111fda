/*
 * Draws a centered title between two thin horizontal lines, and lets callers change the text and
 * reapply theme colors. The title is pinned to all four parent edges, so it sits in the middle.
 * Each line stretches between one parent edge and the title, is vertically centered on the title,
 * and has 20dp margins at both ends, so the lines get shorter as the title gets wider.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.ui.resource.ResourceUtil
import dimension.dp

class TitleLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Despite its name, this is the line on the start side of the title, not above it.
     */
    private val mTopLine = View(context).apply {
        id = generateViewId()
    }

    private val mTitle = TextView(context).apply {
        id = generateViewId()
    }

    private val mBottomLine = View(context).apply {
        id = generateViewId()
    }

    init {
        // Line from the parent's start up to the title, vertically centered on it
        var layoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, 1f.dp)
        layoutParams.apply {
            topToTop = mTitle.id
            bottomToBottom = mTitle.id
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToStart = mTitle.id
            marginStart = 20f.dp.toInt()
            marginEnd = 20f.dp.toInt()
        }
        addView(mTopLine, layoutParams)

        // Default text shown until setText replaces it.
        mTitle.text = "欢迎回来，你想聊什么新话题？"

        // A plain float passed to textSize is read as sp.
        mTitle.textSize = 14f
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addView(mTitle, layoutParams)

        // Line from the title's end to the parent's end, vertically centered on the title
        layoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, 1f.dp)
        layoutParams.apply {
            topToTop = mTitle.id
            bottomToBottom = mTitle.id
            startToEnd = mTitle.id
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = 20f.dp.toInt()
            marginEnd = 20f.dp.toInt()
        }
        addView(mBottomLine, layoutParams)

        // Applies the initial colors so the lines have a background color from the start.
        onThemeChange()
    }

    /**
     * Looks up the "Line" and "Text_Grey2" colors again and applies them; call this after a theme
     * switch to refresh the view.
     */
    fun onThemeChange() {
        mTopLine.setBackgroundColor(ResourceUtil.getColor("Line"))
        val textColor = ResourceUtil.getColor("Text_Grey2")
        mTitle.setTextColor(textColor)
        mBottomLine.setBackgroundColor(ResourceUtil.getColor("Line"))
    }

    fun setText(str: String) {
        mTitle.text = str
    }
}
