package com.brarelor.canvas

import android.graphics.Bitmap

/**
 * The masks a canvas keeps for its current image: the subject segmentation mask and its dotted
 * outline. clear() drops both when the canvas is reset.
 */
class LNCanvasCache {
    var segmentMask: Bitmap? = null
    var dotLineMask: Bitmap? = null

    fun clear() {
        segmentMask = null
        dotLineMask = null
    }
}
