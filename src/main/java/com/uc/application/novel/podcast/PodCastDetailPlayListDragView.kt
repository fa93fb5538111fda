/*
 * Hosts a play-list panel, found by tag, that the user drags vertically. The panel's top is kept
 * between parent height minus maxDragHeight and parent height minus maxBottomMargin.
 * onAttachedToWindow creates the ViewDragHelper, finds the panel and sizes it once before the
 * first draw. onInterceptTouchEvent decides whether a gesture goes to scrollableView or becomes a
 * drag. DragCallback clamps each position into dragViewTop and snaps the panel to one of three
 * tops on release. onLayout reapplies dragViewTop, and computeScroll drives the settle animation.
 */
package com.uc.application.novel.podcast

import android.content.Context
import android.graphics.Canvas
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.bririlin.browser.R

class PodCastDetailPlayListDragView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface DragListener

    var scrollableView: ViewGroup? = null
    private var dragView: ViewGroup? = null
    private var dragHelper: ViewDragHelper? = null
    private var lastRawX = 0f
    private var lastRawY = 0f
    private val logTag = "xyz_init_dragView"
    /**
     * Read from the styleable in init; it is 0 when the attribute is unset.
     */
    private val maxDragHeight: Int
    var maxBottomMargin = 0
    var floatBottomMargin = 0

    //弹性范围的比例（相对于父布局高度）
    val heightPercent: Float

    // 释放后的 顶部margin 值
    private var releaseTopMargin = 0

    // 拖动时限制后的顶部位置，布局时用于恢复拖动视图的位置
    private var dragViewTop = 0
    /**
     * Invoked on every frame while the helper is still settling, not on a tap.
     */
    var clickListener: (() -> Unit)? = null


    /**
     * Y of the previous event in this view's coordinates, used to get the per-move delta.
     */
    private var lastTouchY = 0f

    init {
        // Read once; maxDragHeight and heightPercent are vals fixed here.
        val a = context.obtainStyledAttributes(attrs,
            R.styleable.PodCastPlayListDragView2,
            defStyleAttr,
            0)
        maxDragHeight = a.getDimension(R.styleable.PodCastPlayListDragView2_maxDragHeight, 0f).toInt()
        maxBottomMargin = a.getDimension(R.styleable.PodCastPlayListDragView2_maxBottomMargin, 0f).toInt()
        floatBottomMargin = a.getDimension(R.styleable.PodCastPlayListDragView2_floatBottomMargin, 0f).toInt()
        heightPercent = a.getFloat(R.styleable.PodCastPlayListDragView2_heightPercent, 0f)
        a.recycle()
    }

    private fun getDragViewMarginTop(): Int {
        // Returns 0 when there is no panel or its params carry no margins.
        return (dragView?.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
    }

    fun getDragViewHeight(): Int {
        return dragView?.height ?: 0
    }

    fun getDragViewMaxHeight(): Int {
        return maxDragHeight
    }

    fun getMaxHeightDimension(): Int {
        return maxDragHeight
    }

    private fun getTittleHeight(): Int {
        val tittleTv = findViewById<TextView?>(R.id.pod_cast_tracks_list_detail_page_tv) ?: return 0
        // The title's height plus its top margin; returns 0 when the title view is absent.
        return tittleTv.height + ((tittleTv.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
    }

    fun getDragViewMinTopMargin(): Int {
        // The smallest top the panel may reach; for example, parent 2000 and maxDragHeight 1200
        // give 800.
        return getReferViewHeight() - maxDragHeight
    }

    fun getReferViewHeight(): Int {
        // Requires a ViewGroup parent; any other parent makes this cast throw.
        return (parent as ViewGroup).height
    }

    fun getDragListener(): DragListener? {
        return null
    }

    fun getDraViewMaxTopMargin(): Int {
        // The largest top the panel may reach; for example, parent 2000 and maxBottomMargin 300
        // give 1700, leaving a 300px strip visible.
        return getReferViewHeight() - maxBottomMargin
    }

    private fun setDragLayoutParamsHeight() {
        val layoutParams = dragView?.layoutParams
        // For example, maxDragHeight 1200 and floatBottomMargin 100 give a panel height of 1100.
        layoutParams?.height = maxDragHeight - floatBottomMargin
        dragView?.layoutParams = layoutParams
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dragHelper = ViewDragHelper.create(this, DragCallback())
        // A child must carry this tag string and be a ViewGroup, or the cast throws.
        dragView = findViewWithTag<View>(context.resources.getText(R.string.novel_pod_cast_list_drag_view_tag)) as ViewGroup
        // The listener removes itself after one run, so the height is applied only before the
        // first draw after attach.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                setDragLayoutParamsHeight()
                viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // A value of 0 means no drag has been clamped yet; otherwise the layout pass would put the
        // panel back at its XML position, so the clamped top is restored.
        if (dragViewTop != 0) {
            val dragView = dragView ?: return
            dragView.offsetTopAndBottom(dragViewTop - dragView.top)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return super.generateLayoutParams(attrs)
    }

    fun setDragListener(dragListener: DragListener?) {
    }

    override fun onInterceptTouchEvent(rawEvent: MotionEvent?): Boolean {
        val ev = rawEvent ?: return super.onInterceptTouchEvent(rawEvent)
        val helper = dragHelper ?: return super.onInterceptTouchEvent(rawEvent)
        val action = ev.action
        // On up or cancel, the helper stops tracking and the children keep the event.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            helper.cancel()
            return false
        }
        // While dragging or settling, this view keeps taking the events.
        if (helper.viewDragState != ViewDragHelper.STATE_IDLE) return true
        val scrollView = scrollableView
            ?: return dragHelper?.shouldInterceptTouchEvent(ev) ?: super.onInterceptTouchEvent(rawEvent)
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.y
            lastRawX = ev.rawX
            lastRawY = ev.rawY
        }
        if (action == MotionEvent.ACTION_MOVE) {
            val dragViewY = dragView?.y?.toInt() ?: 0
            // reachTop is true while the panel is below its top bound, and reachBottom while it is
            // above its bottom bound; both true means it sits between bounds, so the helper
            // decides.
            val dragViewReachTop = dragViewY > getDragViewMinTopMargin()
            val dragViewReachBottom = dragViewY < getDraViewMaxTopMargin()
            if (dragViewReachTop && dragViewReachBottom) return helper.shouldInterceptTouchEvent(ev)
            // The panel is at or past its bottom bound, so the move is taken only if the gesture
            // began inside the panel.
            if (!dragViewReachBottom) {
                val dragView = dragView
                val touchX = lastRawX.toInt()
                val touchY = lastRawY.toInt()
                if (dragView != null) {
                    val location = IntArray(2)
                    dragView.getLocationOnScreen(location)
                    val left = location[0]
                    val top = location[1]
                    val right = left + dragView.width
                    val bottom = top + dragView.height
                    // Uses the raw coordinates saved at down, compared against the panel's
                    // rectangle on screen.
                    if (touchX in left..right && touchY in top..bottom) {
                        helper.shouldInterceptTouchEvent(ev)
                        return true
                    }
                }
                return super.onInterceptTouchEvent(rawEvent)
            }
            // From here on the panel is at its top bound, so the list's scroll state decides.
            val dy = (ev.y - lastTouchY).toInt()
            lastTouchY = ev.y
            // Checks the opposite of the finger's direction; for example, dy=+10 (finger down)
            // asks whether the list can still scroll up, and if so the list keeps the gesture.
            val scrollDown = scrollView.canScrollVertically(-dy)
            return if (dy != 0 && !scrollDown) {
                val now = SystemClock.uptimeMillis()
                val cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                // The synthetic cancel resets this view's intercept state before the helper takes
                // the move.
                super.onInterceptTouchEvent(cancelEvent)
                cancelEvent.recycle()
                helper.shouldInterceptTouchEvent(ev)
            } else {
                super.onInterceptTouchEvent(rawEvent)
            }
        }
        return dragHelper?.shouldInterceptTouchEvent(ev) ?: super.onInterceptTouchEvent(rawEvent)
    }

    override fun computeScroll() {
        // Returns true while the settle animation is running; postInvalidateOnAnimation schedules
        // the next frame's computeScroll.
        if (dragHelper?.continueSettling(true) == true) {
            clickListener?.invoke()
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        // Every non-null event is consumed, so the helper sees the whole gesture.
        dragHelper?.processTouchEvent(ev)
        return true
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun getViewVerticalDragRange(child: View): Int {
            // A nonzero range lets the helper count vertical movement toward touch slop, so drags
            // that start on clickable children can still be captured.
            return 1
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the tagged panel can be captured.
            return child === dragView
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            when (state) {
                ViewDragHelper.STATE_DRAGGING -> {
                    // Called on the panel, this sets the flag for it and its ancestors; it is
                    // cleared again at idle.
                    dragView?.requestDisallowInterceptTouchEvent(true)
                }

                ViewDragHelper.STATE_IDLE -> {
                    dragView?.requestDisallowInterceptTouchEvent(false)
                }
            }

            if (state == ViewDragHelper.STATE_IDLE) {
                val currentTop = dragView?.y?.toInt() ?: 0
                // For example, min top 800, padding 0 and height 1100 give 800 + 550 = 1350.
                val midPoint = getDragViewMinTopMargin() + paddingTop + getDragViewHeight() / 2

                if (currentTop >= midPoint) {
                    getDragListener()
                }
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            val topBound = getDragViewMinTopMargin()
            val bottomBound = getDraViewMaxTopMargin()
            // For example, top 500 with bounds 800..1700 gives 800; the result is stored for
            // onLayout.
            return top.coerceAtLeast(topBound).coerceAtMost(bottomBound).apply {
                dragViewTop = this
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            if (releasedChild === dragView) {
                getDragViewMinTopMargin()
                val down = getDragViewMinTopMargin()
                // For example, parent 2000 and heightPercent 0.4 give 2000 − 800 = 1200.
                val left = getReferViewHeight() - (getReferViewHeight() * heightPercent).toInt()
                when {
                    // Released exactly at the top bound, the panel stays there.
                    dragViewTop == down -> {
                        getDragViewMinTopMargin()
                        dragHelper?.settleCapturedViewAt(0, getDragViewMinTopMargin())
                        releaseTopMargin = getDragViewMinTopMargin()
                    }

                    dragViewTop < left -> {
                        // Equals the left threshold, up to rounding; with the numbers above it is
                        // 1200.
                        val squashedTop = (getReferViewHeight() * (1 - heightPercent)).toInt()
                        dragHelper?.settleCapturedViewAt(0, squashedTop)
                        releaseTopMargin = squashedTop
                    }

                    else -> {
                        // Anything at or below the threshold settles at the bottom bound.
                        val expandedTop = getDraViewMaxTopMargin()
                        dragHelper?.settleCapturedViewAt(0, expandedTop)
                        if (maxBottomMargin <= 0) {
                            getDragListener()
                        }
                        releaseTopMargin = expandedTop
                    }
                }
                // Invalidating starts the computeScroll loop that animates the settle.
                invalidate()
            } else {
                super.onViewReleased(releasedChild, xvel, yvel)
            }
        }
    }
}
