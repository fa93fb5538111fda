/*
 * A LinearSmoothScroller whose scroll time is fixed at durationMs, 250 by default, for any
 * distance.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

internal class SlowSmoothScroller(context: Context, private val durationMs: Int = 250) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Returns 0.5 divided by densityDpi, e.g. about 0.00104 at 480 dpi.
        return FLOW_SPEED / displayMetrics.densityDpi.toFloat()
    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        // dx is ignored, so short and long scrolls take the same durationMs.
        return durationMs
    }

    companion object {
        private const val FLOW_SPEED = 0.5f
    }
}
