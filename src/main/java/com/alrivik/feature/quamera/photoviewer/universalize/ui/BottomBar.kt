/*
 * Builds the photo viewer's bottom bar: a vertical LinearLayout pinned to the bottom of a
 * FrameLayout parent, holding one BottomLayout row that is made through the shared builder and
 * kept in bottomLayout.
 */
package com.alrivik.feature.quamera.photoviewer.universalize.ui

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import util.DimenUtil
import appcontext.AppContextHolder

class BottomBar : LinearLayout(AppContextHolder.getContext()) {
    val baseWidth = DimenUtil.dp(112)

    val btnList = mutableListOf<PreviewBtn>()

    var bottomLayout: BottomLayout? = null

    init {
        orientation = VERTICAL
        // Full width and as tall as its content, inset 20dp from the sides and from the bottom.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.BOTTOM
            marginStart = DimenUtil.dp(20)
            marginEnd = DimenUtil.dp(20)
            bottomMargin = DimenUtil.dp(20)
        }

        bottomLayout = BottomLayout.BUILDER.build {
        }.also {
            addView(it)
        }
    }
}
