package com.brarelor.canvas

import android.text.TextUtils
import android.webkit.ValueCallback
import result.Result2
import com.brarelor.utils.MainThreadChecker
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LNCanvasNativeHelper : LNCanvasNativeCallback {
    val TAG = "LNCanvasNativeHelper"

    private var nativeClass: KClass<*>? = null

    private var instance: Any? = null
    private var isLibraryLoaded = false
    private var lnFilterPath: String? = null

    companion object {
        private var lightningModelsPath: String? = null
        private val setupPathSuccess = AtomicBoolean(false)
    }

    private var hsFilterPath: String? = null

    private var callback: LNCanvasNativeCallback? = null


    internal var currentMosaicNode: MosaicNode? = null // 当前app层笔刷
    internal var currentEffectPaths: List<String>? = null // 当前lk笔刷path

    internal var currentBrushName: String = "" // 当前lk底层笔刷

    internal var oldNodes: List<EffectNode>? = null
    internal var preEffectPaths: List<String>? = null // 上一个lk效果笔刷path

    internal var orderIndex = 0

    // 返回 0 表示应用成功，1 表示模型无效或应用失败
    internal suspend fun checkAndApplyWithoutDraw(block: suspend ()->Boolean): Int{
        updateModelsPath()
        if (!isModelsValid()) {
            return 1
        }
        if (block.invoke()) {
            return 0
        }
        return 1
    }

    private var valueCallBack: ValueCallback<Boolean>? = null

    /**
     * Returns true when the system is below Marshmallow, meaning the caller should stop. The
     * failure is reported first, then checkSystemVersionSupportBody() is launched on the main
     * scope.
     */
    private fun checkSystemVersionSupport(resultCallback: ((Result2<String>) -> Unit)?): Boolean {
        // 判断系统版本
        if (!isMarshmallowOrHigher()) {
            resultCallback?.invoke(Result2.Factory.failure("\u7cfb\u7edf\u7248\u672c\u8fc7\u4f4e\u4e0d\u652f\u6301"))
            MainScope().launch {
                checkSystemVersionSupportBody()
            }
            return true
        }
        return false
    }



    internal val mUndoList = LinkedList<String>()
    /**
     * Removes entries through the iterator so the list can shrink while it is walked. A brush
     * leaves mUndoList only when clearing its redo steps leaves it with no undo and no redo steps.
     * Its sticker is removed too.
     */
    private fun clearRedoCount() {
        val iterator = mUndoList.iterator()
        while (iterator.hasNext()) {
            val brush = iterator.next()
            invokeNative(" clearRedoBrush", brush)
            if (getRedoCount(brush) == 0 && getUndoCount(brush) == 0) {
                invokeNative(" removeSticker", 0, brush)
                iterator.remove()
            }
        }
    }

    internal fun didApplyEffect(nodes: List<EffectNode>, resultCallback: ((Result2<String>) -> Unit)?) {
        val runnable = didApplyEffectRunnable(nodes, this, resultCallback)
        // Success is reported once the event is queued and the draw is requested. It does not
        // carry the outcome of the queued runnable.
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
            resultCallback?.invoke(Result2.Factory.success(""))
        }
    }

    // 仅修改，不绘制
    private suspend fun didApplyEffectWithoutDraw(nodes: List<EffectNode>): Boolean {
        setup()
        // On the main thread, Main.immediate runs the block in place without re-dispatching. Other
        // threads switch to Main.
        return if (MainThreadChecker.instance.isMainThread) {
            withContext(Dispatchers.Main.immediate) {
                didApplyEffectWithoutDrawImmediate(nodes, this@LNCanvasNativeHelper)
            }
        } else {
            withContext(Dispatchers.Main) {
                didApplyEffectWithoutDrawMain(nodes, this@LNCanvasNativeHelper)
            }
        }
    }
    internal fun didApplyFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        // A null node clears both the HS and the LN filter.
        if (node == null) {
            setHSEmptyFilter(node, resultCallback)
            setLNEmptyFilter()
            return
        }
        // Source "1" selects the LN filter. Any other source, including null, goes to HS.
        if (node.source == "1") {
            didApplyLNFilter(node, resultCallback)
        } else {
            didApplyHSFilter(node, resultCallback)
        }
    }

    internal fun didApplyFilter2(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        if (node == null) {
            setHSEmptyFilter2(node, resultCallback)
            setLNEmptyFilter2()
            return
        }
        if (node.source == "1") {
            didApplyLNFilter2(node, resultCallback)
        } else {
            didApplyHSFilter2(node, resultCallback)
        }
    }

    // 仅修改，不绘制
    private suspend fun didApplyFilterWithoutDraw(node: FilterNode?): Boolean {
        if (node == null) {
            setHSEmptyFilterWithoutDraw(node)
            setLNEmptyFilter()
            return true
        }
        return if (node.source == "1") {
            didApplyLNFilterWithoutDraw(node)
        } else {
            didApplyHSFilterWithoutDraw(node)
        }
    }

    private fun didApplyLNFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        // While an HS filter path is set, a node with a path clears the HS filter instead of
        // calling doLNFilter directly.
        if (!TextUtils.isEmpty(node?.path) && !TextUtils.isEmpty(hsFilterPath)) {
            setHSEmptyFilter(node, resultCallback)
        } else {
            doLNFilter(node, resultCallback)
        }
    }

    private fun didApplyLNFilter2(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        if (!TextUtils.isEmpty(node?.path) && !TextUtils.isEmpty(hsFilterPath)) {
            setHSEmptyFilter2(node, resultCallback)
        } else {
            doLNFilter2(node, resultCallback)
        }
    }

    private fun didApplyHSFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        val runnable = Runnable {
            val path = node?.path ?: ""
            // The path is recorded before setFilter, so it stays set even if setFilter returns
            // false. A null node records "" here.
            setHsFilterPath(path)
            // The cast throws if the native call returns null or a non-Boolean.
            var result = invokeNative("setFilter", path) as Boolean
            ULog.i(TAG, "didApplyHSFilter setFilter path ${node?.path} key  intensity ${node?.intensity} result $result resultCallback $resultCallback")
            if (result) {
                result = if (node != null) {
                    // Intensities above 1 are read as percentages, so 80 becomes 0.8. Values of 1
                    // or less pass through unchanged.
                    invokeNative("updateFilterIntensity", if (node.intensity > 1f) node.intensity / 100f else node.intensity) as Boolean
                } else {
                    true
                }
            }
            // Here the callback gets the real result of setFilter and the intensity update.
            // didApplyHSFilter2 instead reports success from the posted block.
            resultCallback?.invoke(if (result) Result2.Factory.success("") else Result2.Factory.failure(""))

            // Applying an HS filter clears the LN filter, so the two are not left set together.
            setLNEmptyFilter()
            ThreadManager.post(2, didApplyHsFilterFinishRunnable(this))
        }
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
        }
    }

    private fun didApplyHSFilter2(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        val runnable = Runnable {
            val path = node?.path ?: ""
            setHsFilterPath(path)
            var result = invokeNative("setFilter", path) as Boolean
            ULog.i(TAG, "didApplyHSFilter setFilter path ${node?.path} key  intensity ${node?.intensity} result $result resultCallback $resultCallback")
            if (result) {
                result = if (node != null) {
                    invokeNative("updateFilterIntensity", if (node.intensity > 1f) node.intensity / 100f else node.intensity) as Boolean
                } else {
                    true
                }
            }

            setLNEmptyFilter2()
            ThreadManager.post(2, didApplyHs2FinishRunnable(this))
        }
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
            resultCallback?.invoke(Result2.Factory.success(""))
        }
    }

    // 仅修改，不绘制
    private suspend fun didApplyHSFilterWithoutDraw(node: FilterNode?): Boolean {
        return if (MainThreadChecker.instance.isMainThread) {
            withContext(Dispatchers.Main.immediate) {
                didApplyHSFilterWithoutDrawImmediate(this@LNCanvasNativeHelper, node)
            }
        } else {
            withContext(Dispatchers.Main) {
                didApplyHSFilterWithoutDrawMain(this@LNCanvasNativeHelper, node)
            }
        }
    }


}
