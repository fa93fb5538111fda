/*
 * When run, it replaces the canvas image without redrawing or a callback; with no canvas view it
 * does nothing.
 */
package com.brarelor.canvas

import android.graphics.Bitmap

class UpdateCanvasImageRunnable(private val viewModel: LNCanvasViewModel, private val newImage: Bitmap) : Runnable {
    override fun run() {
        viewModel.canvasView?.updateEditImageWithoutDraw(newImage, HashMap(), null)
    }

}
