/*
 * Lets the one child panel be dragged vertically by shifting its translationY between minTopMargin
 * (open) and maxTopMargin (folded), starting folded. A vertical move past the touch slop makes
 * onInterceptTouchEvent take the gesture from the child. onTouchEvent then follows the finger from
 * the margin saved at the down event and, on release, settles at the nearer end. Every margin
 * change goes through moveTo, which clamps, moves the child and tells listeners.
 */
package com.alrivik.feature.study.result.study.framework.draglayout

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Holds the result panel (its one child) and lets it be dragged up and down by its top margin,
 * between [minTopMargin] (open) and [maxTopMargin] (folded). Listeners are told of every move.
 */
class StudyWebViewDragLayout(
    context: Context,
    val minTopMargin: Int,
    val maxTopMargin: Int
) : FrameLayout(context) {

    private val listeners = ArrayList<StudyDragLayoutListener>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Starts folded; a child added later is placed here by onViewAdded.
     */
    private var topMargin = maxTopMargin
    private var downY = 0f
    private var downMargin = 0
    private var dragging = false

    fun addDragListener(listener: StudyDragLayoutListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeDragListener(listener: StudyDragLayoutListener) {
        listeners.remove(listener)
    }

    override fun onViewAdded(child: android.view.View) {
        super.onViewAdded(child)
        child.translationY = topMargin.toFloat()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downMargin = topMargin
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && Math.abs(ev.y - downY) > touchSlop) {
                dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // The offset is measured from the down event, e.g. downMargin 400 and a finger 150 px
            // higher give moveTo(250), then clamped.
            MotionEvent.ACTION_MOVE -> moveTo(downMargin + (event.y - downY).toInt())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A tie folds: with min 100 and max 500, margin 300 goes to 500 and 299 goes to
                // 100.
                dragging = false
                // Settles at the nearer end.
                moveTo(if (topMargin - minTopMargin < maxTopMargin - topMargin) minTopMargin else maxTopMargin)
            }
        }
        // Returning true keeps the rest of the gesture coming here.
        return true
    }

    private fun moveTo(margin: Int) {
        val clamped = margin.coerceIn(minTopMargin, maxTopMargin)
        // An unchanged margin tells no listener, so repeated moves to the same place are silent.
        if (clamped == topMargin) {
            return
        }
        topMargin = clamped
        if (childCount > 0) {
            getChildAt(0).translationY = clamped.toFloat()
        }
        val open = clamped == minTopMargin
        // Iterating a copy lets a listener remove itself during the call.
        for (listener in ArrayList(listeners)) {
            listener.onDragOffsetChanged(open, clamped)
        }
    }
}
