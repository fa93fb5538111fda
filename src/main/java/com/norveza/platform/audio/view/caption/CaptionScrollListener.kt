package com.norveza.platform.audio.view.caption

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CaptionScrollListener(private val context: Context) : RecyclerView.OnScrollListener() {

    /**
     * Pixel offset of the focus line, compared against child top and bottom, which are measured in
     * the RecyclerView's own coordinates.
     */
    private val focusLine: Int = dpToPx(89, context)  //焦点区域
    private val dragThreshold: Int = dpToPx(4, context)

    /**
     * Int.MAX_VALUE is a sentinel meaning no drag baseline has been recorded for the current
     * gesture.
     */
    private var dragStartDy = Int.MAX_VALUE
    /**
     * Limits realDraggingAction to one call per gesture, until the idle state clears it.
     */
    private var dragReported = false

    /**
     * Compares this frame's dy with the baseline dy of the first dragging frame, not a running
     * total; e.g. baseline 3, dy 20 and a threshold of 12px (4dp at density 3) give a distance of
     * 17, which is reported.
     */
    private fun notifyDragDistance(dy: Int) {
        val start = dragStartDy
        if (start == Int.MAX_VALUE) {
            return
        }
        val distance = abs(dy - start)
        // A distance exactly equal to the threshold is not reported.
        if (dragReported || distance <= dragThreshold) {
            return
        }
        scrollCallback?.realDraggingAction(distance)
        dragReported = true
    }

    interface ScrollCallback {
        fun realDraggingAction(dy: Int)

        fun dragging()

        fun visibleItemPositionRange(start: Int, end: Int)

        fun playButtonSelect(view: View?, position: Int)

        fun scrollEnd()
    }

    private var scrollCallback: ScrollCallback? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                scrollCallback?.dragging()
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                // no-op
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Reset sticky drag tracking when gesture fully ends.
                dragStartDy = Int.MAX_VALUE
                dragReported = false
                scrollCallback?.scrollEnd()
            }
        }
    }

    fun setScrollCallback(scrollListener: ScrollCallback) {
        scrollCallback = scrollListener
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // 获取可见范围
        val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        scrollCallback?.visibleItemPositionRange(firstVisibleItemPosition, lastVisibleItemPosition)

        var selectView: View? = null
        var selectPosition = -1
        // 检查每个item的上下边缘与焦点的距离
        val range = firstVisibleItemPosition..lastVisibleItemPosition
        var min = Int.MAX_VALUE
        // An item that strictly contains the focus line wins at once. Otherwise the item with the
        // edge nearest the line wins, and on a tie the earlier item is kept because the comparison
        // is strict; e.g. focus 267, top 270 gives a delta of 3.
        for (i in range) {
            val view: View = layoutManager.findViewByPosition(i) ?: continue
            // An edge lying exactly on the line does not count as containing it, but it gives a
            // delta of 0, so that item is still chosen unless a later item contains the line.
            if (view.top < focusLine && view.bottom > focusLine) {
                //如果item包含了焦点
                selectView = view
                selectPosition = i
                // 选中此item
                break
            } else {
                val topDeltaValue = abs(focusLine - view.top)
                val bottomDeltaValue = abs(focusLine - view.bottom)
                if (topDeltaValue < min) {
                    min = topDeltaValue
                    selectView = view
                    selectPosition = i
                }
                if (bottomDeltaValue < min) {
                    min = bottomDeltaValue
                    selectView = view
                    selectPosition = i
                }
            }
        }
        // Only the chosen item keeps its background; the check avoids reassigning backgrounds that
        // are already null.
        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            val view: View? = layoutManager.findViewByPosition(i)
            if (view != selectView) {
                if (view?.background != null) {
                    view?.background = null
                }
            }
        }
        // Receives null and -1 when no visible view was found.
        scrollCallback?.playButtonSelect(selectView, selectPosition)

        // SCROLL_STATE_IDLE 0 //SCROLL_STATE_DRAGGING (接触状态) 1 //SCROLL_STATE_SETTLING (缓缓停下的状态) 2
        // 计算dy偏差
        when (recyclerView.scrollState) {
            RecyclerView.SCROLL_STATE_SETTLING -> {
                notifyDragDistance(dy)
            }
            // The first dragging frame calls notify while the sentinel is still set, so it
            // returns, and then the baseline is stored. Settling frames only compare, so a fling
            // with no dragging frame reports nothing.
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                notifyDragDistance(dy)
                if (dragStartDy == Int.MAX_VALUE) {
                    dragStartDy = dy
                }
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                // no-op
            }
        }


    }

}
