/*
 * Draws an index bar and a section preview over the list, taking the section names from the
 * adapter whenever it is a SectionIndexer, and turns touches on the bar into jumps to the matching
 * section. The setters only store a style value and call invalidate; sizes are kept in dp or sp
 * and converted at draw time. barRect is set on each size change and is shared by drawing and
 * hit-testing. A touch that goes down on the bar sets touchingBar; moves then map the finger's
 * height to currentSection and scroll the list; up or cancel clears both. draw reads that state to
 * highlight the section and show the preview.
 */
package com.alrivik.chat_native.input.tools.translate.rvHelper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list with an index bar along its right edge: the bar shows the section names of the adapter
 * (when it is a [SectionIndexer]); touching or dragging on the bar jumps the list to that section
 * and shows the section name in a preview box in the middle of the list.
 */
class IndexFastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Opacities are kept as fractions from 0 to 1 and turned into 0–255 alpha by alphaOf.
     */
    private var indexTextSizeSp = 12
    private var indexBarTextColor = Color.WHITE
    private var indexBarColor = Color.BLACK
    private var indexBarCornerRadiusDp = 5
    private var indexBarTransparentValue = 0.6f
    private var indexBarVisible = true
    private var indexBarStrokeVisible = false
    private var indexBarStrokeWidthDp = 2
    private var indexBarStrokeColor = Color.BLACK
    private var highLightTextColor = Color.BLACK
    private var highLightTextVisible = false
    private var previewPaddingDp = 5
    private var previewTextSizeSp = 50
    private var previewColor = Color.BLACK
    private var previewTextColor = Color.WHITE
    private var previewTransparentValue = 0.4f

    /**
     * Empty until the first size change, and an empty RectF contains no point, so the bar ignores
     * touches before layout.
     */
    private val barRect = RectF()
    /**
     * The bar, its text and the preview all share this one paint, so each draw step sets style,
     * colour, size and alpha again before it draws.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The section under the finger, -1 while the bar is not touched. */
    private var currentSection = -1
    /**
     * Stays true from a down on the bar until up or cancel; it alone lets moves scroll and lets
     * the preview and highlight show.
     */
    private var touchingBar = false

    fun setIndexTextSize(sizeSp: Int) {
        indexTextSizeSp = sizeSp
        invalidate()
    }

    fun setIndexBarTextColor(color: Int) {
        indexBarTextColor = color
        invalidate()
    }

    /** The bar's background, given as a colour resource. */
    fun setIndexBarColor(colorRes: Int) {
        // The resource is turned into a colour once, here, against the view's context.
        indexBarColor = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setIndexBarCornerRadius(radiusDp: Int) {
        indexBarCornerRadiusDp = radiusDp
        invalidate()
    }

    /** The bar background's opacity, 0 (clear) to 1. */
    fun setIndexBarTransparentValue(value: Float) {
        indexBarTransparentValue = value
        invalidate()
    }

    fun setIndexBarVisibility(visible: Boolean) {
        indexBarVisible = visible
        invalidate()
    }

    fun setIndexBarStrokeVisibility(visible: Boolean) {
        indexBarStrokeVisible = visible
        invalidate()
    }

    fun setIndexBarStrokeWidth(widthDp: Int) {
        indexBarStrokeWidthDp = widthDp
        invalidate()
    }

    /** The stroke colour as a colour string such as "#F4F4F7". */
    fun setIndexBarStrokeColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        indexBarStrokeColor = Color.parseColor(color)
        invalidate()
    }

    /** The colour of the section name under the finger. */
    fun setIndexbarHighLightTextColor(color: Int) {
        highLightTextColor = color
        invalidate()
    }

    fun setIndexBarHighLightTextVisibility(visible: Boolean) {
        highLightTextVisible = visible
        invalidate()
    }

    fun setPreviewPadding(paddingDp: Int) {
        previewPaddingDp = paddingDp
        invalidate()
    }

    fun setPreviewTextSize(sizeSp: Int) {
        previewTextSizeSp = sizeSp
        invalidate()
    }

    fun setPreviewColor(color: Int) {
        previewColor = color
        invalidate()
    }

    fun setPreviewTextColor(color: Int) {
        previewTextColor = color
        invalidate()
    }

    /** The preview box's opacity, 0 (clear) to 1. */
    fun setPreviewTransparentValue(value: Float) {
        previewTransparentValue = value
        invalidate()
    }

    /**
     * Read again on each call, so an adapter change takes effect on the next draw; a null or
     * non-indexer adapter gives an empty list, which hides the bar and lets touches fall through.
     */
    private fun sections(): List<String> =
        (adapter as? SectionIndexer)?.sections?.map { it.toString() } ?: emptyList()

    private fun dp(value: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)

    private fun sp(value: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), resources.displayMetrics)

    /**
     * Values outside 0..1 are clamped first; for example 0.6 gives 153.
     */
    private fun alphaOf(value: Float): Int = (value.coerceIn(0f, 1f) * 255).toInt()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bar is 20dp wide, 5dp in from the right edge and from the top and bottom.
        val margin = dp(5)
        // For example, at width 1080 px and density 3, the margin is 15 px, so the bar spans x
        // 1005 to 1065.
        barRect.set(w - margin - dp(20), margin, w - margin, h - margin)
    }

    override fun draw(canvas: Canvas) {
        // Drawn after super.draw so that the bar and the preview sit above the list items.
        super.draw(canvas)
        val names = sections()
        if (!indexBarVisible || names.isEmpty()) return
        drawBar(canvas, names)
        // The index is checked because the adapter's sections can shrink while the finger is still
        // down.
        if (touchingBar && currentSection in names.indices) {
            drawPreview(canvas, names[currentSection])
        }
    }

    private fun drawBar(canvas: Canvas, names: List<String>) {
        val radius = dp(indexBarCornerRadiusDp)
        paint.style = Paint.Style.FILL
        paint.color = indexBarColor
        // Alpha is set after the colour because setting the colour replaces the alpha.
        paint.alpha = alphaOf(indexBarTransparentValue)
        canvas.drawRoundRect(barRect, radius, radius, paint)
        if (indexBarStrokeVisible) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(indexBarStrokeWidthDp)
            paint.color = indexBarStrokeColor
            canvas.drawRoundRect(barRect, radius, radius, paint)
        }
        paint.style = Paint.Style.FILL
        paint.textSize = sp(indexTextSizeSp)
        paint.textAlign = Paint.Align.CENTER
        val sectionHeight = barRect.height() / names.size
        // ascent is negative, so this centres the text in its slot; with a slot of 20, ascent -30
        // and descent 8, the offset is (20 + 22) / 2 = 21.
        val baselineOffset = (sectionHeight - (paint.descent() + paint.ascent())) / 2
        names.forEachIndexed { i, name ->
            paint.color = if (highLightTextVisible && touchingBar && i == currentSection) {
                highLightTextColor
            } else {
                indexBarTextColor
            }
            canvas.drawText(name, barRect.centerX(), barRect.top + sectionHeight * i + baselineOffset, paint)
        }
    }

    private fun drawPreview(canvas: Canvas, name: String) {
        paint.style = Paint.Style.FILL
        paint.textSize = sp(previewTextSizeSp)
        paint.textAlign = Paint.Align.CENTER
        val padding = dp(previewPaddingDp)
        // The box is square, sized to the text height plus padding on both sides; the name's width
        // is not measured.
        val size = padding * 2 + paint.descent() - paint.ascent()
        val left = (width - size) / 2
        val top = (height - size) / 2
        val box = RectF(left, top, left + size, top + size)
        paint.color = previewColor
        paint.alpha = alphaOf(previewTransparentValue)
        canvas.drawRoundRect(box, dp(5), dp(5), paint)
        paint.color = previewTextColor
        // Subtracting the negative ascent puts the top of the text at the padding line.
        canvas.drawText(name, box.centerX(), box.top + padding - paint.ascent(), paint)
    }

    private fun isOnBar(x: Float, y: Float): Boolean =
        indexBarVisible && sections().isNotEmpty() && barRect.contains(x, y)

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // A touch that starts on the bar belongs to the bar, not to the list's scrolling.
        if (e.actionMasked == MotionEvent.ACTION_DOWN && isOnBar(e.x, e.y)) return true
        return super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down that misses the bar goes to the list's normal handling.
                if (isOnBar(e.x, e.y)) {
                    touchingBar = true
                    scrollToSectionAt(e.y)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchingBar) {
                    scrollToSectionAt(e.y)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchingBar) {
                    touchingBar = false
                    // Resetting to -1 lets the next touch on the same section scroll again,
                    // because scrollToSectionAt scrolls only when the section changes.
                    currentSection = -1
                    invalidate()
                    return true
                }
            }
        }
        return super.onTouchEvent(e)
    }

    /** Jumps the list to the section drawn at height y of the bar (clamped to the first and last). */
    private fun scrollToSectionAt(y: Float) {
        val indexer = adapter as? SectionIndexer ?: return
        val count = sections().size
        if (count == 0) return
        // With the bar top at 15, height 520 and 26 sections, each slot is 20 px high, so y = 65
        // gives 50 / 20 = 2.5, which becomes section 2; a finger above or below the bar clamps to
        // the first or last section.
        val section = ((y - barRect.top) / (barRect.height() / count)).toInt().coerceIn(0, count - 1)
        // Moving within one slot does not scroll again.
        if (section != currentSection) {
            currentSection = section
            val position = indexer.getPositionForSection(section)
            val manager = layoutManager
            if (manager is LinearLayoutManager) {
                // An offset of 0 puts the section's first item at the top of the list; other
                // managers only scroll until the item is visible.
                manager.scrollToPositionWithOffset(position, 0)
            } else {
                scrollToPosition(position)
            }
        }
        // The redraw runs even when the section did not change.
        invalidate()
    }
}
