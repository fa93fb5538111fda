/*
 * Smooth scroller for RecyclerView that runs at half the default speed and, once enabled, ends the
 * scroll with the target view centered instead of at an edge. Callers create it, call
 * setCenterEnabled(true), set targetPosition and pass it to a layout manager's startSmoothScroll.
 */
package com.alrivik.feature.player.panel

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

open class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * False by default, so the target is placed as LinearSmoothScroller would place it until
     * setCenterEnabled(true) is called.
     */
    private var centerEnabled = false
    fun setCenterEnabled(enabled: Boolean) {
        centerEnabled = enabled
    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        // Doubles every duration; calculateTimeForDeceleration is built on this method, so the
        // final centering step is slowed as well.
        return super.calculateTimeForScrolling(dx) * 2
    }

    // Scrolls so that the target view ends up centered in the visible area.
    override fun onTargetFound(
        targetView: View,
        state: RecyclerView.State,
        action: RecyclerView.SmoothScroller.Action
    ) {
        if (centerEnabled) {
            // Both non-null assertions throw if the scroller is detached or the layout manager
            // scrolls in neither direction.
            val layoutManager = layoutManager!!
            val orientationHelper = (if (layoutManager.canScrollVertically()) {
                OrientationHelper.createVerticalHelper(layoutManager)
            } else if (layoutManager.canScrollHorizontally()) {
                OrientationHelper.createHorizontalHelper(layoutManager)
            } else {
                null
            })!!
            // Target center minus container center. Example: decorated start 300, end 500 and no
            // margins give 400. With clipToPadding, start padding 0 and total space 600 give 300.
            // dx = 100 scrolls forward 100px.
            val dx =
                (orientationHelper.getDecoratedStart(targetView) + (orientationHelper.getDecoratedEnd(
                    targetView
                ))) / 2 - (if (layoutManager.getClipToPadding()) orientationHelper.startAfterPadding + orientationHelper.totalSpace / 2 else orientationHelper.end / 2)
            val time = calculateTimeForDeceleration(dx)
            // A target that is already centered gives dx 0 and time 0, and the action is left
            // unchanged, so no extra motion is queued.
            if (time > 0) {
                if (layoutManager.canScrollVertically()) {
                    action.update(0, dx, time, mDecelerateInterpolator)
                } else {
                    action.update(dx, 0, time, mDecelerateInterpolator)
                }
            }
        } else {
            super.onTargetFound(targetView, state, action)
        }
    }
}
