package com.brarelor.canvas

import android.graphics.RectF
import android.webkit.ValueCallback
import com.brarelor.canvas.brush.BrushConfig
import com.brarelor.canvas.gesture.GestureManager
import com.brarelor.utils.MainThreadChecker
import com.google.gson.Gson
import com.ucweb.common.util.thread.ThreadManager
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bridges canvas operations to native calls. Most edits are wrapped in a Runnable, queued through
 * "queueEventText", and followed by nativeDraw(density), all handed to ThreadManager.r(2, ...).
 */
class LNCanvasNativeHelper : LNCanvasNativeCallback {
    private var callback: LNCanvasNativeCallback? = null

    private var lnFilterPath: String? = null
    private var hsFilterPath: String? = null
    private var valueCallBack: ValueCallback<Boolean>? = null
    /**
     * redoBrush treats the last entry as the newest node and scans the others from the head.
     */
    internal val mUndoList: LinkedList<String>

    init {
        mUndoList = LinkedList()
    }

    fun setHsFilterPath(hsFilterPath:String?){
        this.hsFilterPath = hsFilterPath
    }

    fun setLnFilterPath(lnFilterPath:String?){
        this.lnFilterPath = lnFilterPath
    }


    fun setValueCallBack(valueCallBack: ValueCallback<Boolean>?) {
        this.valueCallBack = valueCallBack
    }



    fun setCallback(callback: LNCanvasNativeCallback?) {
        this.callback = callback
    }


    fun removeAllSticker() {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                invokeNative("removeAllSticker")
            }
        }
        // Order matters: setup() first, then the native call is queued, then a draw is requested.
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }

    fun removeSticker(nodeId:String) {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                invokeNative("removeSticker",2,nodeId)
            }
        }
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }

    /**
     * Redoes at most one step per call and does nothing while mUndoList is empty.
     */
    fun redoBrush() {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                if (!mUndoList.isEmpty()) {
                    val nodeId: String = mUndoList.last()!!
                    val redoCount: Int = getRedoCount(nodeId)
                    val undoCount: Int = getUndoCount(mUndoList.last()!!)
                    // If the newest node has undo steps but no redo steps, every redo count is
                    // cleared before the scan, so nothing remains to redo.
                    if (redoCount == 0 && undoCount != 0) {
                        clearRedoCount()
                    }

                    // Scans from the head of the list. Only the first node with a pending redo is
                    // redone, and the loop then stops.
                    for (id in mUndoList) {
                        if (getRedoCount(id) > 0) {
                            val code: Int = invokeNative("redoBrush", id) as Int
                            break
                        }
                    }
                }
            }
        }
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }


    fun nativeUpdateDashedMask(layerId: String, show: Boolean) {
        invokeNative("nativeUpdateDashedMask", layerId, show)
    }

    fun nativeUpdateClipRatio(ratio: Float) {
        invokeNativeWhitCheckSetup("nativeUpdateClipRatio", ratio)
    }

    fun nativeUpdateClipWindowAspectRatio(ratio: Float) {
        invokeNativeWhitCheckSetup(
            "nativeUpdateClipWindowAspectRatio",
            ratio
        )
    }

    fun nativeUpdateImageFilter(map: HashMap<String, String>) {
        invokeNativeWhitCheckSetup("nativeUpdateImageFilter", map)
    }

    fun nativeUpdateClipFrame(layerId: String, rcClip: RectF, rcTransform: RectF) {
        invokeNativeWhitCheckSetup("nativeUpdateClipFrame", layerId, rcClip, rcTransform)
    }

    fun nativeUpdateEdgeMask(layerId: String, edge: ByteArray) {
        invokeNativeWhitCheckSetup("nativeUpdateEdgeMask", layerId, edge)
    }

    fun setEnableEffect(state: Boolean) {
        // Draws twice after switching the effect.
        val invoke: Runnable = object : Runnable {
            override fun run() {
                invokeNativeWhitCheckSetup("setEnableEffect", state, density)
                nativeDraw(density)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, invoke)
    }

    fun restoreBrush() {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                invokeNative("mosaikeChangeState", true)
            }
        }
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }

    fun setMultiProcess(enable: Boolean) {
        invokeNative("setMultiProcess", true)
    }


    /**
     * Returns 1 without running the block when checkSystemVersionSupport() is true. Otherwise it
     * returns the result of checkAndApplyWithoutDraw.
     */
    suspend fun runInModelsReady(block: suspend () -> Boolean): Int {
        if (checkSystemVersionSupport()) {
            return 1
        }
        // With models preloaded, the block runs in the caller's context. Otherwise it is moved to
        // the main dispatcher.
        return if (isModelsPreloaded()) {
            checkAndApplyWithoutDraw(block)
        } else {
            if (MainThreadChecker.isMainThread) {
                // Main.immediate runs the block at once when already on the main thread instead of
                // dispatching it again.
                withContext(Dispatchers.Main.immediate) {
                    checkAndApplyWithoutDraw(block)
                }
            } else {
                withContext(Dispatchers.Main) {
                    checkAndApplyWithoutDraw(block)
                }
            }
        }
    }

    fun setBrushParams() {
        val config = BrushConfig()
        // Worked example: with a 1080x1920 preview and brushSizeFactor 50, base_resolution is 1080
        // and brush_size is 0.5. The radius is 1080 / 6 * 0.5 = 90 and the circle width is 90 / 6
        // = 15.
        config.base_resolution = min(
            PreviewSizeManager.getInstance().previewWidth,
            PreviewSizeManager.getInstance().previewHeight
        )
        config.brush_size = PreviewSizeManager.getInstance().brushSizeFactor / 100f
        config.stroke_circle_radius = config.base_resolution / 6f * config.brush_size
        config.stroke_circle_width = config.stroke_circle_radius / 6

        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                // The config is serialized inside the queued Runnable, so the native side receives
                // the values computed above.
                val data: String = Gson().toJson(config)
                invokeNativeWhitCheckSetup("setBrushConfig", data)

                invokeNativeWhitCheckSetup(
                    "setBrushType",
                    config.brush_type
                )
            }
        }
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }

    fun processGesture(
        eventCode: GestureManager.GestureEventCode?,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        factor: Float
    ) {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                invokeNative(
                    "processGesture",
                    eventCode?.ordinal,
                    x,
                    y,
                    dx,
                    dy,
                    factor
                )
            }
        }
        // Unlike the other queued edits, this path skips setup() and relies on an earlier call
        // having run it.
        val setup = object : Runnable {
            override fun run() {
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }

    fun processTouch(
        eventCode: GestureManager.TouchEventCode?,
        x: Float,
        y: Float,
        force: Float,
        majorRadius: Float,
        pointerId: Int,
        pointerCount: Int
    ) {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                invokeNative(
                    "processTouch",
                    eventCode?.ordinal,
                    x,
                    y,
                    force,
                    majorRadius,
                    pointerId,
                    pointerCount
                )
            }
        }
        // Like processGesture, this does not call setup() before queueing.
        val setup = object : Runnable {
            override fun run() {
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }


    /**
     * Runs the caller's Runnable through the same setup, queue and draw sequence as the built-in
     * edits.
     */
    fun runTextRender(runnable: Runnable) {
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", runnable)
                nativeDraw(density)
            }
        }
        ThreadManager.r(2, setup)
    }

    fun nativeUpdateMask(mask: ByteArray, layerId: String, type: Int, map: HashMap<Int, Int>) {
        invokeNativeWhitCheckSetup("nativeUpdateMask", mask, layerId, type, map)
    }
}
