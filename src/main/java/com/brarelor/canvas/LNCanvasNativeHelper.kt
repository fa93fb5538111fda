/*
 * Connects the image editor to a canvas engine class that is loaded by name at runtime. Every
 * engine method is called reflectively by name through invokeNative or invokeNativeWhitCheckSetup.
 * setup creates the engine instance, loads its library and registers this object as the engine's
 * callback; until that succeeds, reflective calls return null without doing anything. Filter,
 * effect, mosaic, brush, text and gesture requests are mostly wrapped in Runnables, posted with
 * ThreadManager.post(2, ...), that queue work through queueEvent or queueEventText and then draw,
 * while the suspend WithoutDraw variants return 0 or 1 through runInModelsReady. Mutable fields
 * (filter paths, current brush name, mUndoList) record what the engine holds so later calls can
 * reset, end or undo it.
 */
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
import android.content.Context
import appcontext.AppContextHolder
import cms.CmsConfig
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import kotlinx.coroutines.CoroutineScope
import app.loading.LoadingDialog
import java.io.File
import kotlin.reflect.KFunction
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.staticProperties
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import org.json.JSONObject
import android.graphics.RectF
import com.brarelor.canvas.brush.BrushConfig
import com.brarelor.canvas.gesture.GestureManager
import com.google.gson.Gson
import java.util.HashMap
import kotlin.math.min
import android.util.Log
import android.view.Surface
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.EventNameRegistry
import remoteconfig.RemoteConfig
import kotlin.coroutines.resume
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Receives the engine's kotlinOn* callbacks because setup passes this object to initializeCanvas.
 * Most of them are forwarded to the callback given to setCallback; an image size change updates
 * PreviewSizeManager instead.
 */
class LNCanvasNativeHelper : LNCanvasNativeCallback {
    val TAG = "LNCanvasNativeHelper"

    /**
     * Kotlin class of CanvasNativeHelper, loaded once by initInstance. setup uses its Java class
     * to find loadLibrary.
     */
    private var nativeClass: KClass<*>? = null

    /**
     * Engine object built once through its declared no-arg constructor. findFunction dereferences
     * it with !!, which is reached only after isLibraryLoaded is true, and setup sets that flag
     * only after this instance exists.
     */
    private var instance: Any? = null
    /**
     * Set from the Boolean returned by the engine's loadLibrary. While it is false, both invoke
     * helpers return null without calling anything, and every setup call tries to load again.
     */
    private var isLibraryLoaded = false
    /**
     * Path last passed to updateLNFilter by doLNFilter or doLNFilter2. A non-empty value is what
     * makes setLNEmptyFilter send a reset.
     */
    private var lnFilterPath: String? = null

    companion object {
        /**
         * Shared by all helper instances. getLightningModelResourcePath returns an empty string
         * until a path is set.
         */
        private var lightningModelsPath: String? = null
        /**
         * Lets setModelResourcePath configure the resource manager only once per process. It
         * becomes true only after a call with a non-empty path to an existing file.
         */
        private val setupPathSuccess = AtomicBoolean(false)

        fun getLightningModelResourcePath(): String {
            return lightningModelsPath ?: ""
        }

        /**
         * Applies the remote timeout, builds LBResourceManager through its private no-arg
         * constructor, and calls loadEffectSdkAssets with the app context and null. Any Throwable,
         * including the NoSuchMethodException thrown when that method is missing, is caught by the
         * empty catch and nothing is logged.
         */
        fun loadAssetsResource() {
            if (LNCanvasViewLibLoader.isLibAvailable()) {
                try {
                    setResourceMode()
                    val managerClass = AppContextHolder.getApplication().classLoader
                        .loadClass("com.brarelor.canvas.LBResourceManager")
                    val constructor = managerClass.kotlin.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val manager = constructor.newInstance()
                    if (manager != null) {
                        val function = manager::class.memberFunctions
                            .find { it.name == "loadEffectSdkAssets" }
                            ?: throw NoSuchMethodException("Method loadEffectSdkAssets not found")
                        // KFunction.call takes the receiver as its first argument, so manager
                        // comes before the method's own two arguments.
                        function.call(manager, AppContextHolder.getContext(), null)
                    }
                    ULog.i(
                        "LNCanvasNativeHelper",
                        "loadAssetsResource isLibAvailable ${LNCanvasViewLibLoader.isLibAvailable()}"
                    )
                } catch (th: Throwable) {
                }
            }
        }

        fun setLightningModelResourcePath(path: String) {
            lightningModelsPath = path
        }

        /**
         * Hands the model directory to LBResourceManager. After one success, later calls return
         * early, even when they pass a different path.
         */
        fun setModelResourcePath(path: String) {
            if (LNCanvasViewLibLoader.isLibAvailable()) {
                try {
                    // Checked inside the try, so the once-only guard also skips setResourceMode on
                    // repeat calls.
                    if (setupPathSuccess.get()) {
                        return
                    }
                    setResourceMode()
                    val managerClass = AppContextHolder.getApplication().classLoader
                        .loadClass("com.brarelor.canvas.LBResourceManager")
                    val manager = managerClass.kotlin?.java?.getDeclaredConstructor()?.let { constructor ->
                        constructor.isAccessible = true
                        constructor.newInstance()
                    }
                    // When the path is empty or the file does not exist, nothing is marked done
                    // and the next call tries again. When setModelResourcePath is missing on the
                    // manager, function is null and the flag is still set.
                    if (manager != null && !TextUtils.isEmpty(path) && File(path).exists()) {
                        val function = manager::class.memberFunctions
                            .find { it.name == "setModelResourcePath" }
                        function?.call(manager, path)
                        setupPathSuccess.set(true)
                    }
                    ULog.i(
                        "LNCanvasNativeHelper",
                        "setModelResourcePath isLibAvailable ${LNCanvasViewLibLoader.isLibAvailable()}"
                    )
                    ULog.i("LNCanvasNativeHelper", "setModelResourcePath $path")
                } catch (th: Throwable) {
                    // Failures are logged with their full stack trace, unlike loadAssetsResource
                    // and setResourceMode, which catch and log nothing.
                    ULog.i("LNCanvasNativeHelper", "setModelResourcePath ${Log.getStackTraceString(th)}")
                }
            }
        }

        /**
         * Called before each resource manager use so the configured timeout is in place first. The
         * static field is written through reflection, and a failure is caught and ignored.
         */
        fun setResourceMode() {
            if (LNCanvasViewLibLoader.isLibAvailable()) {
                try {
                    ULog.i("LNCanvasNativeHelper", "isLibAvailable ${LNCanvasViewLibLoader.isLibAvailable()}")
                    val managerClass = AppContextHolder.getApplication().classLoader
                        .loadClass("com.brarelor.canvas.LBResourceManager")
                    // Overrides the static LoadResourceTimeout of LBResourceManager with the configured value
                    val timeoutProperty = managerClass.kotlin.staticProperties
                        .find { it.name == "LoadResourceTimeout" }
                    // Makes the private backing field writable. javaField is then set with a null
                    // receiver because the field is static.
                    timeoutProperty?.isAccessible = true
                    timeoutProperty?.javaField?.set(
                        null,
                        RemoteConfig.getInt("aseditor_beauty_load_timeout", 3000000)
                    )
                } catch (th: Throwable) {
                }
            }
        }
    }

    /**
     * Path given to setFilter by the HS filter runnables, or an empty string after
     * setHSEmptyFilter. While it is non-empty, applying an LN filter that has a path clears the HS
     * filter first.
     */
    private var hsFilterPath: String? = null

    /**
     * Receives the engine callbacks that this class forwards. It stays null until setCallback is
     * called.
     */
    private var callback: LNCanvasNativeCallback? = null


    internal var currentMosaicNode: MosaicNode? = null // 当前app层笔刷
    internal var currentEffectPaths: List<String>? = null // 当前lk笔刷path

    internal var currentBrushName: String = "" // 当前lk底层笔刷

    /**
     * Read by applyEffect2. When it is null or empty, an empty node list is rejected.
     */
    internal var oldNodes: List<EffectNode>? = null
    /**
     * Compared with currentEffectPaths by hasActiveEffectsChanged to choose how many draws
     * nativeDrawCompatibility makes.
     */
    internal var preEffectPaths: List<String>? = null // 上一个lk效果笔刷path

    /**
     * Reset to 0 before each library load attempt in setup and by nativeRelease.
     */
    internal var orderIndex = 0

    // 返回 0 表示应用成功，1 表示模型无效或应用失败
    internal suspend fun checkAndApplyWithoutDraw(block: suspend ()->Boolean): Int{
        // Model paths are refreshed before the validity check, so a download that has just
        // finished reaches the resource manager first. If block returns false, the result is 1,
        // the same as for invalid models.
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
     * Returns true when the caller must stop. In that case a failure Result2 is reported and
     * LowSystemVersionNotice runs on the main scope. Because isMarshmallowOrHigher returns true,
     * this returns false and touches neither.
     */
    private fun checkSystemVersionSupport(resultCallback: ((Result2<String>) -> Unit)?): Boolean {
        // 判断系统版本
        if (!isMarshmallowOrHigher()) {
            resultCallback?.invoke(Result2.Factory.failure("\u7cfb\u7edf\u7248\u672c\u8fc7\u4f4e\u4e0d\u652f\u6301"))
            MainScope().launch {
                LowSystemVersionNotice().run()
            }
            return true
        }
        return false
    }



    /**
     * Brush names in the order addBrush was queued, one entry per didApplyMosaic call, so a name
     * can appear more than once. undoBrush searches it from the end and redoBrush from the front,
     * and clearRedoCount removes brushes that have no history left.
     */
    internal var mUndoList = LinkedList<String>()
    /**
     * Clears the redo history of every listed brush. Any brush left with zero redo and zero undo
     * steps is removed from the engine (sticker type 0) and from the list.
     */
    private fun clearRedoCount() {
        val iterator = mUndoList.iterator()
        while (iterator.hasNext()) {
            val brush = iterator.next()
            invokeNative("clearRedoBrush", brush)
            if (getRedoCount(brush) == 0 && getUndoCount(brush) == 0) {
                invokeNative("removeSticker", 0, brush)
                // Removal goes through the iterator because removing from a LinkedList directly
                // while iterating it would throw ConcurrentModificationException.
                iterator.remove()
            }
        }
    }

    /**
     * The posted task sets up the engine, queues ApplyEffectRunnable, draws once and then reports
     * success. The success does not come from any result of the queued runnable.
     */
    internal fun didApplyEffect(nodes: List<EffectNode>, resultCallback: ((Result2<String>) -> Unit)?) {
        val runnable = ApplyEffectRunnable(nodes, this, resultCallback)
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
            resultCallback?.invoke(Result2.Factory.success(""))
        }
    }

    // 仅修改，不绘制
    private suspend fun didApplyEffectWithoutDraw(nodes: List<EffectNode>): Boolean {
        // On the main thread, Main.immediate runs the block without a new dispatch. Any other
        // thread switches to Main, and the thread decides whether applyEffectNodes1 or
        // applyEffectNodes2 is used.
        setup()
        return if (MainThreadChecker.isMainThread()) {
            withContext(Dispatchers.Main.immediate) {
                applyEffectNodes1(this@LNCanvasNativeHelper, nodes)
            }
        } else {
            withContext(Dispatchers.Main) {
                applyEffectNodes2(this@LNCanvasNativeHelper, nodes)
            }
        }
    }
    /**
     * A null node schedules resets of both filter kinds. Source "1" takes the LN path, and every
     * other source, null included, takes the HS path. For example, source "1" while hsFilterPath
     * is set clears the HS filter first and then applies the LN filter.
     */
    internal fun didApplyFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        if (node == null) {
            setHSEmptyFilter(node, resultCallback)
            setLNEmptyFilter()
            return
        }
        if (node.source == "1") {
            didApplyLNFilter(node, resultCallback)
        } else {
            didApplyHSFilter(node, resultCallback)
        }
    }

    /**
     * Same routing as didApplyFilter, but through the variants that draw before or while
     * reporting.
     */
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
        // A null node returns true as soon as the resets are scheduled, without waiting for them
        // to run.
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

    /**
     * An active HS filter is cleared before an LN filter with a path; setHSEmptyFilter then chains
     * into doLNFilter with the same node and callback. A node with an empty path goes straight to
     * doLNFilter.
     */
    private fun didApplyLNFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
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

    /**
     * The runnable, queued on the engine, records the path, sets the filter and, only if that
     * succeeds, sets the intensity. The callback gets failure when either step returns false. The
     * LN filter is then reset and DidApplyHSFilterRunnable1 is posted.
     */
    private fun didApplyHSFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)?) {
        val runnable = Runnable {
            // A null node sets an empty filter path and skips the intensity update.
            val path = node?.path ?: ""
            setHsFilterPath(path)
            var result = invokeNative("setFilter", path) as Boolean
            ULog.i(TAG, "didApplyHSFilter setFilter path ${node?.path} key  intensity ${node?.intensity} result $result resultCallback $resultCallback")
            if (result) {
                result = if (node != null) {
                    // Values above 1 are treated as percentages: 80 becomes 0.8, while 0.5 is sent
                    // unchanged.
                    invokeNative("updateFilterIntensity", if (node.intensity > 1f) node.intensity / 100f else node.intensity) as Boolean
                } else {
                    true
                }
            }
            resultCallback?.invoke(if (result) Result2.Factory.success("") else Result2.Factory.failure(""))

            // The HS and LN filters are not meant to be active together, so the LN filter is reset
            // after an HS filter is applied.
            setLNEmptyFilter()
            ThreadManager.post(2, DidApplyHSFilterRunnable1(this))
        }
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
        }
    }

    /**
     * Same native steps as didApplyHSFilter, but the callback is invoked by the outer task instead
     * of by the queued runnable.
     */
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
            ThreadManager.post(2, DidApplyHSFilter2Runnable1(this))
        }
        ThreadManager.post(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
            // Success is reported once the runnable has been queued and one draw has run, whatever
            // setFilter returns.
            resultCallback?.invoke(Result2.Factory.success(""))
        }
    }

    // 仅修改，不绘制
    private suspend fun didApplyHSFilterWithoutDraw(node: FilterNode?): Boolean {
        // The dispatcher and helper are chosen by the calling thread, as in
        // didApplyEffectWithoutDraw.
        return if (MainThreadChecker.isMainThread()) {
            withContext(Dispatchers.Main.immediate) {
                applyHsFilterWithoutDraw1(this@LNCanvasNativeHelper, node)
            }
        } else {
            withContext(Dispatchers.Main) {
                applyHsFilterWithoutDraw2(this@LNCanvasNativeHelper, node)
            }
        }
    }



    /**
     * Read from CMS on each access, with 6 as the default. nativeDrawCompatibility uses it when
     * the effect paths have changed.
     */
    private val multiDrawCount: Int
        get() = CmsConfig.getInt("brarelor_beauty_draw_count", 6)

    /**
     * 应用Filter（不绘制版本）
     * 
     * @param node FilterNode
     * @return Boolean
     */
    private suspend fun didApplyLNFilterWithoutDraw(node: FilterNode?): Boolean {
        // Same HS check as didApplyLNFilter. doLNFilter(node) resolves to the suspend overload,
        // because Kotlin prefers the candidate that needs no default argument, so it returns the
        // addFiltersJson result.
        return if (!TextUtils.isEmpty(node?.path) && !TextUtils.isEmpty(hsFilterPath)) {
            setHSEmptyFilterWithoutDraw(node)
        } else {
            doLNFilter(node)
        }
    }

    /**
     * 应用Mosaic
     */
    internal fun didApplyMosaic(nodes: MosaicNode?, resultCallback: ((Result2<String>) -> Unit)? = null) {
        // For a node, the queued runnable adds the brush, ends any open brush, begins the new one
        // and records it. For null, every sticker is removed. resultCallback is not used on either
        // path.
        if (nodes != null) {
            // 笔刷操作
            val runnable = Runnable {
                var brushPath = nodes.path
                // Kept as the current app-level brush before the native calls, whatever they
                // return.
                currentMosaicNode = nodes
                invokeNative(
                    "addBrush",
                    nodes.brushName,
                    brushPath,
                    PreviewSizeManager.getInstance().getPreviewWidth(),
                    PreviewSizeManager.getInstance().getPreviewHeight(),
                    AppContextHolder.getContext().cacheDir.absolutePath,
                    nodes.layer
                ) as Int
                // addBrush runs before endBrush. An empty currentBrushName means no brush is open,
                // so there is nothing to end.
                if (currentBrushName.isNotEmpty()) {
                    invokeNative("endBrush") as Int
                }
                currentBrushName = nodes.brushName
                // Recorded for undo and redo even if beginBrush fails.
                mUndoList.addLast(nodes.brushName)
                invokeNative("beginBrush", nodes.brushName) as Int
                // setBrushParams reads the preview size now and posts its own task, so the brush
                // configuration reaches the engine in a later task than this beginBrush.
                setBrushParams()
            }
            // 排队执行笔刷操作后绘制
            val r = Runnable {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", runnable)
                nativeDraw(getDensity())
            }
            ThreadManager.post(2, r)
        } else {
            // 清空所有笔刷操作
            val runnable = Runnable { invokeNative("removeAllSticker") }
            // 排队清空笔刷后绘制
            val r = Runnable {
                // Cleared on the posting task, before the removal itself is queued.
                currentBrushName = ""
                setup()
                invokeNativeWhitCheckSetup("queueEventText", runnable)
                nativeDraw(getDensity())
            }
            ThreadManager.post(2, r)
        }
    }

    /**
     * 应用Mosaic（不绘制版本）
     * 
     * @param nodes MosaicNode
     * @return Boolean
     */
    private suspend fun didApplyMosaicWithoutDraw(nodes: MosaicNode?): Boolean {
        // Runs the same brush steps as didApplyMosaic, but directly on the main dispatcher instead
        // of through queueEventText, and with no draw.
        setup()

        // Always yields true. The native return values are ignored.
        val block: suspend CoroutineScope.() -> Boolean = {
            if (nodes != null) {
                currentMosaicNode = nodes
                invokeNative(
                    "addBrush",
                    nodes.brushName,
                    nodes.path,
                    PreviewSizeManager.getInstance().getPreviewWidth(),
                    PreviewSizeManager.getInstance().getPreviewHeight(),
                    AppContextHolder.getContext().cacheDir.absolutePath,
                    nodes.layer
                )
                if (currentBrushName.isNotEmpty()) {
                    invokeNative("endBrush")
                }
                currentBrushName = nodes.brushName
                mUndoList.addLast(nodes.brushName)
                invokeNative("beginBrush", nodes.brushName)
                setBrushParams()
            } else {
                currentBrushName = ""
                invokeNative("removeAllSticker")
            }
            true
        }

        // Main.immediate avoids a second dispatch when the caller is already on the main thread.
        return if (MainThreadChecker.isMainThread()) {
            withContext(Dispatchers.Main.immediate, block)
        } else {
            withContext(Dispatchers.Main, block)
        }
    }

    /**
     * 执行Filter
     */
    private fun doLNFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)? = null) {
        // Returns without scheduling anything or calling the callback when the source is not "1".
        if (node?.source == null || node.source != "1") return
        // Normalized on the caller's thread: an intensity of 60 is sent as 0.6.
        var intensity = node.intensity
        if (intensity > 1.0f) {
            intensity = intensity / 100f
        }
        // 更新滤镜
        val runnable = Runnable {
            val filterPath = node.path
            lnFilterPath = filterPath
            val file = File(filterPath)
            // File.length returns 0 for a missing or empty file, so updateLNFilter is skipped
            // there while lnFilterPath still records the path.
            if (file.length() > 0L) {
                invokeNativeWhitCheckSetup("updateLNFilter", filterPath, intensity, getDensity())
            }
            // 排队执行回调
            val targetTask1 = Runnable {
                invokeNativeWhitCheckSetup("queueEvent", Runnable {
                    resultCallback?.invoke(Result2.success(""))
                })
                // The extra draw runs 100 ms later, in a separate task from the callback.
                val targetTask2 = Runnable { nativeDraw(getDensity()) }
                // 延迟 100ms 后绘制
                ThreadManager.postDelayed(2, targetTask2, 100)
            }
            ThreadManager.post(2, targetTask1)
        }
        ThreadManager.post(2, runnable)
    }

    /**
     * 执行Filter（异步，绘制后回调）
     * 
     * @param node FilterNode
     * @param resultCallback 完成回调 Result2<String>
     */
    private fun doLNFilter2(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)? = null) {
        // Same source check and intensity scaling as doLNFilter.
        if (node?.source == null || node.source != "1") return
        var intensity = node.intensity
        if (intensity > 1.0f) {
            intensity = intensity / 100f
        }
        // 更新滤镜
        val runnable = Runnable {
            val filterPath = node.path
            lnFilterPath = filterPath
            val file = File(filterPath)
            if (file.length() > 0L) {
                invokeNativeWhitCheckSetup("updateLNFilter", filterPath, intensity, getDensity())
            }
            // Draws and then reports success in the same delayed task, so the callback follows a
            // draw of the new filter.
            val targetTask = Runnable {
                nativeDraw(getDensity())
                resultCallback?.invoke(Result2.success(""))
            }
            // 延迟 100ms 后绘制
            ThreadManager.postDelayed(2, targetTask, 100)
        }
        ThreadManager.post(2, runnable)
    }

    /**
     * 先设置空滤镜，然后再加载当前滤镜
     */
    private fun setHSEmptyFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)? = null) {
        // The outer task queues the reset, draws, and only then starts the LN filter. The LN
        // filter's own tasks are posted after this one, so they follow the queued reset.
        val runnable = Runnable {
            invokeNative("setFilter", "") as Boolean
            setHsFilterPath("")
        }
        val r = Runnable {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
            // A null node has no LN filter to apply, so the callback is told success at once.
            if (node != null) {
                doLNFilter(node, resultCallback)
            } else {
                resultCallback?.invoke(Result2.success(""))
            }
        }
        ThreadManager.post(2, r)
    }

    /**
     * 先设置空滤镜，然后再通过 doLNFilter2 加载当前滤镜
     * 
     * @param node FilterNode
     * @param resultCallback 完成回调 Result2<String>
     */
    private fun setHSEmptyFilter2(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)? = null) {
        val runnable = Runnable {
            invokeNative("setFilter", "") as Boolean
            setHsFilterPath("")
        }
        val r = Runnable {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
            if (node != null) {
                doLNFilter2(node, resultCallback)
            } else {
                resultCallback?.invoke(Result2.success(""))
            }
        }
        ThreadManager.post(2, r)
    }

    /**
     * 查找原生方法
     *
     * @param methodName
     * @return KFunction<*>?
     */
    private fun findFunction(methodName: String): KFunction<*>? {
        // The first member function with a matching name is returned; overloads are not told apart
        // by their parameters.
        return instance!!::class.memberFunctions.find { it.name == methodName }
    }

    /**
     * 调用原生方法
     *
     * @param methodName
     * @param args
     * @return Any?
     */
    internal fun invokeNative(methodName: String, vararg args: Any?): Any? {
        // The engine instance is put in front of the arguments as the receiver. The result is null
        // when the library is not loaded or no method has that name, and exceptions from the call,
        // such as mismatched arguments, reach the caller.
        if (!isLibraryLoaded) return null
        val function = findFunction(methodName)
        return if (function != null) {
            val finalArgs = mutableListOf<Any?>(instance).apply {
                addAll(args)
            }
            function.call(*finalArgs.toTypedArray())
        } else {
            null
        }
    }

    /**
     * 调用原生方法（先执行 setup）
     *
     * @param methodName
     * @param args
     * @return Any?
     */
    internal fun invokeNativeWhitCheckSetup(methodName: String, vararg args: Any?): Any? {
        // Runs setup first, so the first call made through here can load the library. After
        // loading, setup only repeats initInstance's null checks.
        setup()
        if (!isLibraryLoaded) return null
        val function = findFunction(methodName)
        return if (function != null) {
            val finalArgs = mutableListOf<Any?>(instance).apply {
                addAll(args)
            }
            function.call(*finalArgs.toTypedArray())
        } else {
            null
        }
    }

    /**
     * 检查是否为Marshmallow或更高版本
     */
    private fun isMarshmallowOrHigher(): Boolean {
        // Returns true, so both checkSystemVersionSupport overloads return false.
        return true
    }

    /**
     * 获取显示密度
     */
    internal fun getDensity(): Float {
        // Read from the app context's display metrics on every call rather than stored.
        return AppContextHolder.getContext().resources.displayMetrics.density
    }

    /**
     * 当前 effectPaths 非空且与上一次不同时返回 true
     */
    private fun hasActiveEffectsChanged(): Boolean {
        // Returns false for no current paths. Example: current [a] with previous null differ,
        // giving true; current [a, b] with previous [a, b] give false.
        if (currentEffectPaths.isNullOrEmpty()) return false
        return !(currentEffectPaths?.toTypedArray() contentEquals preEffectPaths?.toTypedArray())
    }

    /**
     * 隐藏加载对话框
     */
    internal fun hideProgressDialog() {
        // Uses the top activity's context, the same one showProgressDialog creates the dialog
        // with.
        val context: Context = AppContextHolder.getTopActivityContext()
        LoadingDialog.obtain(context).dismissOnMainThread()
    }

    /**
     * Loads CanvasNativeHelper through the application class loader and constructs it through its
     * declared no-arg constructor, once each. This runs outside setup's try block, so a missing
     * class or constructor propagates to the caller of setup.
     */
    private fun initInstance() {
        if (!LNCanvasViewLibLoader.isLibAvailable()) return
        
        // 初始化nativeClass和instance（如果尚未初始化）
        if (nativeClass == null) {
            val cls = AppContextHolder.getApplication().classLoader.loadClass("com.brarelor.canvas.CanvasNativeHelper")
            nativeClass = cls.kotlin
        }
        
        if (instance == null) {
            val cls = nativeClass?.java
            if (cls != null) {
                cls.getDeclaredConstructor()?.apply {
                    isAccessible = true
                    instance = newInstance()
                }
            }
        }
    }

    /**
     * 检查模型文件是否已预加载
     * 
     * @return Boolean
     */
    internal fun isModelsPreloaded(): Boolean = AsResourceDownloadHelper.isModelReady() && AsResourceDownloadHelper.isLightingModelReady()
    
    /**
     * 检查模型路径是否有效（非空字符串）
     * 
     * @return Boolean
     */
    internal fun isModelsValid(): Boolean = AsResourceDownloadHelper.getModelPath() != null && AsResourceDownloadHelper.getLightingModelPath().isNotBlank()


    // Runs the empty HS filter on the main dispatcher, immediately when already on the main thread.
    private suspend fun setHSEmptyFilterWithoutDraw(node: FilterNode?):Boolean{
        return if (MainThreadChecker.isMainThread()){
            withContext(Dispatchers.Main.immediate){
                setHSEmptyFilterWithoutDrawFirst(this@LNCanvasNativeHelper, node)
            }
        }else{
            withContext(Dispatchers.Main){
                setHSEmptyFilterWithoutDrawSecond(this@LNCanvasNativeHelper, node)
            }
        }
    }
    //空lnfilter重置滤镜
    internal fun setLNEmptyFilter() {
        // The recorded path is checked inside the posted task, so the reset is sent only when an
        // LN filter path was set. The path is then cleared so the next reset does nothing.
        ThreadManager.post(2) {
            if (!TextUtils.isEmpty(this.lnFilterPath)) {
                invokeNativeWhitCheckSetup("updateLNFilter", "", 0, getDensity())
                this.lnFilterPath = ""
            }
        }
    }
    //空lnfilter重置滤镜
    private fun setLNEmptyFilter2() {
        // Same reset as setLNEmptyFilter.
        ThreadManager.post(2) {
            if (!TextUtils.isEmpty(this.lnFilterPath)) {
                invokeNativeWhitCheckSetup("updateLNFilter", "", 0, getDensity())
                this.lnFilterPath = ""
            }
        }

    }
    // 加载模型
    internal fun showProgressDialog() {
        // The dialog is created and shown with the top activity's context. The apply methods call
        // this from MainScope before starting their IO work.
        LoadingDialog.create(AppContextHolder.getTopActivityContext()).show(AppContextHolder.getTopActivityContext(),"加载资源")
    }
    // Refreshes the model resource paths once their downloads are ready.
    internal fun updateModelsPath(editorContext: EditorContext?) {
        // The model path is passed on only when its download is ready and the path is not null.
        // setModelResourcePath applies it once per process.
        if (AsResourceDownloadHelper.isModelReady()){
            val path = AsResourceDownloadHelper.getModelPath()
            if (path != null){
                setModelResourcePath(path)
            }
        }
        if (AsResourceDownloadHelper.isLightingModelReady()){
            val path = AsResourceDownloadHelper.getLightingModelPath()
            if (path != null){
                setLightningModelResourcePath(path)
                // After the lightning path is set, the editor store's lightning model entry is set
                // to null.
                editorContext?.store()?.put(ContextKeys.lightningModelKey(),null)
            }

        }
    }

    /**
     * Queues the runnable on the engine with no draw, after setup.
     */
    private fun updateTextChangeWithoutDraw(nativeHelper: LNCanvasNativeHelper, runnable: Runnable) {
        nativeHelper.setup()
        nativeHelper.invokeNativeWhitCheckSetup("queueEventText", runnable)
    }

    /**
     * 添加新文字
     */
    fun addText(name: String, node: TextNode?, isFocus: Boolean) {
        // Draws once, queues AddTextRunnable, then draws three more times, since 0..2 is
        // inclusive. isFocus is not passed on.
        val runnable = AddTextRunnable(node, this, name)
        ThreadManager.post(2) {
            nativeDraw(getDensity());
            setup()
            invokeNativeWhitCheckSetup("queueEventText", runnable)
            for (i in 0..2) {
                nativeDraw(getDensity())
            }
        }
    }
    /**
     * When models are preloaded, it refreshes paths and applies the effect only if they are valid;
     * otherwise nothing is applied and resultCallback is not called. When they are not preloaded,
     * it shows the progress dialog on the main scope and runs applyEffectSuspend in the IO scope.
     */
    fun applyEffect(
        editorContext: EditorContext?,
        nodes:List<EffectNode>,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            if (isModelsValid()) {
                didApplyEffect(nodes, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.ioScope()
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyEffectSuspend(this@LNCanvasNativeHelper, editorContext, nodes, resultCallback)
                }
            }
        }
    }

    /**
     * An empty node list is rejected with an error only when there are no previous nodes. With
     * non-empty oldNodes, an empty list goes through to applyEffect.
     */
    fun applyEffect2(
        editorContext: EditorContext?,
        nodes:List<EffectNode>,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        if(oldNodes.isNullOrEmpty()){
            if (nodes.isEmpty()) {
                resultCallback?.invoke(Result2.error(""))
                return
            }
        }
        applyEffect(editorContext, nodes, resultCallback)
    }


    /**
     * Returns 0 when the effect nodes were applied, and 1 when the version check fails, the models
     * are invalid or the block returns false.
     */
    suspend fun applyEffectWithoutDraw(
        nodes: List<EffectNode>
    ): Int {
        return runInModelsReady {
            didApplyEffectWithoutDraw(nodes)
        }
    }

    /**
     * Same preload flow as applyEffect, ending in didApplyFilter or applyFilterSuspend.
     */
    fun applyFilter(
        editorContext: EditorContext?,
        node: FilterNode?,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            if (isModelsValid()) {
                didApplyFilter(node, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.ioScope()
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyFilterSuspend(this@LNCanvasNativeHelper, editorContext, node, resultCallback)
                }
            }
        }
    }


    /**
     * Same flow, ending in didApplyFilter2 or applyFilter2Suspend.
     */
    fun applyFilter2(
        editorContext: EditorContext?,
        node: FilterNode?,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            if (isModelsValid()) {
                didApplyFilter2(node, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.ioScope()
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyFilter2Suspend(this@LNCanvasNativeHelper, editorContext, node, resultCallback)
                }
            }
        }
    }



    /**
     * Returns mUndoList itself behind a read-only List type, so it shows later changes to the
     * list.
     */
    val undoRedoList: List<String>
        get() = mUndoList

    // region 滤镜相关接口

    suspend fun applyFilterWithoutDraw(node: FilterNode?): Int = runInModelsReady {
        // Same 0 or 1 result as applyEffectWithoutDraw.
        didApplyFilterWithoutDraw(node)
    }

    // endregion

    // region 马赛克相关接口

    fun applyMosaic(
        editorContext: EditorContext,
        nodes: MosaicNode?,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        // When models are not preloaded, the IO job refreshes the paths itself and applies the
        // mosaic directly, with no suspend helper.
        if (checkSystemVersionSupport(resultCallback)) {
            return
        }
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            if (isModelsValid()) {
                didApplyMosaic(nodes, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.getIoScope()
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    updateModelsPath(editorContext)
                    if (isModelsValid()) {
                        didApplyMosaic(nodes, resultCallback)
                    }
                }
            }
        }
    }

    /**
     * Same 0 or 1 result as applyEffectWithoutDraw.
     */
    suspend fun applyMosaicWithoutDraw(node: MosaicNode?): Int = runInModelsReady {
        didApplyMosaicWithoutDraw(node)
    }

    // endregion

    fun getRedoCount(name: String): Int {
        // Missing keys give 0. getBrushState must return a JSONObject, so this is meant to run
        // once the library is loaded, as it does inside the queued brush runnables.
        val brushState = getBrushState(name)
        return brushState?.optInt("redoCount", 0) ?: 0
    }

    //获取撤销次数
    fun getUndoCount(name: String): Int {
        val brushState = getBrushState(name)
        return brushState?.optInt("undoCount", 0) ?: 0
    }

    /**
     * The engine is asked with false as its second argument. A return value that is not a
     * JSONObject makes the cast throw.
     */
    fun getBrushState(name: String): JSONObject {
        return invokeNative("getBrushState", name, false) as JSONObject
    }

    /**
     * Queues mosaikeChangeState with false and draws. restoreBrush queues the same call with true.
     */
    fun cleanBrush() {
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
        // currentBrushName is left unchanged, so the next didApplyMosaic still sends endBrush
        // before its beginBrush.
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

    /**
     * Returns null when the list is empty.
     */
    fun getLastName(): String? {
        return mUndoList.peekLast()
    }

    /**
     * The engine fills bboxArray. A return value that is not an Int gives null.
     */
    fun getLocalBoundingBox(type: Int, name: String, bboxArray: FloatArray): Int? {
        return invokeNative("getLocalBoundingBox", type, name, bboxArray) as? Int
    }

    /**
     * Passes the same fixed type 2 as removeSticker, updatePosition and updateStickerChange. The
     * engine fills postion.
     */
    fun getPosition(name: String, postion: FloatArray): Int? {
        return invokeNative("getPosition", 2, name, postion) as? Int
    }

    override fun kotlinOnHumanMaskState(state: Int) {
        callback?.kotlinOnHumanMaskState(state)
    }

    /**
     * Not forwarded to callback: the new processing size goes to PreviewSizeManager, which
     * setBrushParams and didApplyMosaic read.
     */
    override fun kotlinOnImageProcessSizeChange(width: Int, height: Int) {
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

    /**
     * A null or non-String return becomes an empty string.
     */
    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String =
        (invokeNativeWhitCheckSetup("nativeAddBitmapLayer", bitmap, frame) as? String).orEmpty()

    /**
     * Goes through invokeNative without setup, so it does nothing until something else has loaded
     * the library.
     */
    fun nativeAddDashedMask(mask: ByteArray, layerId: String) {
        invokeNative("nativeAddDashedMask", mask, layerId)
    }

    fun nativeCanvasSize(): Size? {
        return invokeNativeWhitCheckSetup("nativeCanvasSize") as? Size
    }

    fun nativeClearAllBrushLayers() {
        invokeNativeWhitCheckSetup("nativeClearAllBrushLayers")
    }

    fun nativeClearAllMasks() {
        invokeNativeWhitCheckSetup("nativeClearAllMasks")
    }

    /**
     * Any Throwable, including a failed cast of a null return, gives an empty string.
     */
    fun nativeCloneImageLayer(layerId: String, bitmap: Bitmap?): String {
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
        // multiDrawCount skips drawing entirely.
        val drawCount = if (hasActiveEffectsChanged()) multiDrawCount else 1
        // Example: after the effect paths change, the default multiDrawCount of 6 gives six draws;
        // otherwise one.
        repeat(drawCount) {
            invokeNativeWhitCheckSetup("nativeDraw", density)
        }
    }

    fun nativeEnableDrawGrid(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeEnableDrawGrid", enable)
    }

    fun nativeEnableSelectBorder(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeEnableSelectBorder", enable)
    }

    /**
     * The unchecked cast needs a non-null HashMap from the engine and throws otherwise, as does
     * nativeGenerateImage.
     */
    fun nativeGenerateClipImage(layerId: String): HashMap<String, Any> {
        return invokeNativeWhitCheckSetup("nativeGenerateClipImage", layerId) as HashMap<String, Any>
    }

    fun nativeGenerateImage(layerId: String): HashMap<String, Any> {
        return invokeNativeWhitCheckSetup("nativeGenerateImage", layerId) as HashMap<String, Any>
    }

    fun nativeGenerateImageMaskData(layerId: String, width: Int, height: Int): ByteArray? {
        // Safe casts here and in the other mask methods turn a missing or wrongly typed return
        // into null.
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
        // Uses invokeNative without setup, like nativeSetBackgroundColor,
        // nativeSetSkinSegmentModelPath, nativeUpdateDashedMask and setMultiProcess.
        invokeNative("nativeProcessSkinSegment", layerId)
    }

    fun nativeRedoUserAction(json: String) {
        invokeNativeWhitCheckSetup("nativeRedoUserAction", json)
    }

    fun nativeRelease() {
        // Only orderIndex is reset here. isLibraryLoaded stays true, so a later setup does not
        // reload the library or call initializeCanvas again.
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
        // A null or non-String result becomes an empty string.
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
        // The unchecked cast needs a non-null list from the engine.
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
        // The pair is sent as two separate Int arguments, first and then second.
        invokeNativeWhitCheckSetup("nativeUpdateCanvasSize", frame.first, frame.second)
    }


    init {
        // Runs after the property initializers above it and replaces the list made at the
        // declaration with a new empty one.
        mUndoList = LinkedList()
    }

    fun setHsFilterPath(hsFilterPath:String?){
        // Also set by the HS filter runnables. A non-empty value makes the LN filter paths clear
        // the HS filter first.
        this.hsFilterPath = hsFilterPath
    }

    fun setLnFilterPath(lnFilterPath:String?){
        this.lnFilterPath = lnFilterPath
    }


    fun setValueCallBack(valueCallBack: ValueCallback<Boolean>?) {
        this.valueCallBack = valueCallBack
    }



    /**
     * Forwarded callbacks are called on whatever thread the engine uses to invoke this helper.
     */
    fun setCallback(callback: LNCanvasNativeCallback?) {
        this.callback = callback
    }


    /**
     * Unlike didApplyMosaic with null, this leaves currentBrushName and mUndoList unchanged.
     */
    fun removeAllSticker() {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                invokeNative("removeAllSticker")
            }
        }
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
    }

    /**
     * Removes one sticker by id with type 2, queued and then drawn.
     */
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
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
    }

    fun redoBrush() {
        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                // When the last brush has no redo steps but does have undo steps, redo history is
                // cleared across all brushes first. clearRedoCount may also drop brushes that have
                // no history left.
                if (!mUndoList.isEmpty()) {
                    val nodeId: String = mUndoList.last()!!
                    val redoCount: Int = getRedoCount(nodeId)
                    val undoCount: Int = getUndoCount(mUndoList.last()!!)
                    if (redoCount == 0 && undoCount != 0) {
                        clearRedoCount()
                    }

                    // Redoes only the first brush in list order that has redo steps. Example: with
                    // [A, B], A at 0 and B at 1, B is redone.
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
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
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
            // Runs directly in the posted task, not through queueEvent, with a draw twice
            // afterwards.
            override fun run() {
                invokeNativeWhitCheckSetup("setEnableEffect", state, getDensity())
                nativeDraw(getDensity())
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, invoke)
    }

    /**
     * Queues mosaikeChangeState with true, the opposite of cleanBrush, and draws.
     */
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
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
    }

    fun setMultiProcess(enable: Boolean) {
        invokeNative("setMultiProcess", enable)
    }


    /**
     * Returns 1 when the version check fails. Otherwise the block runs on the caller's context
     * when models are preloaded, or on the main dispatcher when they are not. This only changes
     * the dispatcher; it does not wait for downloads.
     */
    suspend fun runInModelsReady(block: suspend () -> Boolean): Int {
        if (checkSystemVersionSupport()) {
            return 1
        }
        return if (isModelsPreloaded()) {
            checkAndApplyWithoutDraw(block)
        } else {
            if (MainThreadChecker.isMainThread()) {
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
        // The configuration is computed on the calling thread when the method is called. Example:
        // a 1080×1920 preview with brushSizeFactor 50 gives base_resolution 1080 and brush_size
        // 0.5.
        config.base_resolution = min(
            PreviewSizeManager.getInstance().previewWidth,
            PreviewSizeManager.getInstance().previewHeight
        )
        config.brush_size = PreviewSizeManager.getInstance().brushSizeFactor / 100f
        // Continuing the example: the radius is 1080 / 6 × 0.5 = 90 and the stroke width is 90 / 6
        // = 15.
        config.stroke_circle_radius = config.base_resolution / 6f * config.brush_size
        config.stroke_circle_width = config.stroke_circle_radius / 6

        val invokeNative: Runnable = object : Runnable {
            override fun run() {
                // Serialized with Gson inside the queued runnable. The brush type is sent as a
                // separate call after the configuration.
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
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
    }

    fun processGesture(
        eventCode: GestureManager.GestureEventCode?,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        factor: Float
    ) {
        // A null eventCode sends a null ordinal to the engine.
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
        val setup = object : Runnable {
            override fun run() {
                // The explicit setup call made by the other tasks is left out here, but
                // invokeNativeWhitCheckSetup still runs setup.
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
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
        // Same queue-and-draw pattern as processGesture, with no explicit setup in the posted
        // task.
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
        val setup = object : Runnable {
            override fun run() {
                invokeNativeWhitCheckSetup("queueEventText", invokeNative)
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
    }


    /**
     * Shared queue-then-draw wrapper for text and sticker updates, such as updatePosition and
     * updateStickerChange.
     */
    fun runTextRender(runnable: Runnable) {
        val setup = object : Runnable {
            override fun run() {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", runnable)
                nativeDraw(getDensity())
            }
        }
        ThreadManager.post(2, setup)
    }

    fun nativeUpdateMask(mask: ByteArray, layerId: String, type: Int, map: HashMap<Int, Int>) {
        invokeNativeWhitCheckSetup("nativeUpdateMask", mask, layerId, type, map)
    }

    fun setup() {
        initInstance()
        // Instance creation comes first because loadLibrary is invoked on the instance.
        // initializeCanvas goes through invokeNative, so it only reaches the engine once
        // loadLibrary has returned true.
        if (!isLibraryLoaded && LNCanvasViewLibLoader.isLibAvailable()) {
            try {
                orderIndex = 0
                // Plain Java reflection finds the declared loadLibrary, and its Boolean result
                // becomes isLibraryLoaded.
                nativeClass?.java?.getDeclaredMethod(
                    "loadLibrary")?.let { isLibraryLoaded = it.invoke(instance) as Boolean }
                // Registers this object as the engine's callback target, which is how the
                // kotlinOn* overrides get called.
                invokeNative("initializeCanvas", AppContextHolder.getContext(), this)
                ULog.i("LNCanvasNativeHelper", "initializeCanvas $isLibraryLoaded")
            } catch (th: Exception) {
                ULog.i("LNCanvasNativeHelper", "initializeCanvas ${Log.getStackTraceString(th)}")
            }
        }
    }

    fun setupFromSurface(surface: Surface) {
        invokeNativeWhitCheckSetup("setupFromSurface", surface)
    }

    fun setupWithoutSurface() {
        invokeNativeWhitCheckSetup("nativeSetup")
    }


    fun undoBrush() {
        val runnableInlined = Runnable {
            if (!mUndoList.isEmpty()) {
                // Same history clearing rule as redoBrush, based on the last brush's counts.
                if (getRedoCount(mUndoList.last) == 0 && getUndoCount(mUndoList.last) != 0) {
                    clearRedoCount()
                }
                // Walks from the newest entry backwards and undoes only the first brush that has
                // undo steps. Example: with [A, B, C], C at 0 undo steps and B at 2, B is undone.
                val iterator: ListIterator<*> = mUndoList.listIterator(mUndoList.size)
                while (iterator.hasPrevious()) {
                    val key  = iterator.previous() as String
                    if (getUndoCount(key) <= 0) {
                        continue
                    }
                    invokeNative(
                        "undoBrush", key
                    )
                    break
                }
            }
        }
        // The undo runnable is queued through queueEventText and a draw follows, all inside one
        // task posted with ThreadManager.post.
        ThreadManager.post(2, Runnable {
            setup()
            invokeNativeWhitCheckSetup(
                "queueEventText",
                runnableInlined
            )
            nativeDraw(getDensity())
        })
    }

    fun updateDirctTextChange(name: String, node: TextNode?) {
        // Unlike updateTextChange, this runs on the calling thread instead of being posted with
        // ThreadManager.post.
        val updateTextChangeRunnable = UpdateDirctTextChangeRunnable(
            node,
            this,
            name,
        )
        // Draws once before queuing the text update and three times after it, the same as
        // updateTextChange.
        nativeDraw(getDensity())
        setup()
        invokeNativeWhitCheckSetup("queueEventText", updateTextChangeRunnable)
        for (it in 0 until 3) {
            nativeDraw(getDensity())
        }

    }

    /**
     * Runs in a runTextRender task, so the move is queued on the engine and followed by a draw.
     */
    fun updatePosition(name: String, x: Float, y: Float) {
        runTextRender {
            invokeNative(
                "updatePosition",
                2,
                name,
                x,
                y
            )
        }
    }

    /**
     * Scale is updated before rotation within the same queued runnable, and one draw follows both.
     */
    fun updateStickerChange(name: String, rotation: Float, scaleX: Float, scaleY: Float) {
        runTextRender {
            invokeNative(
                "updateScale",
                2,
                name,
                scaleX,
                scaleY
            )
            invokeNative(
                "updateRotation",
                2,
                name,
                rotation
            )
        }
    }

    /**
     * Draws once, queues UpdateTextChangeRunnable, then draws three times, all inside one posted
     * task.
     */
    fun updateTextChange(
        name: String,
        node: TextNode?,
        isChange: Boolean
    ) {
        val updateTextChangeRunnable = UpdateTextChangeRunnable(
            node,
            this,
            name,
            isChange
        )
        ThreadManager.post(2,Runnable {
            nativeDraw(getDensity())
            setup()
            invokeNativeWhitCheckSetup(
                "queueEventText",
                updateTextChangeRunnable
            )
            for (it in 0 until 3) {
                nativeDraw(getDensity())
            }
        })
    }


    /**
     * Queues the update after setup with no draws, leaving drawing to a later call.
     */
    fun updateTextChangeWithoutDraw(
        name: String,
        node: TextNode?,
        isChange: Boolean
    ) {

        val updateTextChangeWithoutDrawRunnable = UpdateTextChangeWithoutDrawRunnable(
            node,
            this,
            name,
            isChange
        )

        ThreadManager.post(2, Runnable {
            setup()
            invokeNativeWhitCheckSetup(
                "queueEventText",
                updateTextChangeWithoutDrawRunnable
            )
        })
    }


    /**
     * Same check as the callback overload, but with no failure report and a launched block that
     * does nothing.
     */
    private fun checkSystemVersionSupport(): Boolean {
        if (!isMarshmallowOrHigher()) {
            MainScope().launch {
            }
            return true
        }
        return false
    }

    internal suspend fun doLNFilter(node: FilterNode?): Boolean =
        suspendCancellableCoroutine { continuation  ->
            if (node?.source != null && node.source == "1") {
                // Example: an intensity of 75 is sent as 0.75 and 0.4 is sent unchanged.
                val intensity = if (node.intensity > 1) node.intensity / 100f else node.intensity
                ThreadManager.post(2, Runnable {
                    val json  = JSONObject()
                    // Uses node.filepath, not node.path as the other LN filter methods do, and
                    // sends it with the mix strength under node.id.
                    json.put("lut_path", node.filepath)
                    json.put("mix_strength", intensity)
                    // Resumes with true only when addFiltersJson returns Boolean true. Null, or
                    // any other value, gives false.
                    continuation.resume(invokeNativeWhitCheckSetup(
                        "addFiltersJson", node.id, json
                    ) == true)
                })
            }
        }

    /**
     * Unlike the public overload, the lightning path must also be non-blank, and it is posted on
     * the event bus instead of being written to an editor context.
     */
    private fun updateModelsPath() {
        val ass = AsResourceDownloadHelper
        if (ass.isModelReady() == true) {
            val path = ass.getModelPath()
            if (path != null) {
                //1、模型地址
                setModelResourcePath(path)
            }
        }
        if (ass.isLightingModelReady() == true) {
            val path: String? = ass.getLightingModelPath().takeIf { !it.isBlank() }
            if (path != null) {
                //2、闪电模型地址
                setLightningModelResourcePath(
                    path
                )
                // The path is posted on the main-dispatcher scope created here.
                AsEventBus.getOrCreateBus<String>(EventNameRegistry.instance.eventSecond).post(
                    CoroutineScope(Dispatchers.Main), path
                )
            }
        }
    }

}
