/*
 * Draws the cached parts of a seekbar track by stretching one wrapped drawable across each valid
 * segment, then overlays head and tail anchor dots with a paint created on first use. Segment
 * edges are fractions of the drawable's width, while the anchor positions are scaled against the
 * total carried by the first segment. Alpha, color filter and opacity go only to the wrapped
 * drawable, so the dots keep their own fixed color.
 */
package player.seekbar

import android.annotation.TargetApi
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData

class SegmentProgressDrawable(private val mSegDrawable: Drawable) : Drawable() {
    private var paint: Paint? = null

    var segments: MutableList<CacheSegInfo?>? = null
    var anchor: VideoAnchorData? = null

    override fun draw(canvas: Canvas) {

        // With no segments nothing is drawn, not even the anchor dots.
        if (segments.isNullOrEmpty()) {
            return
        }

        val bounds = this.bounds

        val totalWidth = bounds.width()

        val size = segments!!.size
        for (i in 0 until size) {
            val seg = segments!![i]
            if (seg == null || !seg.isValid()) {
                continue
            }

            // Each segment keeps the full top and bottom of the bounds and only gets new left and
            // right edges, e.g. startPercent 0.25 and endPercent 0.5 on a 400-pixel-wide drawable
            // give left 100 and right 200.
            val rect = Rect(bounds)
            rect.left = (seg.startPercent * totalWidth).toInt()
            rect.right = (seg.endPercent * totalWidth).toInt()
            // The one shared drawable has its bounds overwritten for every segment, so after the
            // loop they hold the rect of the last valid segment.
            mSegDrawable.bounds = rect
            mSegDrawable.draw(canvas)
        }

        if (anchor == null || !anchor!!.isValid) {
            return
        }

        val segmentsData = segments ?: return
        if (segmentsData.isEmpty()) {
            return
        }

        // The paint is built once, the first time an anchor is drawn, and is reused on later
        // draws.
        if (paint == null) {
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint?.color = -1711276033
        }

        // The first entry's total is the denominator for both anchors, and that entry is asserted
        // non-null here.
        val total = segmentsData.get(0)!!.total

        val circleBounds = getBounds()
        val circleWidth = circleBounds.width()
        // Half the height is used as both the vertical centre and the radius, so the dots touch
        // the top and bottom edges.
        val radius = circleBounds.height() / 2f

        val headRadius = anchor?.head
        if (headRadius != null && headRadius > 0) {
            canvas.drawCircle(
                (headRadius / total * circleWidth).toInt().toFloat(), radius, radius, paint!!
            )
        }

        val tailRadius = anchor?.tail
        // The tail dot is placed from the right edge, at width × (1 − tail / total).
        if (tailRadius != null && tailRadius > 0) {

            canvas.drawCircle(
                (circleWidth * (1 - tailRadius / total)).toInt().toFloat(), radius, radius, paint!!
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        mSegDrawable.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mSegDrawable.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int {
        return mSegDrawable.getOpacity()
    }

    /**
     * The outline covers the whole bounds, with the wrapped drawable's alpha scaled from 0–255
     * down to 0–1.
     */
    @TargetApi(21)
    override fun getOutline(outline: Outline) {
        outline.setRect(getBounds())
        outline.setAlpha(mSegDrawable.getAlpha() / 255f)
    }
}
