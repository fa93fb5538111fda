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

    /** Segmentation label -> the colour (argb) its part of the mask is drawn in. */
    val labelToColorMap: LinkedHashMap<String, Int> = LinkedHashMap()

    fun removeAllLabels() {
        labelToColorMap.clear()
    }

    /** Sets a label's colour; a label already present keeps its colour unless replace is true. */
    fun addLabel(label: String, color: Int, replace: Boolean) {
        if (replace || !labelToColorMap.containsKey(label)) {
            labelToColorMap[label] = color
        }
    }

    fun addDefaultLabels() {
        LNCanvasMaskLabelHelper.defaultLabels.forEach { (label, color) -> addLabel(label, color, false) }
    }

    /** A key for the bitmap's current pixels ("" for none): its size and pixel generation. */
    fun calculateBitmapContentHash(bitmap: Bitmap?): String {
        if (bitmap == null || bitmap.isRecycled) {
            return ""
        }
        return "${bitmap.width}x${bitmap.height}:${bitmap.generationId}"
    }

    /*
     * The masks made earlier for a picture, by its content hash. This cache keeps only the masks of
     * the current picture (the slots above), so there is never an earlier one to reuse.
     */
    fun getSegmentMask(contentHash: String): Pair<ByteArray, HashMap<Int, Int>>? = null

    fun getSmartMainBodyMask(contentHash: String): ByteArray? = null

    fun getWaterMask(contentHash: String): ByteArray? = null

    fun clear() {
        segmentMask = null
        dotLineMask = null
        displayType = AICanvasMaskOption.None
    }
}
