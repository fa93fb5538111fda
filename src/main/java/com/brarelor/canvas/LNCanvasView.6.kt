package com.brarelor.canvas

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.util.Size
import android.view.TextureView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import java.util.HashMap

// This excerpt is part 6 of 8 of the LNCanvasView class. The other parts hold the rest of its
// members, so a member that looks unassigned, unused or undeclared here may be declared,
// assigned or used there. This part covers mode switching, callbacks from the native canvas,
// orientation changes and the bridge calls to the native helper.
// Members used here and declared in other parts:
//   private fun calcImageLayerFrame(): Rect
//   private fun draw()
//   private fun kotlinOnHumanMaskStateLambda(view: LNCanvasView, state: Int)
//   private fun kotlinOnMaskBrushUpdatedLambda(view: LNCanvasView, isDirtyCanvas: Boolean)
//   private fun kotlinOnUserActionLambda(view: LNCanvasView, json: String)
//   private fun resetMaskHash()
//   private fun resetScale()
//   private fun setImageLayerFrame(layerId: String, frame: RectF)
//   private fun updateDefaultConfig(mode: AIStudioEditType)
//   fun clearAllMask()
//   fun rotate(degrees: Float)
open class LNCanvasView : TextureView, TextureView.SurfaceTextureListener, LNCanvasNativeCallback {

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        /**
         * While this stays false, initWithMode does nothing. No other member in this part checks
         * it.
         */
        private var enableCall = false
    }

    /**
     * Switches the canvas to a new edit mode. Beauty, filter and color reset the canvas on every
     * call. Other modes reset only when the mode actually changes.
     */
    fun initWithMode(mode: AIStudioEditType) {
        val surgeon = LNCanvasView.surgeonFlag
        // The same id string must be passed to both support and surgeon$dispatch. The ids in this
        // class are not in declaration order, so copy each one rather than counting up.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, mode))
        } else if (!enableCall) {
        } else {
            // Handler.post only queues the runnable, so ModeChangeRunnable runs after this call
            // has finished all the steps below.
            mainHandler.post(ModeChangeRunnable())
            // These three modes clear brushes and masks and reset scale and the mask hash even
            // when the mode is unchanged. They also turn panning off. The early return leaves
            // enableMosaicCanvas, the default config and mIsImageExpanded as they were.
            if (mode == AIStudioEditType.AIStudioTypeBEAUTY || mode == AIStudioEditType.AIStudioTypeFILTER || mode == AIStudioEditType.AIStudioTypeCOLOR) {
                edit_type = mode
                nativeClearAllBrushLayers()
                clearAllMask()
                resetScale()
                resetMaskHash()
                enablePanningCanvas = false
                nativeSendMoveEvent()
                draw()
                return
            }
            // The mosaic flag is refreshed on every call that reaches here, even if the mode is
            // the same as before.
            if (mode == AIStudioEditType.AIStudioTypeMOSAIC) {
                enableMosaicCanvas = true
            } else {
                enableMosaicCanvas = false
            }
            // If the mode is unchanged, masks, scale, layer frame and mIsImageExpanded are kept as
            // they are.
            if (edit_type != mode) {
                edit_type = mode
                updateDefaultConfig(mode)
                nativeClearAllBrushLayers()
                clearAllMask()
                // Result and PartRedraw keep the current zoom and pan. Every other mode goes back
                // to the default scale.
                if (mode != AIStudioEditType.AIStudioTypeResult && mode != AIStudioEditType.AIStudioTypePartRedraw) {
                    resetScale()
                }
                resetMaskHash()
                // The image layer frame is recomputed only after a bitmap has been loaded. Without
                // one, this step is skipped.
                if (currentImage != null) {
                    setImageLayerFrame(layer_id, RectF(calcImageLayerFrame()))
                }
                nativeSendMoveEvent()
                draw()
                // The expanded flag is cleared only on a real mode change, and only after the
                // redraw.
                mIsImageExpanded = false
            }
        }
    }

    private var currentImage: Bitmap? = null

    private var mIsImageExpanded = false

    private val mainHandler: Handler

    private val nativeWrapper: LNCanvasNativeHelper

    private var edit_type: AIStudioEditType

    private var layer_id: String

    private var enablePanningCanvas = false

    private var enableMosaicCanvas = false

    /**
     * Records which mask types are currently present. kotlinOnHumanMaskState adds and removes
     * "human" here, and the contains checks keep it from being added twice.
     */
    private var previousMaskTypes: MutableSet<String>

    fun javaMethod(methodName: String, param: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "132")) {
            surgeon!!.`surgeon$dispatch`("132", arrayOf<Any?>(this, methodName, param))
            return
        }
        if (methodName.length == 0) {
            param.length
        }
    }

    /**
     * State 0 removes "human" and state 1 adds it. Any other value leaves the set unchanged but
     * still posts the callback. The set is updated on the calling thread, and the lambda runs
     * later on mainHandler.
     */
    override fun kotlinOnHumanMaskState(state: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "79")) {
            surgeon!!.`surgeon$dispatch`("79", arrayOf<Any?>(this, state))
            return
        }
        when (state) {
            0 -> {
                if (previousMaskTypes.contains("human")) {
                    previousMaskTypes.remove("human")
                    previousMaskTypes.toString()
                }
            }
            1 -> {
                if (!previousMaskTypes.contains("human")) {
                    previousMaskTypes.add("human")
                    previousMaskTypes.toString()
                }
            }
        }
        mainHandler.post { kotlinOnHumanMaskStateLambda(this, state) }
    }

    /**
     * Forwards the new size straight to the native helper without storing anything in this view.
     */
    override fun kotlinOnImageProcessSizeChange(width: Int, height: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "80")) {
            surgeon!!.`surgeon$dispatch`("80", arrayOf<Any?>(this, width, height))
        } else {
            nativeWrapper.kotlinOnImageProcessSizeChange(width, height)
        }
    }

    /**
     * Without a dispatch, this callback has no effect.
     */
    override fun kotlinOnLayerSelected(layerId: String, layerType: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "76")) {
            surgeon!!.`surgeon$dispatch`("76", arrayOf<Any?>(this, layerId, layerType))
        }
    }

    /**
     * The dirty flag is passed through unchanged. The handler runs later on mainHandler, not on
     * the thread that reported the update.
     */
    override fun kotlinOnMaskBrushUpdated(dirty: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "77")) {
            surgeon!!.`surgeon$dispatch`("77", arrayOf<Any?>(this, dirty))
            return
        }
        // `this` is captured by the posted lambda, so the view stays referenced until the message
        // has run.
        mainHandler.post { kotlinOnMaskBrushUpdatedLambda(this, dirty) }
    }

    override fun kotlinOnUserAction(json: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "78")) {
            surgeon!!.`surgeon$dispatch`("78", arrayOf<Any?>(this, json))
            return
        }
        // The JSON string is handed over as received and is not parsed here.
        mainHandler.post { kotlinOnUserActionLambda(this, json) }
    }

    /**
     * Maps an orientation key to a canvas change. The keys must match these spellings exactly,
     * including "filp_horizontal" and "filp_vertical". An unknown key changes nothing but still
     * redraws.
     */
    fun makeOrient(type: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "102")) {
            surgeon!!.`surgeon$dispatch`("102", arrayOf<Any?>(this, type))
            return
        }
        // Rotations go through rotate, with left as -90 and right as +90 degrees. Flips call
        // nativeOnOrient directly with codes 2 and 4.
        when (type) {
            "left_rotate_90" -> rotate(-90.0f)
            "right_rotate_90" -> rotate(90.0f)
            "filp_horizontal" -> nativeOnOrient(2)
            "filp_vertical" -> nativeOnOrient(4)
        }
        // A redraw follows every key, including keys that match no branch.
        draw()
    }

    //native methods

    fun nativeMakeCanvas(width: Int, height: Int, density: Float) {
        // The methods from here on are thin bridges to nativeWrapper with the same argument order.
        // Only the dispatch check sits in front of each one.
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "133")) {
            surgeon!!.`surgeon$dispatch`("133", arrayOf<Any?>(this, width, height, density))
        } else {
            nativeWrapper.nativeMakeCanvas(width, height, density)
        }
    }

    /**
     * Returns the new layer id. A dispatched result must be a non-null String, or the `as String`
     * cast throws.
     */
    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "134"))
            surgeon!!.`surgeon$dispatch`("134", arrayOf<Any?>(this, bitmap, frame)) as String
        else
            nativeWrapper.nativeAddBitmapLayer(bitmap, frame)
    }

    /**
     * Returns a layer id. The same non-null String rule applies to a dispatched result.
     */
    fun nativeReplaceBitmapLayer(layerId: String, bitmap: Bitmap?, frame: Rect): String {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "135"))
            surgeon!!.`surgeon$dispatch`("135", arrayOf<Any?>(this, layerId, bitmap, frame)) as String
        else
            nativeWrapper.nativeReplaceBitmapLayer(layerId, bitmap, frame)
    }

    /**
     * Returns the id of the cloned layer. A dispatched result must be a non-null String.
     */
    fun nativeCloneImageLayer(layerId: String, bitmap: Bitmap?): String {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "136"))
            surgeon!!.`surgeon$dispatch`("136", arrayOf<Any?>(this, layerId, bitmap)) as String
        else
            nativeWrapper.nativeCloneImageLayer(layerId, bitmap)
    }

    fun nativeRemoveImageLayer(layerId: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "137")) {
            surgeon!!.`surgeon$dispatch`("137", arrayOf<Any?>(this, layerId))
        } else {
            nativeWrapper.nativeRemoveImageLayer(layerId)
        }
    }

    fun nativeResetImageLayer() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "138")) {
            surgeon!!.`surgeon$dispatch`("138", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeResetImageLayer()
        }
    }

    fun nativeRelease() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "140")) {
            surgeon!!.`surgeon$dispatch`("140", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeRelease()
        }
    }

    fun nativeReleaseImage() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "141")) {
            surgeon!!.`surgeon$dispatch`("141", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeReleaseImage()
        }
    }

    fun nativeDraw(density: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "142")) {
            surgeon!!.`surgeon$dispatch`("142", arrayOf<Any?>(this, density))
        } else {
            nativeWrapper.nativeDraw(density)
        }
    }

    fun nativeOnPan(distanceX: Float, distanceY: Float, x: Float, y: Float, density: Float, state: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "143")) {
            surgeon!!.`surgeon$dispatch`("143", arrayOf<Any?>(this, distanceX, distanceY, x, y, density, state))
        } else {
            nativeWrapper.nativeOnPan(distanceX, distanceY, x, y, density, state)
        }
    }

    fun nativeOnPinch(scaleFactor: Float, x: Float, y: Float, density: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "144")) {
            surgeon!!.`surgeon$dispatch`("144", arrayOf<Any?>(this, scaleFactor, x, y, density))
        } else {
            nativeWrapper.nativeOnPinch(scaleFactor, x, y, density)
        }
    }

    fun nativeOnRotate(rotationDegrees: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "145")) {
            surgeon!!.`surgeon$dispatch`("145", arrayOf<Any?>(this, rotationDegrees))
        } else {
            nativeWrapper.nativeOnRotate(rotationDegrees)
        }
    }

    fun nativeOnOrient(type: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "146")) {
            surgeon!!.`surgeon$dispatch`("146", arrayOf<Any?>(this, type))
        } else {
            nativeWrapper.nativeOnOrient(type)
        }
    }

    fun nativeOnTap(x: Float, y: Float, density: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "147")) {
            surgeon!!.`surgeon$dispatch`("147", arrayOf<Any?>(this, x, y, density))
        } else {
            nativeWrapper.nativeOnTap(x, y, density)
        }
    }

    /**
     * A null result is passed through unchanged, so callers must handle a missing frame.
     */
    fun nativeImageLayerFrame(layerId: String): RectF? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "150"))
            surgeon!!.`surgeon$dispatch`("150", arrayOf<Any?>(this, layerId)) as RectF?
        else
            nativeWrapper.nativeImageLayerFrame(layerId)
    }

    fun nativeSetBackgroundColor(color: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "151")) {
            surgeon!!.`surgeon$dispatch`("151", arrayOf<Any?>(this, color))
        } else {
            nativeWrapper.nativeSetBackgroundColor(color)
        }
    }

    /**
     * Null is passed through, so callers must check for it before reading width or height.
     */
    fun nativeCanvasSize(): Size? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "153"))
            surgeon!!.`surgeon$dispatch`("153", arrayOf<Any?>(this)) as Size?
        else
            nativeWrapper.nativeCanvasSize()
    }

    fun nativeSetBrushStyle(color: String, width: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "155")) {
            surgeon!!.`surgeon$dispatch`("155", arrayOf<Any?>(this, color, width))
        } else {
            nativeWrapper.nativeSetBrushStyle(color, width)
        }
    }

    /**
     * The id here is 154, while nativeSetBrushStyle above uses 155. Ids do not follow the order of
     * declaration.
     */
    fun nativeSendBrushEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "154")) {
            surgeon!!.`surgeon$dispatch`("154", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendBrushEvent()
        }
    }

    fun nativeSendEraseEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "156")) {
            surgeon!!.`surgeon$dispatch`("156", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendEraseEvent()
        }
    }

    fun nativeSendMaskEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "157")) {
            surgeon!!.`surgeon$dispatch`("157", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendMaskEvent()
        }
    }

    /**
     * This cast is unchecked. Only List is checked at runtime, so a wrong element type fails
     * later, when an element is read as List<Float>.
     */
    fun nativeSelectedMask(): List<List<Float>> {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "158"))
            surgeon!!.`surgeon$dispatch`("158", arrayOf<Any?>(this)) as List<List<Float>>
        else
            nativeWrapper.nativeSelectedMask()
    }

    fun nativeSendConfirmClipEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "161")) {
            surgeon!!.`surgeon$dispatch`("161", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendConfirmClipEvent()
        }
    }

    fun nativeSendClipEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "160")) {
            surgeon!!.`surgeon$dispatch`("160", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendClipEvent()
        }
    }

    fun nativeSendMaskSelectEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "159")) {
            surgeon!!.`surgeon$dispatch`("159", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendMaskSelectEvent()
        }
    }

    fun nativeSendDeleteEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "162")) {
            surgeon!!.`surgeon$dispatch`("162", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendDeleteEvent()
        }
    }

    fun nativeSendHorizontalMirrorEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "163")) {
            surgeon!!.`surgeon$dispatch`("163", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendHorizontalMirrorEvent()
        }
    }

    fun nativeSendVerticalMirrorEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "164")) {
            surgeon!!.`surgeon$dispatch`("164", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendVerticalMirrorEvent()
        }
    }

    fun nativeClearAllBrushLayers() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "166")) {
            surgeon!!.`surgeon$dispatch`("166", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeClearAllBrushLayers()
        }
    }

    fun nativeSetCornerDistance(distance: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "165")) {
            surgeon!!.`surgeon$dispatch`("165", arrayOf<Any?>(this, distance))
        } else {
            nativeWrapper.nativeSetCornerDistance(distance)
        }
    }

    fun nativeEnableDrawGrid(enbale: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "167")) {
            surgeon!!.`surgeon$dispatch`("167", arrayOf<Any?>(this, enbale))
        } else {
            nativeWrapper.nativeEnableDrawGrid(enbale)
        }
    }

    /**
     * A null result passes straight through, with no fallback value.
     */
    fun nativeGenerateMaskData(image_size: Size): ByteArray? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "168"))
            surgeon!!.`surgeon$dispatch`("168", arrayOf<Any?>(this, image_size)) as ByteArray?
        else
            nativeWrapper.nativeGenerateMaskData(image_size)
    }

    fun nativeGenerateImageMaskData(layerId: String, width: Int, height: Int): ByteArray? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "169"))
            surgeon!!.`surgeon$dispatch`("169", arrayOf<Any?>(this, layerId, width, height)) as ByteArray?
        else
            nativeWrapper.nativeGenerateImageMaskData(layerId, width, height)
    }

    /**
     * The arguments are forwarded in the same order as the two-size variant above, with maskType
     * added last.
     */
    fun nativeGenerateImageTypeMaskData(layerId: String, width: Int, height: Int, maskType: Int): ByteArray? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "170"))
            surgeon!!.`surgeon$dispatch`("170", arrayOf<Any?>(this, layerId, width, height, maskType)) as ByteArray?
        else
            nativeWrapper.nativeGenerateImageTypeMaskData(layerId, width, height, maskType)
    }

    fun nativeAddDashedMask(mask: ByteArray, layerId: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "174")) {
            surgeon!!.`surgeon$dispatch`("174", arrayOf<Any?>(this, mask, layerId))
        } else {
            nativeWrapper.nativeAddDashedMask(mask, layerId)
        }
    }

    fun nativeHideMask(layerId: String, type: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "173")) {
            surgeon!!.`surgeon$dispatch`("173", arrayOf<Any?>(this, layerId, type))
        } else {
            nativeWrapper.nativeHideMask(layerId, type)
        }
    }

    fun nativeSendMoveEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "178")) {
            surgeon!!.`surgeon$dispatch`("178", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendMoveEvent()
        }
    }

    /**
     * A dispatched result must be a non-null HashMap, or the cast throws. The map's value types
     * are not checked here.
     */
    fun nativeGenerateClipImage(layerId: String): HashMap<String, Any> {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "179"))
            surgeon!!.`surgeon$dispatch`("179", arrayOf<Any?>(this, layerId)) as HashMap<String, Any>
        else
            nativeWrapper.nativeGenerateClipImage(layerId)
    }

    /**
     * The same rule as nativeGenerateClipImage applies: a dispatched result must be a non-null
     * HashMap.
     */
    fun nativeGenerateImage(layerId: String): HashMap<String, Any> {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "180"))
            surgeon!!.`surgeon$dispatch`("180", arrayOf<Any?>(this, layerId)) as HashMap<String, Any>
        else
            nativeWrapper.nativeGenerateImage(layerId)
    }

    fun nativeSelectLayer(layerId: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "181")) {
            surgeon!!.`surgeon$dispatch`("181", arrayOf<Any?>(this, layerId))
        } else {
            nativeWrapper.nativeSelectLayer(layerId)
        }
    }

    fun nativeClearAllMasks() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "182")) {
            surgeon!!.`surgeon$dispatch`("182", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeClearAllMasks()
        }
    }

    fun nativeEnableSelectBorder(enbale: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "189")) {
            surgeon!!.`surgeon$dispatch`("189", arrayOf<Any?>(this, enbale))
        } else {
            nativeWrapper.nativeEnableSelectBorder(enbale)
        }
    }

    fun nativeSetCanvasScale(enable: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "187")) {
            surgeon!!.`surgeon$dispatch`("187", arrayOf<Any?>(this, enable))
        } else {
            nativeWrapper.nativeSetCanvasScale(enable)
        }
    }

    fun nativeResetCanvasScale() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "188")) {
            surgeon!!.`surgeon$dispatch`("188", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeResetCanvasScale()
        }
    }

    /**
     * The JSON string is passed to the native side unchanged.
     */
    fun nativeRedoUserAction(json: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "184")) {
            surgeon!!.`surgeon$dispatch`("184", arrayOf<Any?>(this, json))
        } else {
            nativeWrapper.nativeRedoUserAction(json)
        }
    }

}
