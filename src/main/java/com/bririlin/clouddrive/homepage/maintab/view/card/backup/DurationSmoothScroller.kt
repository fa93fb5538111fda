/*
 * A RecyclerView smooth scroller where every scroll takes the same time, duration milliseconds
 * (250 by default), however far it goes.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class DurationSmoothScroller @JvmOverloads constructor(
    context: Context,
    private val duration: Int = 250 //滚动耗时
) : LinearSmoothScroller(context) {

    /**
     * Because dx is ignored, a one-pixel scroll and a full-screen scroll both take the same
     * duration.
     */
    override fun calculateTimeForScrolling(dx: Int): Int {
        return duration
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 0.5f / displayMetrics.densityDpi
    }
}
