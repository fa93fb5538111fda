package com.brarelor.canvas

import android.graphics.Bitmap

/**
 * The masks a canvas keeps for its current image: the subject segmentation mask and its dotted
 * outline. clear() drops both when the canvas is reset.
 */
class LNCanvasCache {
    var segmentMask: Bitmap? = null
    var dotLineMask: Bitmap? = null

    /** Which of the masks the canvas shows; the slots above are shared between mask kinds. */
    var displayType: AICanvasMaskOption = AICanvasMaskOption.None

    fun clear() {
        segmentMask = null
        dotLineMask = null
        displayType = AICanvasMaskOption.None
    }
}
