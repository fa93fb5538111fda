/*
 * Lets the user drag a tagged child panel up and down and dismiss it by dragging it down.
 * onAttachedToWindow builds the ViewDragHelper and finds the panel by tag. onInterceptTouchEvent
 * hands a vertical move to the helper only when the attached RecyclerView cannot scroll further in
 * that direction. DragCallback stops the panel from rising above the spot where its bottom meets
 * the container's bottom, and stores each clamped top in lastTop. On release it either settles the
 * panel back or slides it off the bottom and tells dragListener. onLayout reapplies lastTop so
 * that a layout pass does not undo the drag.
 */
package com.uc.application.novel.podcast

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R

class PodCastPlayListDragView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private var dragTarget: ViewGroup? = null

    private var dragHelper: ViewDragHelper? = null

    private val logTag = "xyz_dragview"

    /**
     * Y of the previous event, so each ACTION_MOVE gives the delta since the last move and not
     * since ACTION_DOWN.
     */
    private var lastTouchY = 0f

    var recyclerView: RecyclerView? = null

    var dragListener: DragListener? = null

    /**
     * Panel top to restore after layout; 0 means nothing to restore.
     */
    var lastTop = 0

    interface DragListener {
        fun onDragClosed(isClosed: Boolean)
    }

    /**
     * Drives the animation started by settleCapturedViewAt, posting frames while continueSettling
     * reports that it is still moving.
     */
    override fun computeScroll() {
        if (dragHelper != null && dragHelper!!.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dragHelper = ViewDragHelper.create(this, DragCallback())

        dragTarget = findViewWithTag<View?>(getContext().resources.getText(R.string.novel_pod_cast_list_drag_view_tag)) as ViewGroup
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onInterceptTouchEvent(ev)
        val dragHelper = dragHelper ?: return super.onInterceptTouchEvent(ev)
        val act = ev.action
        // Gesture ended: reset the helper and leave the event to the children.
        if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
            dragHelper.cancel()
            return false
        }

        // Once a drag has started, every later event comes to this view.
        if (dragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
            return true
        }

        // RecyclerView滑到顶部，此时允许拖拽向下滑动；
        // RecyclerView未滑动到顶部，不允许拖拽时，向下滑动此View；
        recyclerView?.apply {
            if (act == MotionEvent.ACTION_DOWN) {
                lastTouchY = ev.getY()
            }

            if (act == MotionEvent.ACTION_MOVE) {
                val dy = (ev.getY() - lastTouchY).toInt()
                lastTouchY = ev.getY()
                // A finger moving down gives a positive dy, so this asks whether the list can
                // scroll toward its top; for dy = 12 it calls canScrollVertically(-12), and false
                // means the list is already at the top.
                val canChildScrollVerticallyDown = canScrollVertically(-dy) // RecyclerView 是否能继续向下滚动

                // dy == 0，表示RecyclerView自己接管滑动事件，比如横向滑动
                if (dy != 0 && !canChildScrollVerticallyDown) {
                    val now = SystemClock.uptimeMillis()
                    // 结束Child对事件的向下分发
                    val cancelEvent = MotionEvent.obtain(
                        now,
                        now,
                        MotionEvent.ACTION_CANCEL,
                        0f,
                        0f,
                        0
                    )
                    // A synthetic ACTION_CANCEL at (0,0) goes to the base class and is recycled
                    // right away; the real event then goes to the drag helper.
                    super.onInterceptTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                    return dragHelper.shouldInterceptTouchEvent(ev)
                }
                // The list can still scroll, or dy is 0, so the list keeps the move.
                return super.onInterceptTouchEvent(ev)
            }
        }
        // ACTION_DOWN always reaches this line, so the helper records where the pointer went down
        // before any move is judged.
        return this.dragHelper?.shouldInterceptTouchEvent(ev) ?: super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (lastTop != 0) {
            dragTarget?.apply {
                // Shifts by the difference: laid out at 300 with lastTop 500, the panel moves down
                // by 200.
                offsetTopAndBottom(lastTop - this.top)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        dragHelper?.processTouchEvent(event)
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return dragTarget == child
        }

        /**
         * Container height minus panel height, for example 1920 - 1200 = 720: the top at which the
         * panel sits flush with the bottom.
         */
        private fun getMinTop(): Int {
            return height - (dragTarget?.height ?: 0)
        }

        /**
         * Only the upper limit is enforced, so the panel can be dragged down past the container's
         * bottom.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            var y = top
            var minTop = getMinTop()
            if (y < minTop) {
                y = minTop
            }
            lastTop = y
            return y
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // Must be nonzero so that the helper applies its vertical touch-slop check and can
            // start a drag on this child.
            return 1
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            when (state) {
                // While dragging, the panel and its ancestors are told not to intercept; the flag
                // is cleared once motion stops.
                ViewDragHelper.STATE_IDLE -> dragTarget?.requestDisallowInterceptTouchEvent(false)
                ViewDragHelper.STATE_DRAGGING -> dragTarget?.requestDisallowInterceptTouchEvent(true)
                else -> {}
            }

            // 关闭对话框的监听
            if (state == ViewDragHelper.STATE_IDLE) {
                val y: Int = dragTarget?.y?.toInt() ?: 0
                // Threshold is minTop + paddingTop + half the panel height; with 720, 0 and 1200
                // that is 1320, and a panel resting at or below it counts as closed.
                if (y >= getMinTop() + paddingTop + (dragTarget?.height?: 0) / 2) {
                    dragListener?.onDragClosed(false)
                }
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            if (releasedChild == dragTarget) {
                // 拖到小于一半，弹回最顶
                if (lastTop < getMinTop() + paddingTop + (dragTarget?.height ?: 0) / 2) {
                    lastTop = getMinTop()
                    dragHelper?.settleCapturedViewAt(0, getMinTop())
                } else {
                    // 隐藏
                    lastTop = 0
                    dragHelper?.settleCapturedViewAt(0, height)
                    // A close therefore reports true here, and reports false again from
                    // onViewDragStateChanged once the panel settles below the threshold.
                    dragListener?.onDragClosed(true)
                }
                // Triggers computeScroll, which runs the settle animation.
                invalidate()
            } else {
                super.onViewReleased(releasedChild, xvel, yvel)
            }
        }
    }
}
