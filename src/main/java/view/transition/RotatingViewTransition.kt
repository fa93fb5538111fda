package view.transition

import android.graphics.Canvas
import android.view.View

/**
 * A container transition source for a view that will also rotate during the
 * transition.
 */
class RotatingViewTransition(
    /**
     * The container to check for the current heights.
     */
    container: View,
    /**
     * The parent container the bottom offset is measured from.
     */
    parent: View,
    /**
     * The source view of the transition.
     */
    sourceView: View
) : ContainerTransition(container, parent, sourceView) {

    private var rotating = false
    private var fromAngle = 0f
    private var toAngle = 0f
    private var angle = 0f

    override fun draw(canvas: Canvas) {
        val x = currentPoint.x
        val y = currentPoint.y
        val save = canvas.save()
        canvas.translate(x, y)
        try {
            // Rotation is applied only after setRotationRange. Before that, both angles are 0.
            if (rotating) {
                // The pivot is the view's centre in translated coordinates, so the view spins in
                // place.
                canvas.rotate(
                    this.angle,
                    rotatedView.width / 2f,
                    rotatedView.height / 2f
                )
            }
            rotatedView.draw(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    override fun interpolate(factor: Float) {
        super.interpolate(factor)
        // From 0 to 90 at factor 0.5 the angle is 45. This is unclamped, like the position.
        this.angle = fromAngle + (toAngle - fromAngle) * factor
    }

    /**
     * Configure a rotation to be applied during the transition session. The
     * final rotation won't be reset after the transition session. If no
     * rotation range is set for a transition source, it won't be rotated at
     * all during the session.
     *
     * @param fromAngle The start angle of the rotation.
     * @param toAngle The end angle of the rotation.
     */
    fun setRotationRange(fromAngle: Float, toAngle: Float) {
        this.fromAngle = fromAngle
        this.toAngle = toAngle
        // Once set, rotation stays enabled for this source.
        rotating = true
    }

    private val rotatedView: View = sourceView

}
