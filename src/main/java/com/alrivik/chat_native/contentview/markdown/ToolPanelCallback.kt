/*
 * A movement method for a TextView that sorts each touch gesture by what sits under the finger
 * when it goes down. Gestures that start on a ClickableSpan go to clickDelegate. A horizontal drag
 * that starts on a scrollable LaTeX span scrolls that span, and any other gesture falls through to
 * ArrowKeyMovementMethod for selection. The gesture fields are set on ACTION_DOWN and read by the
 * later MOVE and UP events, so a MOVE only scrolls after a DOWN has picked a span. A debounced
 * redraw resets the TextView's text 800 ms after the latest request.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan
import kotlin.math.abs

/**
 * 处理链接点击与 LaTeX 公式横向滚动的 MovementMethod
 */
internal class ToolPanelCallback(
    private val context: Context,
    private val enableLatexScrolling: Boolean
) : ArrowKeyMovementMethod() {
    /**
     * Gets every event of a gesture whose DOWN landed on a ClickableSpan, so it sees the full down
     * and up pair it needs for a click.
     */
    private val clickDelegate = AttachmentComponent(context)

    /**
     * The touch slop is read from ViewConfiguration only on first use, which is the first
     * horizontal-drag threshold check.
     */
    private val touchSlopLazy = lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private val touchSlop: Int
        get() = touchSlopLazy.value

    private var touchingLink = false
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var isScrolling = false
    private var currentScrollableSpan: JLatexAsyncDrawableSpan? = null
    private var lastRedrawTime = 0L
    // TextView 引用，用于重新绘制
    private var textView: TextView? = null

    // 强制完整绘制相关配置
    private val redrawIntervalMs = 8L // 8ms刷新一次
    /**
     * When true, the throttled redraws during a scroll reassign the text, which rebuilds the
     * layout, instead of only invalidating the view.
     */
    private var forceTextRefresh = false
    
    fun setForceTextRefresh(force: Boolean) {
        forceTextRefresh = force
    }

    private fun logTouch(message: String) {
    }

    private fun logMove(message: String) {
    }

    override fun onTakeFocus(widget: TextView?, text: Spannable?, direction: Int) {
        super.onTakeFocus(widget, text, direction)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent,): Boolean {
        val action = event.action
        val touchX = event.getX(0)
        val touchY = event.getY(0)
        // Maps the touch into layout coordinates. For example, touchX 50, totalPaddingLeft 16 and
        // scrollX 0 give x = 34.
        val x = touchX - widget.totalPaddingLeft + widget.scrollX
        val y = touchY - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout 
        // With no layout yet, no character offset can be found, so the event goes straight to the
        // base class.
        if (layout == null) return super.onTouchEvent(widget, buffer, event) // 如果 Layout 为空，直接处理事件

        val enableLatexScroll = enableLatexScrolling

        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                logTouch("ACTION_UP/CANCEL: currentScrollableSpan=$currentScrollableSpan, isScrolling=$isScrolling, enableLatexScrolling=$enableLatexScroll")
                // A span that was touched but never dragged past the slop skips this branch, so a
                // plain tap on a formula still reaches link or selection handling.
                if (enableLatexScroll && currentScrollableSpan != null && isScrolling) {
                    scheduleRedraw(widget)

                    // 恢复父View的事件拦截
                    widget.parent?.requestDisallowInterceptTouchEvent(false)
                    currentScrollableSpan = null
                    isScrolling = false
                    logTouch("ACTION_UP/CANCEL: scroll completed, returning true")
                    return true
                }
                
                logTouch("ACTION_UP/CANCEL: no scroll action or not scrolling")
                // The UP or CANCEL of a link gesture goes to the delegate so it can fire the
                // click. touchingLink is then cleared for the next gesture.
                val result = if (touchingLink)
                    clickDelegate.onTouchEvent(widget, buffer, event)
                else
                    super.onTouchEvent(widget, buffer, event)
                touchingLink = false
                logTouch("ACTION_UP/CANCEL: returning $result")
                return result
            }
            MotionEvent.ACTION_DOWN -> {
                logTouch("ACTION_DOWN: x=$x, y=$y")
                lastTouchX = x
                lastTouchY = y
                isScrolling = false
                currentScrollableSpan = null

                touchingLink = false
                // getSpans(off, off) returns the spans that cover this single character offset.
                val line = layout.getLineForVertical(y.toInt())
                val off = layout.getOffsetForHorizontal(line, x)

                if (enableLatexScroll) {
                    // 检查 LatexAsyncDrawableSpan
                    val latexSpans = buffer.getSpans(off, off, JLatexAsyncDrawableSpan::class.java)
                    logTouch("ACTION_DOWN: found ${latexSpans.size} LaTeX spans at offset $off")
                    
                    // 检查LaTeX是否可滚动
                    if (latexSpans.isNotEmpty() && latexSpans[0].isScrollable()) {
                        currentScrollableSpan = latexSpans[0]
                        scheduleRedraw(widget)
                        logTouch("ACTION_DOWN: detected scrollable LaTeX span")
                    } else {
                        logTouch("ACTION_DOWN: no scrollable LaTeX span detected")
                    }
                } else {
                    logTouch("ACTION_DOWN: LaTeX scrolling is disabled")
                }

                // The link check runs even after a LaTeX span was picked. If both match, the link
                // handling returns early, but currentScrollableSpan stays set, so a later MOVE can
                // still scroll it.
                touchingLink = buffer.getSpans(off, off, ClickableSpan::class.java).isNotEmpty()
                
                // 如果点击的是链接，则移除选择
                if (touchingLink) {
                    logTouch("ACTION_DOWN: touching link, removing selection")
                    // Clearing the selection keeps a link tap from extending or showing an
                    // existing text selection.
                    Selection.removeSelection(buffer)
                    return clickDelegate.onTouchEvent(widget, buffer, event)
                }
                
                logTouch("ACTION_DOWN: calling super.onTouchEvent, isSelectable=${widget.isTextSelectable}")
                
                // 让父类处理其他事件，特别是长按用于文本选择
                return super.onTouchEvent(widget, buffer, event)
            }
            MotionEvent.ACTION_MOVE -> {
                logMove("ACTION_MOVE: x=$x, y=$y, currentScrollableSpan=$currentScrollableSpan, enableLatexScrolling=$enableLatexScroll")
                if (enableLatexScroll && currentScrollableSpan != null) {
                    // lastTouchX changes only on DOWN or while scrolling, so before the threshold
                    // dx is cumulative from DOWN. With a slop of 8, moves of +3, +4 and +5 px give
                    // dx 3, 7 and 12. The third move starts scrolling and applies all 12 px at
                    // once.
                    val dx = x - lastTouchX
                    val dy = y - lastTouchY
                    logMove("ACTION_MOVE: deltaX=$dx, deltaY=$dy, isScrolling=$isScrolling")
                    // 检查滑动是否足够明显，用户是否想要水平滚动
                    if (!isScrolling) {
                        val absDx = abs(dx)
                        val absDy = abs(dy)
                        // 检查水平移动是否超过阈值，并且明显大于垂直移动，以区分意图
                        logMove("ACTION_MOVE: checking scroll condition: absDeltaX=$absDx, absDeltaY=$absDy, TOUCH_SLOP_DP=$touchSlop")
                        // Horizontal travel must both pass the slop and beat the vertical travel,
                        // so mostly vertical drags stay with the parent.
                        if (absDx > touchSlop && absDx > absDy) {
                            isScrolling = true
                            // 立即阻止父View或稍后父级拦截事件
                            logTouch("ACTION_MOVE: isScrolling set to true, requesting disallow intercept")
                            // Keeps a scrolling parent from taking the rest of this gesture. The
                            // ACTION_UP branch turns interception back on.
                            widget.parent?.requestDisallowInterceptTouchEvent(true)
                            // 取消任何长按操作
                            widget.cancelLongPress()
                            logTouch("ACTION_MOVE: cancelled long press")
                        }
                    }
                    // 只有当我们已经确定是水平滚动时才消费事件
                    if (isScrolling) {
                        logTouch("ACTION_MOVE: applying scroll offset: deltaX=$dx")
                        // 应用滚动偏移
                        currentScrollableSpan?.scroll(-dx)
                        val now = System.currentTimeMillis()
                        // Redraws are throttled to at most one per interval longer than 8 ms, but
                        // the span's scroll offset still updates on every move.
                        if (now - lastRedrawTime > redrawIntervalMs) {
                            if (forceTextRefresh) {
                                widget.text = widget.text
                            } else {
                                widget.invalidate()
                            }
                            lastRedrawTime = now
                            // 滚动过程中调度重绘
                            scheduleRedraw(widget)
                        }
                        // The reference point moves forward only while scrolling, so each later
                        // delta covers a single move.
                        lastTouchX = x
                        lastTouchY = y
                        return true // 消费事件
                    } else {
                        logMove("ACTION_MOVE: not scrolling yet, waiting for threshold")
                    }
                }
                // 让父类处理链接或选择等其他事件
                return super.onTouchEvent(widget, buffer, event)
            }
            else -> {
                // Other actions, such as extra pointers, follow the same link-or-base routing
                // chosen on DOWN.
                return if (touchingLink)
                    clickDelegate.onTouchEvent(widget, buffer, event)
                else
                    super.onTouchEvent(widget, buffer, event)
            }
        }
    }

    companion object {
        // 重新设置文本以触发重绘
        private fun redrawTextView(callback: ToolPanelCallback) {
            // Assigning the current text back to the TextView makes it lay out and draw its spans
            // again.
            callback.textView?.let { tv ->
                val currentText = tv.text
                tv.text = currentText
            }
        }
    }

    // 延迟调度重绘任务
    private fun scheduleRedraw(widget: TextView) {
        // The widget is stored so the runnable, which takes no arguments, can reach it later.
        textView = widget
        // Removing the pending runnable first debounces the redraw. Each call pushes it back by
        // 800 ms, so only the last request in a burst runs.
        widget.removeCallbacks(redrawRunnable)
        widget.postDelayed(redrawRunnable, 800)
    }

    // 重绘任务
    private val redrawRunnable = Runnable {
        redrawTextView(this)
    }
}
