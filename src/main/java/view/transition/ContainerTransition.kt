package view.transition

import android.view.View

/**
 * A transition source which is attached to a container which will resize
 * during the transition session. Therefore this transition source's view
 * needs to calculate its current location using the container height.
 */
open class ContainerTransition(
    /**
     * The container to check for the current heights.
     */
    private val container: View,
    /**
     * The parent container the bottom offset is measured from.
     */
    parent: View,
    /**
     * The source view of the transition.
     */
    sourceView: View
) : TransitionSource(sourceView) {

    private val sourceView: View

    /**
     * The offset from the bottom of the parent.
     */
    private val parentOffset: Float

    init {
        this.sourceView = sourceView
        // Start and end x are equal, so x never moves.
        startPoint.x = sourceView.x
        endPoint.x = sourceView.x
        // This is fixed at construction. With parent height 800, view y 600 and view height 100,
        // the offset is 100.
        parentOffset = parent.height - sourceView.y - sourceView.height
    }

    override fun interpolate(factor: Float) {
        super.interpolate(factor)
        // The requested layout height is read, not the measured one, so y follows the container
        // while its params change.
        val parentHeight = container.layoutParams.height
        val finalY = parentHeight - parentOffset - sourceView.height
        // This replaces the interpolated y and keeps the bottom gap. With container height 500,
        // offset 100 and view height 100, y is 300.
        currentPoint.y = finalY
    }
}
