package com.alrivik.feature.study.main.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the camera's zoom overlays: the camera hands them the zoom and its range, and they
 * report a zoom the user picks through [onAdjustZoomListener] (the value, and whether the user made
 * it).
 */
abstract class AbsCameraZoomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var onAdjustZoomListener: ((value: Float, isFromUser: Boolean) -> Unit)? = null

    /** The camera's zoom changed to [currentValue] within [lowerValue]..[upperValue]. */
    abstract fun updateZoom(currentValue: Float, upperValue: Float, lowerValue: Float)

    /** Shows [zoom]; with [autoHide] the overlay shows and hides itself after a while. */
    abstract fun showZoomValue(zoom: Float?, upperValue: Float, lowerValue: Float, autoHide: Boolean)

    /** Expands or folds the overlay. */
    abstract fun setExpand(expand: Boolean)
}
