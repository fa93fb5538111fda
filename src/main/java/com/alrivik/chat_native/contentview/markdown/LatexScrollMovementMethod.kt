package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan
import io.noties.markwon.ext.latex.JLatexMathPlugin

/**
 * Lets formulas wider than the text be drawn at full size: block formulas are no longer shrunk to
 * the text width, so [LatexScrollMovementMethod] can scroll them sideways. Both must get the same
 * flag.
 */
fun JLatexMathPlugin.Builder.enableScrollableLatex(enabled: Boolean): JLatexMathPlugin.Builder {
    theme().blockFitCanvas(!enabled)
    return this
}

/**
 * Link handling plus, when [scrollEnabled], sideways scrolling of formulas wider than the text
 * view: each formula span of a new text gets a [ScrollableLatexSpan] over it that clips the formula
 * to the view width, and a horizontal drag that starts on a formula scrolls it.
 */
class LatexScrollMovementMethod(
    context: Context,
    private val scrollEnabled: Boolean,
) : LinkMovementMethod() {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var target: ScrollableLatexSpan? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    override fun initialize(widget: TextView, text: Spannable) {
        super.initialize(widget, text)
        if (!scrollEnabled) return
        for (span in text.getSpans(0, text.length, JLatexAsyncDrawableSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            if (text.getSpans(start, end, ScrollableLatexSpan::class.java).any { it.latexSpan === span }) continue
            // Set after the formula span, so text layout uses this replacement for the range.
            text.setSpan(ScrollableLatexSpan(span, widget), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (!scrollEnabled) return super.onTouchEvent(widget, buffer, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                dragging = false
                target = spanAt(widget, buffer, event)?.takeIf { it.canScroll() }
            }
            MotionEvent.ACTION_MOVE -> {
                val span = target
                if (span != null) {
                    if (!dragging) {
                        val dx = Math.abs(event.x - downX)
                        val dy = Math.abs(event.y - downY)
                        if (dx > touchSlop && dx > dy) {
                            dragging = true
                            widget.parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                    if (dragging) {
                        span.scrollBy(lastX - event.x)
                        lastX = event.x
                        widget.invalidate()
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val wasDragging = dragging
                dragging = false
                target = null
                if (wasDragging) {
                    widget.parent?.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun spanAt(widget: TextView, buffer: Spannable, event: MotionEvent): ScrollableLatexSpan? {
        val layout = widget.layout ?: return null
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, ScrollableLatexSpan::class.java).firstOrNull()
            ?: buffer.getSpans(layout.getLineStart(line), layout.getLineEnd(line), ScrollableLatexSpan::class.java).firstOrNull()
    }
}

/**
 * Draws [latexSpan] clipped to the width of [widget]'s text, shifted left by the scrolled amount.
 */
class ScrollableLatexSpan(val latexSpan: JLatexAsyncDrawableSpan, private val widget: TextView) : ReplacementSpan() {

    private var offset = 0f
    private var fullWidth = 0

    private fun visibleWidth(): Int {
        val width = widget.width - widget.totalPaddingLeft - widget.totalPaddingRight
        return if (width > 0) width else Int.MAX_VALUE
    }

    fun canScroll(): Boolean = fullWidth > visibleWidth()

    fun scrollBy(dx: Float) {
        val max = (fullWidth - visibleWidth()).coerceAtLeast(0).toFloat()
        offset = (offset + dx).coerceIn(0f, max)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        fullWidth = latexSpan.getSize(paint, text, start, end, fm)
        return Math.min(fullWidth, visibleWidth())
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val visible = Math.min(fullWidth, visibleWidth())
        scrollBy(0f)
        val save = canvas.save()
        canvas.clipRect(x, top.toFloat(), x + visible, bottom.toFloat())
        canvas.translate(-offset, 0f)
        latexSpan.draw(canvas, text, start, end, x, top, y, bottom, paint)
        canvas.restoreToCount(save)
    }
}
