/*
 * Smooth-scrolls a RecyclerView to a target item at half the parent scroller's speed and can place
 * that item's centre on the list's centre. When centre alignment is off, the normal snap from
 * LinearSmoothScroller is used. Otherwise the offset between the item's centre and the list's
 * centre is measured, and a decelerating move along the scroll axis is requested.
 */
package com.alrivik.feature.study.edit.view.filter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

open class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    private var centerAligned = false

    fun setCenterAligned(centerAligned: Boolean) {
        this.centerAligned = centerAligned
    }

    /**
     * Doubling the time halves the scroll speed for every distance.
     */
    override fun calculateTimeForScrolling(dx: Int): Int {
        return super.calculateTimeForScrolling(dx) * 2
    }

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
        if (!centerAligned) {
            super.onTargetFound(targetView, state, action)
            return
        }
        // If the layout manager can scroll neither way, the helper below is null and checkNotNull
        // throws IllegalStateException.
        val lm = checkNotNull(layoutManager)
        val helper: OrientationHelper = checkNotNull(
            if (layoutManager!!.canScrollVertically()) {
                OrientationHelper.createVerticalHelper(layoutManager)
            } else if (layoutManager!!.canScrollHorizontally()) {
                OrientationHelper.createHorizontalHelper(layoutManager)
            } else {
                null
            }
        )
        // 计算目标项左右边界的中点
        val childLeft = helper.getDecoratedStart(targetView)
        val childRight = helper.getDecoratedEnd(targetView)
        // Example: start 600 and end 800 give a centre of 700.
        val childCenter = (childLeft + childRight) / 2

        // 计算屏幕中心
        val parentCenter: Int =
            if (lm.clipToPadding) {
                helper.startAfterPadding + helper.totalSpace / 2
            } else {
                helper.end / 2
            }

        // 计算偏移量
        val dx = childCenter - parentCenter

        // 计算滚动时间
        val time = calculateTimeForDeceleration(dx)
        // When dx is 0 the time is 0, no update is made and the scroll simply ends.
        if (time > 0) {
            checkNotNull(layoutManager)
            if (layoutManager!!.canScrollVertically()) {
                action.update(0, dx, time, mDecelerateInterpolator)
            } else {
                action.update(dx, 0, time, mDecelerateInterpolator)
            }
        }
    }
}
