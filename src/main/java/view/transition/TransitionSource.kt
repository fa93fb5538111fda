package view.transition

import android.graphics.Canvas
import android.graphics.PointF
import android.view.View

/**
 * Represents an object to be transitioned. Its current point is
 * interpolated between the start and end points.
 */
open class TransitionSource(
    /**
     * The view to show as the transitioned object.
     */
    private val sourceView: View
) {

    /**
     * The start point of the transition.
     */
    val startPoint: PointF = PointF(0f, 0f)

    /**
     * The end point of the transition.
     */
    val endPoint: PointF = PointF(0f, 0f)

    /**
     * The current point calculated through the interpolation.
     */
    val currentPoint: PointF = PointF(0f, 0f)

    /**
     * Draws the transition source to the given canvas.
     *
     * @param canvas The canvas to draw to.
     */
    open fun draw(canvas: Canvas) {
        val pt = currentPoint
        val transX = pt.x
        val transY = pt.y
        // The save count lets restoreToCount undo the translate even if draw throws. Otherwise
        // later drawing would stay offset.
        val save = canvas.save()
        canvas.translate(transX, transY)
        try {
            sourceView.draw(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    open fun interpolate(factor: Float) {
        // Linear and unclamped. With start 10, end 30 and factor 0.25 the result is 15; factors
        // outside 0..1 extrapolate.
        currentPoint.x = startPoint.x + (endPoint.x - startPoint.x) * factor
        currentPoint.y = startPoint.y + (endPoint.y - startPoint.y) * factor
    }

}
