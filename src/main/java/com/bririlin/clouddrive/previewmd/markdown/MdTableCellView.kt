/*
 * A table cell text view that widens itself to fit its widest LaTeX drawable span. Each measure
 * pass recomputes the minimum width. When that width changes, a single posted runnable asks the
 * enclosing TableLayout to lay out again so the column widths follow. Detaching the view cancels
 * that pending request.
 */
package com.bririlin.clouddrive.previewmd.markdown

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan
import kotlin.math.max

internal class MdTableCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    // Lower bound for the minimum width; LaTeX content width can only raise it.
    private var baseMinWidth: Int = 0
    /**
     * Coalesces relayout requests so at most one runnable is queued at a time; it is cleared when
     * the runnable runs or when the view detaches.
     */
    private var layoutPending: Boolean = false

    private val relayoutRunnable = Runnable {
        layoutPending = false
        (parent as? TableRow)?.let { row ->
            (row.parent as? TableLayout)?.requestLayout()
        }
    }

    fun setBaseMinWidth(px: Int) {
        baseMinWidth = px
        if (minWidth != px) minWidth = px
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(relayoutRunnable)
        layoutPending = false
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val base = baseMinWidth
        val intrinsic = (text as? Spanned)?.let { sp ->
            sp.getSpans(0, sp.length, JLatexAsyncDrawableSpan::class.java)
                .map { span ->
                    val start = sp.getSpanStart(span)
                    val end = sp.getSpanEnd(span)
                    if (start >= 0 && end > start) span.getSize(paint, sp, start, end, null) else 0
                }
                .maxOrNull()
                ?.coerceAtLeast(0)
        } ?: 0
        // For example, base 120, a widest span of 200 and compound padding of 8 on each side give
        // max(120, 216) = 216.
        val desired = max(base, intrinsic + compoundPaddingLeft + compoundPaddingRight)
        if (minWidth != desired) {
            minWidth = desired
            // Posting defers the table relayout until after the current measure pass instead of
            // requesting it in the middle of measuring.
            if (isAttachedToWindow && !layoutPending) {
                layoutPending = true
                post(relayoutRunnable)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
