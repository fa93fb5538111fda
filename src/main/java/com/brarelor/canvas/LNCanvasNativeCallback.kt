package com.brarelor.canvas

/**
 * What the native canvas of the image editor reports back: the human mask state, the size of the
 * processed image, the layer selected, the mask brush drawn, and user actions (as JSON).
 */
interface LNCanvasNativeCallback {
    fun kotlinOnHumanMaskState(state: Int)

    fun kotlinOnImageProcessSizeChange(width: Int, height: Int)

    fun kotlinOnLayerSelected(layerId: String, layerType: Int)

    fun kotlinOnMaskBrushUpdated(dirty: Boolean)

    fun kotlinOnUserAction(json: String)
}
