package com.brarelor.canvas

/**
 * Holds the canvas the native editor reports back to: the native side reaches these static
 * methods by reflection, and each forwards to the [LNCanvasNativeCallback] set last (a canvas
 * view or controller sets itself at setup and clears it at release). Reports with no canvas set
 * are dropped.
 */
object LNCanvasNativeReflectionHelper {

    @Volatile
    private var callback: LNCanvasNativeCallback? = null

    @JvmStatic
    fun setCallback(callback: LNCanvasNativeCallback?) {
        this.callback = callback
    }

    @JvmStatic
    fun releaseCallback() {
        callback = null
    }

    @JvmStatic
    fun kotlinOnHumanMaskState(state: Int) {
        callback?.kotlinOnHumanMaskState(state)
    }

    @JvmStatic
    fun kotlinOnImageProcessSizeChange(width: Int, height: Int) {
        callback?.kotlinOnImageProcessSizeChange(width, height)
    }

    @JvmStatic
    fun kotlinOnLayerSelected(layerId: String, layerType: Int) {
        callback?.kotlinOnLayerSelected(layerId, layerType)
    }

    @JvmStatic
    fun kotlinOnMaskBrushUpdated(dirty: Boolean) {
        callback?.kotlinOnMaskBrushUpdated(dirty)
    }

    @JvmStatic
    fun kotlinOnUserAction(json: String) {
        callback?.kotlinOnUserAction(json)
    }
}
