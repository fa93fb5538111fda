/*
 * Stacks suggestion rows vertically and rebuilds them all from the config on each bindConfig call.
 * Each row passes its list position and data to the click callback. The view hides itself when the
 * list is null or empty, and hasItems keeps the previous state so the staggered entry animation
 * follows state changes.
 */
package com.alrivik.feature.aichat.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import listener.SafeClickListener
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import app.ui.DimensionHelper
import util.DimenUtil
import util.ViewUtils

class SugQueryView constructor(
    context: Context,
    isExperimentalUI: Boolean,
    onSugQueryClick: (Int, ImageSugData) -> Unit
) :
    LinearLayout(context) {

    private var hasItems = false

    private val experimentalUi = isExperimentalUI

    val onSugQueryClick: (Int, ImageSugData) -> Unit = onSugQueryClick

    private val itemViews = ArrayList<SugQueryItemView>()

    init {
        orientation = VERTICAL
    }

    fun bindConfig(config: ImageSugConfig) {
        val dataList = config.list
        val isDataNotEmpty = !dataList.isNullOrEmpty()
        // Old rows are dropped before rebuilding, so repeated calls never duplicate entries.
        removeAllViews()
        itemViews.clear()
        config.list?.forEachIndexed { position, it ->
            val isExperimentalUI = experimentalUi
            val layoutParams = if (isExperimentalUI) {
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            } else {
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(42f))
            }
            layoutParams.bottomMargin = ViewUtils.dpToPx(8)
            val view = SugQueryItemView(context, isExperimentalUI)
            view.bindData(it)
            view.setOnClickListener(object : SafeClickListener(500L) {
                override fun onSafeClick(v: View?) {
                    // position is the index in config.list, which matches the row's order in this
                    // layout.
                    onSugQueryClick.invoke(position, it)
                }
            })
            itemViews.add(view)
            addView(view, layoutParams)
        }
        setVisibility(if (!isDataNotEmpty) View.GONE else View.VISIBLE)
        // Items slide in only when the list turns from empty to non-empty.
        if (hasItems != isDataNotEmpty) {
            // With hasItems true the list has just emptied, so there are no rows to animate. A
            // rebind that stays non-empty skips this block entirely, and its rows appear without
            // animation.
            if (!hasItems) {
                itemViews.forEachIndexed { index, view ->
                    view.animate().cancel()
                    // Alpha is set to zero before the animator starts so that delayed rows stay
                    // hidden during their start delay.
                    view.alpha = 0f
                    view.translationX = -DimensionHelper.toPx(50f)
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 150
                        // Each row starts 40ms after the previous one, so the third row starts at
                        // 80ms, and each runs for 150ms.
                        startDelay = index * 40L
                        addUpdateListener { animator ->
                            val value = animator.animatedValue as Float
                            // Opacity reaches full at 40% of progress (a value of 0.2 gives alpha
                            // 0.5), while the offset shrinks linearly to zero.
                            view.alpha = Math.min(value, 0.4f) / 0.4f
                            view.translationX = -DimensionHelper.toPx(50f) * (1 - value)
                        }
                        start()
                    }
                }
            }
        }
        hasItems = isDataNotEmpty
    }
}
