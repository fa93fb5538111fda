/*
 * Declares the contract between Kotlin code and a canvas engine: loading the library, setting it
 * up on a Surface, sizing and drawing the canvas, managing image layers by String id, forwarding
 * pan, tap, rotate and pinch gestures, sending brush, mask, clip, mirror, erase, move and delete
 * events, undoing and redoing from JSON, and applying filters, stickers and compose nodes. Both
 * setup calls take an instance of this interface as handle and return a Long, and pixel data
 * travels as Bitmap or ByteArray.
 */
package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import android.view.Surface

interface LNCanvasNativeInterface {
    fun loadLibrary(): Boolean
    /**
     * The handle is typed as this interface, so an implementation can pass itself in.
     */
    fun setupFromSurface(handle: LNCanvasNativeInterface, surface: Surface): Long
    fun nativeSetup(handle: LNCanvasNativeInterface): Long
    fun nativeInit()
    fun nativeCanvasSize(): Size
    fun nativeMakeCanvas(width: Int, height: Int, density: Float)
    fun nativeDraw(density: Float)
    fun nativeRelease()
    /**
     * Takes a nullable Bitmap and a frame, and returns a String, the type the layer calls below
     * use as layerId.
     */
    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String
    fun nativeReleaseImage()
    fun nativeSelectLayer(layerId: String)
    fun nativeSetLayerVisable(layerId: String, isVisable: Boolean)
    fun nativeGenerateMaskData(image_size: Size): ByteArray
    fun nativeSelectedMask(): List<List<Float>>
    fun nativeCloneImageLayer(layerId: String, bitmap: Bitmap?): String
    fun nativeImageLayerFrame(layerId: String): RectF
    fun nativeSetImageLayerFrame(layerId: String, frame: RectF)
    fun nativeRemoveImageLayer(layerId: String)
    fun nativeUpdateImageFilter(map: HashMap<String, String>)
    /**
     * Pan, tap and pinch all carry the screen density alongside the touch coordinates.
     */
    fun nativeOnPan(distanceX: Float, distanceY: Float, x: Float, y: Float, density: Float, state: Int)
    fun nativeOnTap(x: Float, y: Float, density: Float)
    fun nativeOnRotate(rotationDegrees: Float)
    fun nativeOnPinch(scaleFactor: Float, x: Float, y: Float, density: Float)
    fun nativeUndoUserAction(json: String)
    fun nativeRedoUserAction(json: String)
    fun nativeSetBackgroundColor(color: String)
    fun nativeEnableSelectBorder(enbale: Boolean)
    fun nativeResetImageLayer()
    fun nativeClearAllBrushLayers()
    fun nativeSetPreviewBrush(isShow: Boolean)
    fun nativeSetBrushStyle(color: String, width: Float)
    /**
     * Returns a HashMap<String, Any>, the same type GenerateImageBitmapRunnable reads its data,
     * rowBytes and height from.
     */
    fun nativeGenerateClipImage(layerId: String): HashMap<String, Any>
    fun nativeTestAnimatedLayer(layerId: String)
    fun nativeEnableDrawGrid(enbale: Boolean)
    fun nativeSendBrushEvent()
    fun nativeSendMaskEvent()
    fun nativeSendVerticalMirrorEvent()
    fun nativeSendHorizontalMirrorEvent()
    fun nativeSendEraseEvent()
    fun nativeSendClipEvent()
    fun nativeUpdateClipWindowAspectRatio(ratio: Float)
    fun nativeOnOrient(type: Int)
    fun nativeSetCornerDistance(distance: Float)
    fun nativeUpdateClipRatio(ratio: Float)
    fun nativeSendConfirmClipEvent()
    fun nativeSendMaskSelectEvent()
    fun nativeUpdateClipFrame(layer_id: String, rc_clip: RectF, rc_transform: RectF)
    fun nativeShowMask(layerId: String, type: Int)
    fun nativeHideMask(layerId: String, type: Int)
    fun nativeSendMoveEvent()
    fun nativeSendDeleteEvent()
    fun nativeSetCanvasScale(enable: Boolean)
    fun nativeResetCanvasScale()
    /**
     * Unlike nativeMakeCanvas, the new size comes as a Pair of two Ints with no density.
     */
    fun nativeUpdateCanvasSize(frame: Pair<Int, Int>)
    fun nativeUpdateEdgeMask(layerId: String, edge: ByteArray)
    fun nativeGenerateImageMaskData(layerId: String, width: Int, height: Int): ByteArray
    fun initializeCanvas(context: Context, callback: LNCanvasNativeCallback)
    /**
     * The compose node, filter and sticker calls here and below report their outcome as a Boolean.
     */
    fun appendComposeNodes(nodes: Array<String>): Boolean
    /**
     * Accepts any Runnable, such as GenerateImageBitmapRunnable.
     */
    fun queueEvent(runnable: Runnable)
    fun nativeUpdateMask(mask: ByteArray, layerId: String, type: Int, map: HashMap<Int, Int>)
    fun updateFilterIntensity(intensity: Float): Boolean
    fun setFilter(path: String): Boolean
    fun setSticker(path: String): Boolean
    fun removeComposeNodes(nodes: Array<String>): Boolean
    fun setComposeNodes(nodes: Array<String>): Boolean
    fun updateComposerNodeIntensity(node: String, key: String, intensity: Float): Boolean
}
