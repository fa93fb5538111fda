package clip

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/**
 * Clips a view's drawing to a rounded rectangle of the view's current size. Radii are given in
 * px, clockwise from the top-left corner. Call beforeDraw and afterDraw around the drawing.
 */
class RoundClipHelper(private val view: View) {
    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()

    fun setCornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        radii[0] = topLeft.toFloat(); radii[1] = topLeft.toFloat()
        radii[2] = topRight.toFloat(); radii[3] = topRight.toFloat()
        radii[4] = bottomRight.toFloat(); radii[5] = bottomRight.toFloat()
        radii[6] = bottomLeft.toFloat(); radii[7] = bottomLeft.toFloat()
        view.invalidate()
    }

    /** True when there is nothing to clip: no rounded corner, or the view has no size yet. */
    fun shouldSkipClip(): Boolean {
        return radii.all { it <= 0f } || view.width <= 0 || view.height <= 0
    }

    fun beforeDraw(canvas: Canvas) {
        canvas.save()
        rect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.clipPath(path)
    }

    fun afterDraw(canvas: Canvas) {
        canvas.restore()
    }
}
