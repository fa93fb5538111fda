/*
 * Provides a single-row flex container whose children never wrap and are spread with the free
 * space between them; by default it is full width and 44dp tall.
 */
package com.alrivik.feature.quamera.photoviewer.universalize.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import util.DimenUtil
import appcontext.AppContextHolder

class BottomLayout : FlexboxLayout(AppContextHolder.getContext()) {

    /**
     * Swaps in plain ViewGroup layout params, which carry no margins or gravity.
     */
    fun size(width: Int, height: Int = DimenUtil.dp(44)) {
        layoutParams = ViewGroup.LayoutParams(
            width,
            height,
        )
    }

    companion object {
        val BUILDER = Builder()

    }

    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dp(44),
        )
        flexWrap = FlexWrap.NOWRAP
        justifyContent = JustifyContent.SPACE_BETWEEN
    }

    class Builder {
        /**
         * Each call makes a new instance and runs init on it, so the shared BUILDER holds no
         * state.
         */
        fun build(init: BottomLayout.() -> Unit): BottomLayout {
            return BottomLayout().apply(init)
        }
    }
}
