/*
 * Draws the foreground layer of a seek bar: filled progress segments clipped to a rounded bar
 * centred vertically in the view, with thin vertical markers on top. Each setter normalizes its
 * input, returns early when nothing changed, and otherwise calls invalidate, so onDraw repaints
 * from the stored state. The progress gradient spans the full view width, so it is rebuilt both
 * when its colors change and in onSizeChanged. Markers that overlap any foreground segment are
 * drawn with a separate covered paint.
 */
package com.alrivik.feature.player.ui.seekbarv2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import com.alrivik.ui.resource.ResourceUtil

class ForegroundMarkerOverlayView(
    context: Context,
    barHeight: Int,
    barRadius: Float,
) : View(context) {

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x80FFFFFF.toInt()
    }
    private val coveredMarkerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x4D222222
    }
    private val clipPath = Path()
    private val barRect = RectF()
    private val segmentRect = RectF()
    private val markerRect = RectF()
    /**
     * Fixed marker width of 2 dp in pixels, centred on each marker position.
     */
    private val markerWidth = ResourceUtil.dpToPx(2f).toFloat()

    /**
     * Starts from the constructor value, and setBarShape can replace it later; the bar is centred
     * vertically and can be shorter than the view.
     */
    private var barHeight = barHeight.toFloat()
    private var barRadius = barRadius
    private var foregroundSegments: List<SeekBarSegment> = emptyList()
    private var markers: List<SeekBarMarker> = emptyList()
    private var gradientStartColor = Color.WHITE
    private var gradientEndColor = Color.WHITE

    private fun updateShader(width: Int) {
        // There is no shader when the view has no width yet or when both colors match, and drawing
        // then uses the solid color set below; for example, start and end both white give a plain
        // white fill.
        progressPaint.shader = if (width <= 0 || gradientStartColor == gradientEndColor) {
            null
        } else {
            LinearGradient(
                0f,
                0f,
                width.toFloat(),
                0f,
                gradientStartColor,
                gradientEndColor,
                Shader.TileMode.CLAMP,
            )
        }
        // Set even while a shader is active, so the solid fallback always matches the gradient
        // start.
        progressPaint.color = gradientStartColor
    }

    fun setBarShape(height: Float, radius: Float) {
        if (barHeight == height && barRadius == radius) return
        barHeight = height
        barRadius = radius
        invalidate()
    }

    fun setCoveredMarkerColor(color: Int) {
        if (coveredMarkerPaint.color == color) return
        coveredMarkerPaint.color = color
        invalidate()
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        if (gradientStartColor == startColor && gradientEndColor == endColor) return
        gradientStartColor = startColor
        gradientEndColor = endColor
        // Width is 0 before layout, which leaves the shader null here; onSizeChanged rebuilds it
        // once a real width is known.
        updateShader(width)
        invalidate()
    }

    fun setMarkers(markers: List<SeekBarMarker>) {
        val normalizedMarkers = normalizeMarkers(markers)
        // The comparison runs after normalization, so input that differs only in order, duplicates
        // or out-of-range values causes no redraw.
        if (this.markers == normalizedMarkers) return
        this.markers = normalizedMarkers
        invalidate()
    }

    fun setForegroundSegments(segments: List<SeekBarSegment>) {
        val normalizedSegments = normalizeSegments(segments)
        if (foregroundSegments == normalizedSegments) return
        foregroundSegments = normalizedSegments
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader(w)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return

        // Example: a view 20 px tall with a bar height of 4 puts the bar between y 8 and 12.
        val barTop = (height - barHeight) / 2f
        val barBottom = barTop + barHeight
        barRect.set(0f, barTop, width.toFloat(), barBottom)

        clipPath.reset()
        clipPath.addRoundRect(barRect, barRadius, barRadius, Path.Direction.CW)
        // The clip is saved and restored so that only segments get the rounded ends; markers are
        // drawn after the restore and are not clipped to the bar.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        foregroundSegments.forEach { segment ->
            val startX = segment.startFraction * width
            val endX = segment.endFraction * width
            if (endX <= startX) return@forEach
            segmentRect.set(startX, barTop, endX, barBottom)
            canvas.drawRect(segmentRect, progressPaint)
        }
        canvas.restoreToCount(saveCount)

        val markerTop = (height - barHeight) / 2f
        val markerBottom = markerTop + barHeight
        markers.forEach { marker ->
            val centerX = marker.positionFraction * width
            markerRect.set(
                centerX - markerWidth / 2f,
                markerTop,
                centerX + markerWidth / 2f,
                markerBottom,
            )
            // A marker counts as covered when any segment's span overlaps its rectangle even
            // partly; for example, a 4 px marker at x 200 spans 198 to 202, and a segment ending
            // at 199 covers it.
            val markerColor = if (foregroundSegments.any { segment ->
                    segment.endFraction * width > markerRect.left && segment.startFraction * width < markerRect.right
                }
            ) {
                coveredMarkerPaint
            } else {
                markerPaint
            }
            canvas.drawRect(markerRect, markerColor)
        }
    }
}
