package com.brarelor.canvas

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

/**
 * Each method forwards its arguments in order under a method-name string; renaming a Kotlin
 * function leaves that string unchanged, so the string alone selects the native call.
 */
class LNCanvasNativeHelper(private val bridge: LNNativeBridge) : LNCanvasNativeCallback {

    private var orderIndex = 0

    fun nativeClearAllMasks() {
        invokeNativeWhitCheckSetup("nativeClearAllMasks")
    }

    fun nativeCloneImageLayer(layerId: String, bitmap: Bitmap?): String {
        // Any Throwable, including a failed cast when the result is null or not a String, becomes
        // "", so callers must treat "" as failure.
        return try {
            invokeNativeWhitCheckSetup("nativeCloneImageLayer", layerId, bitmap) as String
        } catch (e: Throwable) {
            ""
        }
    }

    fun nativeCopySegmentResult(oldLayerId: String, newLayerId: String) {
        invokeNativeWhitCheckSetup("nativeCopySegmentResult", oldLayerId, newLayerId)
    }

    fun nativeDraw(density: Float) {
        invokeNativeWhitCheckSetup("nativeDraw", density)
    }

    /**
     * 绘制
     * <p>
     * 对于开启特效预览绘制多次
     */
    fun nativeDrawCompatibility(density: Float) {
        // Kotlin's repeat runs zero times for a count of 0 or below, so a non-positive
        // getMultiDrawCount() skips drawing entirely.
        val drawCount = if (hasActiveEffectsChanged()) getMultiDrawCount() else 1
        repeat(drawCount) {
            // Every pass sends "nativeDraw", the same call as nativeDraw(density), not a separate
            // native entry point.
            invokeNativeWhitCheckSetup("nativeDraw", density)
        }
    }

    fun nativeEnableDrawGrid(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeEnableDrawGrid", enable)
    }

    fun nativeEnableSelectBorder(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeEnableSelectBorder", enable)
    }

    fun nativeGenerateClipImage(layerId: String): HashMap<String, Any> {
        // A null result throws here. The map's key and value types are not checked at runtime, so
        // a wrong entry type only fails when it is read.
        return invokeNativeWhitCheckSetup("nativeGenerateClipImage", layerId) as HashMap<String, Any>
    }

    fun nativeGenerateImage(layerId: String): HashMap<String, Any> {
        return invokeNativeWhitCheckSetup("nativeGenerateImage", layerId) as HashMap<String, Any>
    }

    fun nativeGenerateImageMaskData(layerId: String, width: Int, height: Int): ByteArray? {
        // Any result that is not a ByteArray, including null, comes back as null instead of
        // throwing.
        return invokeNativeWhitCheckSetup("nativeGenerateImageMaskData", layerId, width, height) as? ByteArray
    }

    fun nativeGenerateImageTypeMaskData(
        layerId: String,
        width: Int,
        height: Int,
        maskType: Int
    ): ByteArray? {
        return invokeNativeWhitCheckSetup(
            "nativeGenerateImageTypeMaskData",
            layerId,
            width,
            height,
            maskType
        ) as? ByteArray
    }

    fun nativeGenerateMaskData(imageSize: Size): ByteArray? {
        return invokeNativeWhitCheckSetup("nativeGenerateMaskData", imageSize) as? ByteArray
    }

    fun nativeHideMask(layerId: String, type: Int) {
        invokeNativeWhitCheckSetup("nativeHideMask", layerId, type)
    }

    fun nativeImageLayerFrame(layerId: String): RectF? {
        // A result that is not a RectF comes back as null.
        return invokeNativeWhitCheckSetup("nativeImageLayerFrame", layerId) as? RectF
    }

    fun nativeMakeCanvas(width: Int, height: Int, density: Float) {
        invokeNativeWhitCheckSetup("nativeMakeCanvas", width, height, density)
    }

    fun nativeOnOrient(type: Int) {
        invokeNativeWhitCheckSetup("nativeOnOrient", type)
    }

    fun nativeOnPan(
        distanceX: Float,
        distanceY: Float,
        x: Float,
        y: Float,
        density: Float,
        state: Int
    ) {
        invokeNativeWhitCheckSetup("nativeOnPan", distanceX, distanceY, x, y, density, state)
    }

    fun nativeOnPinch(scaleFactor: Float, x: Float, y: Float, density: Float) {
        invokeNativeWhitCheckSetup("nativeOnPinch", scaleFactor, x, y, density)
    }

    fun nativeOnRotate(rotationDegrees: Float) {
        invokeNativeWhitCheckSetup("nativeOnRotate", rotationDegrees)
    }

    fun nativeOnTap(x: Float, y: Float, density: Float) {
        invokeNativeWhitCheckSetup("nativeOnTap", x, y, density)
    }

    fun nativeProcessSkinSegment(layerId: String) {
        // Goes through invokeNative rather than invokeNativeWhitCheckSetup, unlike most calls in
        // this class.
        invokeNative("nativeProcessSkinSegment", layerId)
    }

    fun nativeRedoUserAction(json: String) {
        invokeNativeWhitCheckSetup("nativeRedoUserAction", json)
    }

    fun nativeRelease() {
        // The counter is reset before the native call, so it is already 0 even if the release
        // throws.
        orderIndex = 0
        invokeNativeWhitCheckSetup("nativeRelease")
    }

    fun nativeReleaseImage() {
        invokeNativeWhitCheckSetup("nativeReleaseImage")
    }

    fun nativeRemoveImageLayer(layerId: String) {
        invokeNativeWhitCheckSetup("nativeRemoveImageLayer", layerId)
    }

    fun nativeReplaceBitmapLayer(
        layerId: String,
        bitmap: Bitmap?,
        frame: Rect
    ): String {
        val result: Any? =
            invokeNativeWhitCheckSetup("nativeReplaceBitmapLayer", layerId, bitmap, frame)
        // A null or non-String result also yields "", so a failure reads the same as an empty id.
        return result as? String ?: ""
    }

    fun nativeResetCanvasScale() {
        invokeNativeWhitCheckSetup("nativeResetCanvasScale")
    }

    fun nativeResetImageLayer() {
        invokeNativeWhitCheckSetup("nativeResetImageLayer")
    }

    fun nativeSelectLayer(layerId: String) {
        invokeNativeWhitCheckSetup("nativeSelectLayer", layerId)
    }

    fun nativeSelectedMask(): List<List<Float>> {
        // Only the outer type is checked, so a wrong element type fails later, at the point of
        // use.
        return invokeNativeWhitCheckSetup("nativeSelectedMask") as List<List<Float>>
    }

    fun nativeSendBrushEvent() {
        invokeNativeWhitCheckSetup("nativeSendBrushEvent")
    }

    fun nativeSendClipEvent() {
        invokeNativeWhitCheckSetup("nativeSendClipEvent")
    }

    fun nativeSendConfirmClipEvent() {
        invokeNativeWhitCheckSetup("nativeSendConfirmClipEvent")
    }

    fun nativeSendDeleteEvent() {
        invokeNativeWhitCheckSetup("nativeSendDeleteEvent")
    }

    fun nativeSendEraseEvent() {
        invokeNativeWhitCheckSetup("nativeSendEraseEvent")
    }

    fun nativeSendHorizontalMirrorEvent() {
        invokeNativeWhitCheckSetup("nativeSendHorizontalMirrorEvent")
    }

    fun nativeSendMaskEvent() {
        invokeNativeWhitCheckSetup("nativeSendMaskEvent")
    }

    fun nativeSendMaskSelectEvent() {
        invokeNativeWhitCheckSetup("nativeSendMaskSelectEvent")
    }

    fun nativeSendMoveEvent() {
        invokeNativeWhitCheckSetup("nativeSendMoveEvent")
    }

    fun nativeSendVerticalMirrorEvent() {
        invokeNativeWhitCheckSetup("nativeSendVerticalMirrorEvent")
    }


    fun nativeSetBackgroundColor(color: String) {
        // Uses invokeNative, like the other skin-segment and model-path calls, not the check-setup
        // variant.
        invokeNative("nativeSetBackgroundColor", color)
    }

    fun nativeSetBrushStyle(color: String, width: Float) {
        invokeNativeWhitCheckSetup("nativeSetBrushStyle", color, width)
    }

    fun nativeSetCanvasScale(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeSetCanvasScale", enable)
    }

    fun nativeSetCornerDistance(distance: Float) {
        invokeNativeWhitCheckSetup("nativeSetCornerDistance", distance)
    }

    fun nativeSetImageLayerFrame(layerId: String, frame: RectF) {
        invokeNativeWhitCheckSetup("nativeSetImageLayerFrame", layerId, frame)
    }

    fun nativeSetLayerVisable(layerId: String, isVisible: Boolean) {
        invokeNativeWhitCheckSetup("nativeSetLayerVisable", layerId, isVisible)
    }

    fun nativeSetPreviewBrush(isShow: Boolean) {
        invokeNativeWhitCheckSetup("nativeSetPreviewBrush", isShow)
    }

    fun nativeSetSkinSegmentModelPath(path: String) {
        invokeNative("nativeSetSkinSegmentModelPath", path)
    }


    fun nativeShowMask(layerId: String, type: Int) {
        invokeNativeWhitCheckSetup("nativeShowMask", layerId, type)
    }

    fun nativeTestAnimatedLayer(layerId: String) {
        invokeNativeWhitCheckSetup("nativeTestAnimatedLayer", layerId)
    }

    fun nativeUndoUserAction(json: String) {
        invokeNativeWhitCheckSetup("nativeUndoUserAction", json)
    }

    fun nativeUpdateCanvasSize(frame: Pair<Int, Int>) {
        // first is passed before second, matching the width-then-height order of nativeMakeCanvas.
        invokeNativeWhitCheckSetup("nativeUpdateCanvasSize", frame.first, frame.second)
    }
}
