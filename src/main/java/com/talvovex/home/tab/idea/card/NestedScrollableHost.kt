/*
 * Lets a ViewPager2 placed inside another ViewPager2 scroll without the outer pager taking the
 * gesture. On each intercepted touch it finds the nearest ViewPager2 ancestor and its own first
 * ViewPager2 child. If the child can scroll along the outer pager's axis, a down event blocks the
 * ancestors from intercepting. Later move events either hand the gesture back or keep it blocked,
 * based on direction and whether the child can still scroll that way.
 */
package com.talvovex.home.tab.idea.card

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.viewpager2.widget.ViewPager2
import com.uc.widget.round.RoundedFrameLayout
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost : RoundedFrameLayout {

    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var initialX = 0f
    private var initialY = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returns the first direct child that is a ViewPager2, or null; other child types are never
     * used.
     */
    private fun getChild(): View? {
        if (childCount > 0) {
            for (index in 0 until childCount) {
                getChildAt(index).takeIf {
                    it is ViewPager2
                }?.let {
                    return it
                }
            }
        }

        return null
    }

    /**
     * Walks up the view tree and returns the closest ViewPager2 ancestor, or null if none.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return if (v is ViewPager2) v else null
    }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Finger motion and content scroll run in opposite directions. For example, dx = +30
        // (finger moving right) gives direction -1, which asks whether content remains to the
        // left.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            // Orientation 0 is horizontal and 1 is vertical, matching ViewPager2's constants.
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        getParentViewPager()?.let {
            val orientation = it.orientation
            // If the child cannot scroll either way on the outer axis, nothing is blocked and the
            // outer pager handles the gesture as usual.
            if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
                return@let
            }

            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = e.x
                    initialY = e.y
                    // Blocking on down keeps the outer pager from taking the gesture before the
                    // move direction is known.
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - initialX
                    val dy = e.y - initialY
                    val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                    // The distance along the outer pager's axis is halved, so a gesture must lean
                    // clearly that way. For a horizontal outer pager with dx = 20 and dy = 12,
                    // disX = 10 and disY = 12, so the gesture counts as vertical.
                    val disX = abs(dx) * if (isVpHorizontal) 0.5f else 1f
                    val disY = abs(dy) * if (isVpHorizontal) 1f else 0.5f
                    if (disX > touchSlop || disY > touchSlop) {
                        // The gesture runs across the outer pager's axis, so the ancestors may
                        // intercept again.
                        if (isVpHorizontal == (disY > disX)) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // Along the outer axis, the outer pager stays blocked only while the
                            // child can still scroll in the finger's direction; at the child's
                            // edge the outer pager takes over.
                            if (canChildScroll(orientation, if (orientation == 0) dx else dy)) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
            }
        }
        // This view never intercepts on its own; it only changes the ancestors' permission to
        // intercept.
        return super.onInterceptTouchEvent(e)
    }
}
