/*
 * Creates a 24dp close icon with a white-tinted back image, with layout params for a
 * ConstraintLayout parent and an 18dp top margin.
 */
package com.alrivik.feature.quamera.photoviewer.universalize.ui

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import util.DimenUtil
import appcontext.AppContextHolder

class CloseIcon : AppCompatImageView(AppContextHolder.getContext()) {

    companion object {
        val BUILDER = Builder()

    }

    init {
        // A generated id lets ConstraintLayout siblings constrain against this view.
        id = generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            DimenUtil.dp(24),
            DimenUtil.dp(24),
        ).apply {
            topMargin = DimenUtil.dp(18)
        }
        val drawable = MellaZoIconUtil.getTintedIcon("ai_pic2_top_bar_back.png", Color.parseColor("#FFFFFF"))
        setImageDrawable(drawable)
    }

    class Builder {
        /**
         * Returns a fresh icon with init applied; the builder keeps nothing between calls.
         */
        fun build(init: CloseIcon.() -> Unit): CloseIcon {
            return CloseIcon().apply(init)
        }
    }

}
