package com.alrivik.chat_native.contentview.markdown.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Spannable
import android.text.Spanned
import android.util.TypedValue
import com.alrivik.chat_native.contentview.markdown.QuarkCardInlineSpan
import com.alrivik.chat_native.contentview.markdown.SpanViewModelCallback
import com.alrivik.chat_native.contentview.markdown.SpanViewModelProvider
import com.alrivik.ui.resource.ResourceUtil

/**
 * The badge of the web sources cited at one point of an answer: a small pill with the number of
 * sources. While its sources are new, the sentence it cites is highlighted (see
 * [findNextSpanEnd]); [removeCitationSpans] takes the highlight away again.
 */
class WebSourceGroupSpan(
    cardId: String,
    context: Context,
    provider: SpanViewModelProvider,
) : QuarkCardInlineSpan<CardViewModel>(cardId, context, provider), SpanViewModelCallback<CardViewModel> {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sp(BADGE_TEXT_SP)
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        provider.observeViewModel(cardId, this)
    }

    override fun onViewModelReady(spanId: String, viewModel: CardData) {
        if (spanId != getCardId() || viewModel !is CardViewModel) return
        setViewModel(viewModel)
        invalidateText()
    }

    /** Reads the data again and redraws, after the sources of the answer changed. */
    fun refresh() {
        updateViewModel(dataProvider)
        invalidateText()
    }

    private fun label(): String = (getViewModel()?.webSources?.size ?: 0).toString()

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textWidth = textPaint.measureText(label())
        val height = dp(BADGE_HEIGHT_DP)
        val width = maxOf(height, textWidth + 2 * dp(BADGE_PADDING_DP))
        return (width + 2 * dp(BADGE_MARGIN_DP)).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val label = label()
        val height = dp(BADGE_HEIGHT_DP)
        val width = maxOf(height, textPaint.measureText(label) + 2 * dp(BADGE_PADDING_DP))
        val left = x + dp(BADGE_MARGIN_DP)
        // Centred on the line's text: half the badge above and below the middle of the glyphs.
        val fm = paint.fontMetrics
        val centerY = y + (fm.ascent + fm.descent) / 2f
        rect.set(left, centerY - height / 2f, left + width, centerY + height / 2f)
        backgroundPaint.color = ResourceUtil.getColor("Line")
        canvas.drawRoundRect(rect, height / 2f, height / 2f, backgroundPaint)
        boundTextView()?.let { view ->
            getViewModel()?.setDrawnBounds(
                view, rect.width().toInt(), rect.height().toInt(),
                view.totalPaddingTop - view.scrollY + rect.bottom.toInt()
            )
        }
        textPaint.color = ResourceUtil.getColor("Text_Grey3")
        val tfm = textPaint.fontMetrics
        val baseline = centerY - (tfm.ascent + tfm.descent) / 2f
        canvas.drawText(label, rect.centerX() - textPaint.measureText(label) / 2f, baseline, textPaint)
    }

    /** True when [spanned] already holds a citation highlight that ends at this badge. */
    fun hasSpans(spanned: Spanned): Boolean {
        val start = spanned.getSpanStart(this)
        if (start < 0) return false
        return spanned.getSpans(0, start, BackgroundColorMetricSpan::class.java)
            .any { spanned.getSpanEnd(it) == start }
    }

    /**
     * Where the sentence cited by the badge at [start] begins: right after the previous inline
     * card, or at the start of the paragraph, whichever comes later.
     */
    fun findNextSpanEnd(spanned: Spanned, start: Int): Int {
        if (start <= 0) return 0
        var from = spanned.subSequence(0, start).lastIndexOf('\n') + 1
        spanned.getSpans(0, start, QuarkCardInlineSpan::class.java).forEach { span ->
            if (span === this) return@forEach
            val end = spanned.getSpanEnd(span)
            if (end in (from + 1)..start) {
                from = end
            }
        }
        return from
    }

    /** Takes the citation highlight of this badge out of the text it was last drawn in. */
    fun removeCitationSpans() {
        val text = boundText as? Spannable ?: return
        val start = text.getSpanStart(this)
        if (start < 0) return
        text.getSpans(0, start, BackgroundColorMetricSpan::class.java)
            .filter { text.getSpanEnd(it) == start }
            .forEach { text.removeSpan(it) }
        invalidateText()
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics)

    private companion object {
        const val BADGE_TEXT_SP = 10f
        const val BADGE_HEIGHT_DP = 16f
        const val BADGE_PADDING_DP = 5f
        const val BADGE_MARGIN_DP = 2f
    }
}
