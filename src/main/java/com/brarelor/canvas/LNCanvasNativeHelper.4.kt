package com.brarelor.canvas

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import android.webkit.ValueCallback
import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.ucweb.common.util.thread.ThreadManager
import appcontext.AppContextHolder
import java.util.LinkedList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import org.json.JSONObject

// Forwards canvas editing calls to the native canvas and relays its callbacks.
class LNCanvasNativeHelper : LNCanvasNativeCallback {

    val TAG: String

    var hsFilterPath: String? = null

    var lnFilterPath: String? = null

    var valueCallBack: ValueCallback<Boolean>? = null

    var callback: LNCanvasNativeCallback? = null

    private val mUndoList = LinkedList<String>()

    /**
     * This is a read-only view of mUndoList, not a copy, so later changes show through.
     */
    val undoRedoList: List<String>
        get() = mUndoList

    // region 滤镜相关接口

    suspend fun applyFilterWithoutDraw(node: FilterNode?): Int = runInModelsReady {
        didApplyFilterWithoutDraw(node)
    }

    // endregion

    // region 马赛克相关接口

    fun applyMosaic(
        editorContext: EditorContext,
        nodes: MosaicNode?,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        // A true result stops here, before any model path is updated.
        if (checkSystemVersionSupport(resultCallback)) {
            return
        }
        // When the models are preloaded, everything runs on the caller's thread. Otherwise a
        // progress dialog is shown on the main thread and the model path update and mosaic run on
        // the IO scope. In both branches, didApplyMosaic runs only when isModelsValid() is true,
        // and resultCallback is not called here otherwise.
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            if (isModelsValid()) {
                didApplyMosaic(nodes, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.getIoScope()
            MainScope().launch {
                showProgressDialog()
                // This IO job is launched from inside the main coroutine, so it starts only after
                // showProgressDialog has been called.
                ioScope.launch {
                    updateModelsPath(editorContext)
                    if (isModelsValid()) {
                        didApplyMosaic(nodes, resultCallback)
                    }
                }
            }
        }
    }

    suspend fun applyMosaicWithoutDraw(node: MosaicNode?): Int = runInModelsReady {
        didApplyMosaicWithoutDraw(node)
    }

    // endregion

    fun getRedoCount(name: String): Int {
        val brushState = getBrushState(name)
        // A missing redoCount key reads as 0.
        return brushState?.optInt("redoCount", 0) ?: 0
    }

    //获取撤销次数
    fun getUndoCount(name: String): Int {
        val brushState = getBrushState(name)
        return brushState?.optInt("undoCount", 0) ?: 0
    }

    fun getBrushState(name: String): JSONObject {
        return invokeNative("getBrushState", name, false) as JSONObject
    }

    fun cleanBrush() {
        // The state change goes to native as a queued task via queueEventText. setup() runs before
        // it and nativeDraw after it, on the same posted block.
        val cleanTask = Runnable {
            invokeNative("mosaikeChangeState", false)
        }
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEventText", cleanTask)
            nativeDraw(getDensity())
        }
    }

    //结束画笔操作
    fun endBrush() {
        val task0 = Runnable {
            invokeNative("endBrush")
        }
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEventText", task0)
            nativeDraw(getDensity())
        }
    }

    fun destroy() {
        invokeNativeWhitCheckSetup("destroy")
    }

    fun getLastName(): String? {
        return mUndoList.last
    }

    fun getLocalBoundingBox(type: Int, name: String, bboxArray: FloatArray): Int? {
        return invokeNative("getLocalBoundingBox", 2, name, bboxArray) as? Int
    }

    fun getPosition(name: String, postion: FloatArray): Int? {
        return invokeNative("getPosition", 2, name, postion) as? Int
    }

    override fun kotlinOnHumanMaskState(state: Int) {
        callback?.kotlinOnHumanMaskState(state)
    }

    override fun kotlinOnImageProcessSizeChange(width: Int, height: Int) {
        // Size changes update PreviewSizeManager directly and are not forwarded to callback.
        PreviewSizeManager.getInstance().update(width, height, true, AppContextHolder.getAppContext())
    }

    override fun kotlinOnLayerSelected(layerId: String, layerType: Int) {
        callback?.kotlinOnLayerSelected(layerId, layerType)
    }

    override fun kotlinOnMaskBrushUpdated(dirty: Boolean) {
        callback?.kotlinOnMaskBrushUpdated(dirty)
    }

    override fun kotlinOnUserAction(json: String) {
        callback?.kotlinOnUserAction(json)
    }

    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String =
        (invokeNativeWhitCheckSetup("nativeAddBitmapLayer", bitmap, frame) as? String).orEmpty()

    fun nativeAddDashedMask(mask: ByteArray, layerId: String) {
        invokeNative("nativeAddDashedMask", mask, layerId)
    }

    fun nativeCanvasSize(): Size? {
        return invokeNativeWhitCheckSetup("nativeCanvasSize") as? Size
    }

    fun nativeClearAllBrushLayers() {
        invokeNativeWhitCheckSetup("nativeClearAllBrushLayers")
    }

}
