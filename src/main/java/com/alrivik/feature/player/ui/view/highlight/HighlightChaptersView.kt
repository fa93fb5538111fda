/*
 * Shows a horizontal strip of chapter titles centred on the chapter that contains the current
 * playback time. It draws from a fixed pool of eleven TextViews, and chapter i always uses slot i
 * % 11. setChapters maps the time to targetIndex, and a runnable posted on each animation frame
 * eases the float animatedIndex toward that index. On each frame, updateVisualSelection rebinds
 * the window once the rounded index changes; otherwise layoutItems only shifts the strip by the
 * fractional part. selectedIndex, windowStart, visibleCount, itemWidths and itemIndices are
 * written by updateVisualSelection and read by onMeasure and layoutItems, so binding must happen
 * before layout can place anything.
 */
package com.alrivik.feature.player.ui.view.highlight

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.min
import util.FontUtils
import util.DensityUtil

class HighlightChaptersView(context: Context) : ViewGroup(context) {
    data class Chapter(
        val title: String,
        val startMs: Long,
        val endMs: Long,
    )

    /**
     * The views are created and added once and never removed. The window is at most MAX_ITEM_COUNT
     * chapters wide, so consecutive chapters never map to the same slot.
     */
    private val itemViews = List(MAX_ITEM_COUNT) {
        TextView(context).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            includeFontPadding = false
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, FontUtils.dpToPx(12), 0, FontUtils.dpToPx(4))
            setTextColor(0xE6FFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(12))
            FontUtils.setFontWeight(this, 400)
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            addView(this)
        }
    }

    /**
     * Holds the chapter each slot currently shows, or -1 for none, so a slot that already holds
     * its chapter is not given its text again.
     */
    private val itemIndices = IntArray(MAX_ITEM_COUNT) { -1 }
    /**
     * Indexed by slot; updateVisualSelection sets these widths, onMeasure applies them and
     * layoutItems uses them for spacing.
     */
    private val itemWidths = IntArray(MAX_ITEM_COUNT)
    /**
     * Indexed by position within the window, not by slot; each value is a centre offset relative
     * to the selected item, which sits at 0.
     */
    private val itemOffsets = FloatArray(MAX_ITEM_COUNT)
    private val textBounds = Rect()

    private var chapters: List<Chapter> = emptyList()
    private var targetIndex = -1
    private var animatedIndex = 0f
    /**
     * This is the rounded index that was last bound; -1 forces the next update to snap and rebind
     * instead of animating.
     */
    private var selectedIndex = -1
    private var windowStart = 0
    private var visibleCount = 0
    private var compact = false
    private var frameScheduled = false
    /**
     * Holds the System.nanoTime of the previous frame; 0 makes the next frame assume one 16.67 ms
     * frame.
     */
    private var lastFrameTime = 0L

    private val trackingRunnable = object : Runnable {
        override fun run() {
            // The flag is cleared first so that scheduleFrame inside trackTargetFrame can post the
            // next frame.
            frameScheduled = false
            trackTargetFrame()
        }
    }

    init {
        setClipChildren(true)
        setClipToPadding(true)
        visibility = GONE
    }

    fun setChapters(chapters: List<Chapter>, currentMs: Int) {
        if (chapters.isEmpty()) {
            reset()
            return
        }
        val safeCurrentMs = currentMs.toLong()
        // The check is on identity, not equality: a new list instance jumps straight to the
        // current chapter, while the same instance only moves the target and animates.
        if(this.chapters !== chapters) {
            removeCallbacks(trackingRunnable)
            frameScheduled = false
            lastFrameTime = 0L
            this.chapters = chapters
            itemIndices.fill(-1)
            targetIndex = indexForTime(safeCurrentMs)
            animatedIndex = targetIndex.toFloat()
            selectedIndex = -1
            visibility = VISIBLE
            updateVisualSelection()
        } else {
            targetIndex = indexForTime(safeCurrentMs)
            visibility = VISIBLE
            // Nothing has been bound since the list, size or compact mode changed, so the view
            // snaps instead of animating.
            if (selectedIndex == -1) {
                animatedIndex = targetIndex.toFloat()
                updateVisualSelection()
            } else if (abs(targetIndex - animatedIndex) > 0.01f) {
                scheduleFrame()
            }
        }
    }

    /**
     * Chapters and indices are kept, so a later setChapters with the same list continues from the
     * old animatedIndex.
     */
    fun reset() {
        removeCallbacks(trackingRunnable)
        frameScheduled = false
        lastFrameTime = 0L
        visibility = GONE
    }

    /**
     * Compact mode changes item widths and the gap, so every visible item is rebound.
     */
    fun setCompact(compact: Boolean) {
        if(this.compact == compact) return
        this.compact = compact
        if(this.chapters.isNotEmpty()) {
            selectedIndex = -1
            updateVisualSelection()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes an animation that a detach cancelled before it settled.
        if (visibility == VISIBLE && abs(targetIndex - animatedIndex) > 0.01f) {
            scheduleFrame()
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(trackingRunnable)
        frameScheduled = false
        lastFrameTime = 0L
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(suggestedMinimumWidth, widthMeasureSpec)
        // Height falls back to 60dp; each visible child is then measured exactly at its slot width
        // and the full height.
        val height = resolveSize(FontUtils.dpToPx(60), heightMeasureSpec)
        setMeasuredDimension(width, height)
        itemViews.forEachIndexed { index, view ->
            if (view.visibility == GONE) {
                return@forEachIndexed
            }
            view.measure(
                MeasureSpec.makeMeasureSpec(itemWidths[index], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // visibleCount stays 0 until the first binding, so there is nothing to place before that.
        if (visibleCount == 0) return
        layoutItems()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (chapters.isNotEmpty() && visibility == VISIBLE) {
            selectedIndex = -1
            updateVisualSelection()
        }
    }

    private fun scheduleFrame() {
        // frameScheduled keeps at most one pending runnable in the queue.
        if (visibility == VISIBLE && !frameScheduled) {
            frameScheduled = true
            postOnAnimation(trackingRunnable)
        }
    }

    private fun trackTargetFrame() {
        if (visibility != VISIBLE || targetIndex == -1 || chapters.isEmpty()) {
            return
        }
        val nowNanos = System.nanoTime()
        // Gaps after the first frame are clamped to 0–32 ms, so a stalled frame cannot produce a
        // large jump.
        val elapsedMs = if (lastFrameTime == 0L) {
            16.67f
        } else {
            ((nowNanos - lastFrameTime) / 1_000_000f).coerceIn(0f, 32f)
        }
        lastFrameTime = nowNanos
        val distance = targetIndex - animatedIndex
        if (abs(distance) <= SETTLE_EPSILON) {
            animatedIndex = targetIndex.toFloat()
            refreshSelection()
            lastFrameTime = 0L
            return
        }
        // Exponential ease toward the target; farther targets use a longer time constant.
        val responseMs = when {
            abs(distance) < 2f -> NEAR_TARGET_TAU_MS
            abs(distance) < 8f -> MID_TARGET_TAU_MS
            else -> FAR_TARGET_TAU_MS
        }
        // For example, a distance of 5 uses tau 120: over 16.67 ms, follow = 1 − e^(−0.139) ≈
        // 0.13, so the step is ≈ 0.65. A distance of 50 with tau 180 gives 50 × 0.088 ≈ 4.4, which
        // is capped at 4.
        val follow = 1f - exp(-elapsedMs / responseMs)
        val delta = (distance * follow).coerceIn(-MAX_FRAME_DELTA, MAX_FRAME_DELTA)
        // Clamping keeps the animated index inside the valid chapter range.
        animatedIndex = (animatedIndex + delta).coerceIn(0f, chapters.lastIndex.toFloat())
        refreshSelection()
        scheduleFrame()
    }

    private fun refreshSelection() {
        val nextIndex = DensityUtil.round(animatedIndex).coerceIn(0, chapters.lastIndex)
        if (nextIndex != selectedIndex) {
            updateVisualSelection(nextIndex)
        } else if (isLaidOut) {
            layoutItems()
        }
    }

    private fun updateVisualSelection(index: Int = DensityUtil.round(animatedIndex).coerceIn(0, chapters.lastIndex)) {
        if (chapters.isEmpty() || visibility != VISIBLE) {
            return
        }
        selectedIndex = index
        visibleCount = min(MAX_ITEM_COUNT, chapters.size)
        // With 20 chapters: selecting 3 gives start 0, selecting 10 gives 5 (chapters 5–15,
        // centred), and selecting 18 gives 9, clamped so the window ends at chapter 19.
        windowStart = (selectedIndex - VISIBLE_RADIUS).coerceIn(0, (chapters.size - visibleCount).coerceAtLeast(0))

        // Slots left unmarked are hidden and cleared after the loop.
        val usedSlots = BooleanArray(MAX_ITEM_COUNT)
        for (recyclerOffset in 0 until visibleCount) {
            val chapterIndex = windowStart + recyclerOffset
            val viewIndex = chapterIndex % MAX_ITEM_COUNT
            val item = itemViews[viewIndex]
            usedSlots[viewIndex] = true

            if (itemIndices[viewIndex] != chapterIndex) {
                itemIndices[viewIndex] = chapterIndex
                item.text = chapters[chapterIndex].title
            }
            if (item.visibility != VISIBLE) {
                item.visibility = VISIBLE
            }

            val selected = chapterIndex == selectedIndex
            itemWidths[viewIndex] = if (selected) selectedItemWidthPx else normalItemWidthPx
            val size = ResourceUtil.getDimension(if (selected) 16 else 12)
            // The tolerance avoids a setTextSize call when the size is effectively unchanged.
            if (abs(item.textSize - size) > 0.1f) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
            val color = if (selected) 0xFFFFFFFF.toInt() else 0xE6FFFFFF.toInt()
            item.setTextColor(color)
            // The font weight is only changed when the selected state flips.
            if (item.isSelected != selected) {
                item.isSelected = selected
                FontUtils.setFontWeight(item, if (selected) 500 else 400)
            }
        }

        itemViews.forEachIndexed { viewIndex, item ->
            if (!usedSlots[viewIndex]) {
                item.visibility = GONE
                itemIndices[viewIndex] = -1
            }
        }

        // Widths may have changed, and onMeasure applies them before layoutItems runs.
        requestLayout()
    }

    private fun layoutItems() {
        // This requires selectedIndex to lie inside the current window, which
        // updateVisualSelection guarantees.
        val selectedRecyclerOffset = selectedIndex - windowStart
        var currentOffset = 0f
        itemOffsets[selectedRecyclerOffset] = currentOffset
        for (visibleOffset in selectedRecyclerOffset + 1 until visibleCount) {
            val previousViewIndex = (windowStart + visibleOffset - 1) % MAX_ITEM_COUNT
            val viewIndex = (windowStart + visibleOffset) % MAX_ITEM_COUNT
            val previousHalf = itemWidths[previousViewIndex] / 2f
            val currentHalf = itemWidths[viewIndex] / 2f
            // The distance between neighbouring centres is half of each width plus the gap; for
            // example, widths 180 and 120 with a gap of 16 place the neighbour at 90 + 16 + 60 =
            // 166.
            currentOffset = currentOffset + previousHalf + itemGapPx + currentHalf
            itemOffsets[visibleOffset] = currentOffset
        }
        currentOffset = 0f
        // Items left of the selection are placed the same way, with negative offsets.
        for (visibleOffset in selectedRecyclerOffset - 1 downTo 0) {
            val nextViewIndex = (windowStart + visibleOffset + 1) % MAX_ITEM_COUNT
            val viewIndex = (windowStart + visibleOffset) % MAX_ITEM_COUNT
            val previousHalf = itemWidths[nextViewIndex] / 2f
            val currentHalf = itemWidths[viewIndex] / 2f
            currentOffset = currentOffset - previousHalf - itemGapPx - currentHalf
            itemOffsets[visibleOffset] = currentOffset
        }

        // This is the fractional distance from the bound index. For animatedIndex 4.3 with item 4
        // selected, the strip shifts by 30% of item 5's offset, sliding the titles smoothly
        // between two rebinds.
        val normalizedOffset = animatedIndex - selectedIndex
        val masterOffset = if (normalizedOffset > 0f && selectedRecyclerOffset + 1 < visibleCount) {
            itemOffsets[selectedRecyclerOffset + 1] * normalizedOffset
        } else if (normalizedOffset < 0f && selectedRecyclerOffset > 0) {
            itemOffsets[selectedRecyclerOffset - 1] * -normalizedOffset
        } else {
            itemOffsets[selectedRecyclerOffset]
        }
        val centerX = width / 2f
        for (visibleOffset in 0 until visibleCount) {
            val viewIndex = (windowStart + visibleOffset) % MAX_ITEM_COUNT
            // The item's centre lands at the view's centre plus its offset, minus the strip shift.
            val left = DensityUtil.round(centerX + itemOffsets[visibleOffset] - masterOffset - itemWidths[viewIndex] / 2f)
            val item = itemViews[viewIndex]
            item.layout(left, 0, left + itemWidths[viewIndex], measuredHeight)

            val itemLayout = item.layout ?: continue
            if (itemLayout.lineCount == 0) {
                continue
            }
            val text = item.text.toString()
            val start = itemLayout.getLineStart(0)
            val end = itemLayout.getLineVisibleEnd(0)
            // An empty or inconsistent line range clears any earlier vertical shift.
            if (start >= end || end > text.length) {
                item.translationY = 0f
                continue
            }
            // Shift the item so the top of the first line's glyphs sits at a fixed offset.
            item.paint.getTextBounds(text, start, end, textBounds)
            val firstLineVisualCenterY =
                item.compoundPaddingTop + itemLayout.getLineBaseline(0) + textBounds.top
            // The target is the same for selected and unselected sizes, so the first-line glyph
            // tops of all titles line up.
            val desiredCenterY = ResourceUtil.getDimension(12)
            item.translationY = desiredCenterY - firstLineVisualCenterY
            item.pivotX = item.width / 2f
            item.pivotY = firstLineVisualCenterY.toFloat()
        }
    }

    /**
     * The scan runs in list order, so the result assumes chapters are sorted by start. A time
     * inside a gap maps to the earlier chapter, a time before the first chapter maps to 0, and a
     * time after the last end maps to the last chapter. For example, with [0,10000) and
     * [15000,20000), a time of 12000 maps to 0.
     */
    private fun indexForTime(currentMs: Long): Int {
        chapters.forEachIndexed { index, chapter ->
            when {
                currentMs < chapter.startMs -> return (index - 1).coerceAtLeast(0)
                currentMs < chapter.endMs -> return index
            }
        }
        return chapters.lastIndex
    }

    /**
     * These getters recompute on each access, so they follow compact immediately.
     */
    private val itemGapPx: Float
        get() = ResourceUtil.getDimension(if (compact) 8 else 16)

    private val normalItemWidthPx: Int
        get() = FontUtils.dpToPx(if(compact) 80 else 120)

    private val selectedItemWidthPx: Int
        get() = FontUtils.dpToPx(if (compact) 150 else 180)

    companion object {
        /** 双侧可见数量。 */
        private const val VISIBLE_RADIUS = 5

        /** 1 + 双侧可见数量 */
        private const val MAX_ITEM_COUNT = 1 + VISIBLE_RADIUS * 2

        // These are time constants in ms for the easing; farther targets get a larger tau.
        private const val NEAR_TARGET_TAU_MS = 70f

        private const val MID_TARGET_TAU_MS = 120f

        private const val FAR_TARGET_TAU_MS = 180f

        // This is the largest change of animatedIndex allowed in one frame.
        private const val MAX_FRAME_DELTA = 4f

        // Below this distance, the animation snaps to the target and stops posting frames.
        private const val SETTLE_EPSILON = 0.01f
    }
}
