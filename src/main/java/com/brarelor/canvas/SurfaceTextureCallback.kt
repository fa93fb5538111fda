package com.brarelor.canvas

/**
 * Events of the canvas view to its owner: the surface is ready, the canvas was drawn on (dirty
 * or not), touches, clicks and long presses, the human-mask state and user actions (JSON).
 */
interface SurfaceTextureCallback {
    fun onSurfaceTextureReady()

    fun onCanvasViewDidUpdate(dirty: Boolean)

    fun onCanvasViewTouchBeg()

    fun onCanvasViewClick()

    fun onCanvasLongPress()

    fun onCanvasLongPressUp()

    fun onHumanMaskState(state: Int)

    fun onUserAction(json: String)
}
