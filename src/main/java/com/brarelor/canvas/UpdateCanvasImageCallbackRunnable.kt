/*
 * When run, it replaces the canvas image without redrawing, passing an empty map and the optional
 * callback; with no canvas view, nothing happens.
 */
package com.brarelor.canvas

import android.graphics.Bitmap

class UpdateCanvasImageCallbackRunnable(private val viewModel: LNCanvasViewModel, private val newImage: Bitmap, private val callback: ((String, String) -> Unit)?) : Runnable {
    override fun run() {
        viewModel.canvasView?.updateEditImageWithoutDraw(newImage, HashMap(), callback)
    }

}
