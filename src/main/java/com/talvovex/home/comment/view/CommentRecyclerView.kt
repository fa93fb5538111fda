/*
 * A RecyclerView that passes downward pulls to an outer handler once the list is already at its
 * top. In onTouchEvent, a downward move that cannot scroll further up sets pullingFromTop, reports
 * the event to the EdgeTouchListener and returns false. On the next ACTION_DOWN,
 * onInterceptTouchEvent sees the flag, clears it, allows parents to intercept again, forwards the
 * DOWN and declines to intercept. Both handlers share lastTouchY to measure each move's delta. UP
 * and CANCEL clear the flag.
 */
package com.talvovex.home.comment.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.talvovex.xlist.base.ExRecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class CommentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ExRecyclerView(context, attrs) {
    /**
     * Null until setCallback runs. Every call goes through ?., so edge events are dropped while it
     * is unset.
     */
    private var edgeListener: EdgeTouchListener? = null

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                this.lastTouchY = e.getY()
                // 下拉到顶的状态，把事件丢到外层滚动控件去
                if (this.pullingFromTop) {
                    this.pullingFromTop = false
                    requestDisallowInterceptTouchEvent(false)
                    edgeListener?.onEdgeTouch(e)
                    return false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // A positive delta means the finger moved down. For example, lastTouchY 100 and a
                // current y of 130 give +30.
                val deltaY = e.getY() - this.lastTouchY
                this.lastTouchY = e.getY()
                // 下拉到顶部的状态
                if (deltaY > 0 && !canScrollVertically(-1)) {
                    // This returns without calling super, so RecyclerView's own intercept check is
                    // skipped for this move and children keep the gesture.
                    return false
                }
            }
        }

        return super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // run is inline, so the return false inside it exits onTouchEvent itself and skips
        // super.onTouchEvent.
        run {
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    this.lastTouchY = ev.getY()
                    // A DOWN that reaches this handler starts a fresh gesture, so any earlier edge
                    // state is dropped.
                    this.pullingFromTop = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaY = ev.getY() - this.lastTouchY
                    this.lastTouchY = ev.getY()
                    // 下拉到顶部的状态
                    if (deltaY > 0 && !canScrollVertically(-1)) {
                        this.pullingFromTop = true
                        edgeListener?.onEdgeTouch(ev)
                        return false
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> this.pullingFromTop = false
            }
        }

        return super.onTouchEvent(ev)
    }

    /**
     * Both handlers write this field, so each delta is measured from the last event seen by either
     * handler.
     */
    private var lastTouchY = 0f
    private var pullingFromTop = false

    /**
     * Replaces any listener set earlier. Only the latest one receives edge events.
     */
    fun setCallback(edgeListener: EdgeTouchListener) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, edgeListener))
            return
        }

        this.edgeListener = edgeListener
    }
    interface EdgeTouchListener {
        fun onEdgeTouch(ev: MotionEvent)
    }
    companion object{
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
