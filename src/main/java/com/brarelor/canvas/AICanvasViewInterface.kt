/*
 * Contract for an AI editing canvas. It is set up with an origin image and a tool config, switched
 * by edit mode or action mode, and fed masks as raw byte arrays. Undo and redo take JSON. It
 * produces a request item either directly or through a listener, and release ends its use.
 */
package com.brarelor.canvas

import android.graphics.Bitmap
import java.util.HashMap

interface AICanvasViewInterface {
    fun setupCanvas(originImage: Bitmap, config: AICanvasToolConfig)
    fun commitEnable():Boolean?
    fun initWithMode(mode: AIStudioEditType)
    fun canvasToolConfigDidUpdate(config: AICanvasToolConfig)
    fun showSegmentDotLine(show: Boolean)
    fun setPreviewBrush(isShow: Boolean)
    fun undoUserAction(json: String)
    fun redoUserAction(json: String)
    fun changeActionMode(mode: String)
    /**
     * maps defaults to an empty map, so callers can pass only the image.
     */
    fun updateEditImage(image: Bitmap, maps: HashMap<String, Float> = hashMapOf())
    /**
     * Updates the image without redrawing; the callback may be null when no reply is needed.
     */
    fun updateEditImageWithoutDraw(image: Bitmap, maps: HashMap<String, Float> = hashMapOf(),callback: ((String, String) -> Unit)?)
    fun updateImageFilter(map: HashMap<String, String>)
    fun updateSegmentMask(segment: ByteArray?, map: HashMap<Int,Int>)
    fun updateWaterMask(waterMark: ByteArray?)
    fun addDashedMask(mask: ByteArray)
    fun clearAllMask()
    /**
     * Returns null when no request item can be built; AsyncGenerateCanvasRequestItem reports
     * through a listener instead.
     */
    fun generateCanvasRequestItem() : AIStudioRequestItem?
    fun AsyncGenerateCanvasRequestItem(listener: GenearteRequestItemListener)
    fun updateEdgeMask(edge: ByteArray?)
    fun updateSmartMainBodyMask(resultImageData: ByteArray?)
    fun compareImage(type: Int, image: Bitmap)

    fun release()

    fun currentEditImage(): Bitmap?
}
