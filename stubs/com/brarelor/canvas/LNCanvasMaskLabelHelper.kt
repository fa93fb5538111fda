// Stand-in for the segmentation-label helper of the native image-editing canvas engine, which is
// not in this tree and no public registry serves. It names each segmentation mask type and holds
// the labels every segmentation shows; without the engine no selection on the mask is valid.
package com.brarelor.canvas

object LNCanvasMaskLabelHelper {

    /** Whether a tap on the mask can select a part of it. */
    @JvmField
    var mIsValidSelection: Boolean = false

    /** The labels every segmentation shows, with their colours (argb): none in this stand-in. */
    val defaultLabels: Map<String, Int> = emptyMap()

    /** The label of a segmentation mask type. */
    fun label(maskType: Int): String = "label_$maskType"
}
