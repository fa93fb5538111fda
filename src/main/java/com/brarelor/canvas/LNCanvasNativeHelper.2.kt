package com.brarelor.canvas

import android.content.Context
import android.text.TextUtils
import appcontext.AppContextHolder
import cms.CmsConfig
import com.brarelor.utils.MainThreadChecker
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.loading.LoadingDialog
import result.Result2
import java.io.File
import java.util.LinkedList
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.full.memberFunctions

class LNCanvasNativeHelper : LNCanvasNativeCallback {

    private var isLibraryLoaded = false
    private var nativeClass: KClass<*>? = null
    private var instance: Any? = null

    private var hsFilterPath: String? = null
    private var lnFilterPath: String? = null
    internal var currentBrushName: String = ""
    internal var currentEffectPaths: List<String>? = null  // 当前激活的 effectPaths
    internal var preEffectPaths: List<String>? = null      // 上一次的 effectPaths
    internal var currentMosaicNode: MosaicNode? = null

    // 撤销列表
    internal val mUndoList = LinkedList<String>()

    /**
     * Read from config on every access, with a default of 6.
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
        // The HS path is taken only when both the node path and hsFilterPath are non-empty.
        // Otherwise the node goes straight to doLNFilter, which needs a non-null node with source
        // "1".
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
        if (nodes != null) {
            // 笔刷操作
            val runnable = Runnable {
                var brushPath = nodes.path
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
                // Order: the new brush is added, then the previous brush is ended, then the new
                // one begins. With no previous brush name, endBrush is skipped.
                if (currentBrushName.isNotEmpty()) {
                    invokeNative("endBrush") as Int
                }
                currentBrushName = nodes.brushName
                // Each applied brush adds one entry, even when the same name repeats.
                mUndoList.addLast(nodes.brushName)
                invokeNative("beginBrush", nodes.brushName) as Int
                setBrushParams()
            }
            // 排队执行笔刷操作后绘制
            val r = Runnable {
                setup()
                invokeNativeWhitCheckSetup("queueEventText", runnable)
                nativeDraw(getDensity())
            }
            ThreadManager.r(2, r)
        } else {
            // 清空所有笔刷操作
            val runnable = Runnable { invokeNative("removeAllSticker") }
            // 排队清空笔刷后绘制
            val r = Runnable {
                // Clearing the name means the next mosaic call skips endBrush.
                currentBrushName = ""
                setup()
                invokeNativeWhitCheckSetup("queueEventText", runnable)
                nativeDraw(getDensity())
            }
            ThreadManager.r(2, r)
        }
    }

    /**
     * 应用Mosaic（不绘制版本）
     * 
     * @param nodes MosaicNode
     * @return Boolean
     */
    private suspend fun didApplyMosaicWithoutDraw(nodes: MosaicNode?): Boolean {
        setup()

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

        // Both branches run the block on the main thread. Main.immediate avoids a re-dispatch when
        // the caller is already there.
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
        // Does nothing unless source is exactly "1", and in that case resultCallback is never
        // called.
        if (node?.source == null || node.source != "1") return
        var intensity = node.intensity
        // Values above 1 are read as percentages: 80 becomes 0.8. Values up to 1.0 pass unchanged,
        // so 1.0 stays 1.0 while 1.5 becomes 0.015.
        if (intensity > 1.0f) {
            intensity = intensity / 100f
        }
        // 更新滤镜
        val runnable = Runnable {
            val filterPath = node.path
            lnFilterPath = filterPath
            val file = File(filterPath)
            // File.length() is 0 for a missing file too, so a missing or empty file skips
            // updateLNFilter, but lnFilterPath is still recorded and the draw still follows.
            if (file.length() > 0L) {
                invokeNativeWhitCheckSetup("updateLNFilter", filterPath, intensity, getDensity())
            }
            // 排队执行回调
            val targetTask1 = Runnable {
                // The success callback is handed to the native queueEvent rather than called
                // directly from this task.
                invokeNativeWhitCheckSetup("queueEvent", Runnable {
                    resultCallback?.invoke(Result2.success(""))
                })
                val targetTask2 = Runnable { nativeDraw(getDensity()) }
                // 延迟 100ms 后绘制
                ThreadManager.x(2, targetTask2, 100)
            }
            ThreadManager.r(2, targetTask1)
        }
        ThreadManager.r(2, runnable)
    }

    /**
     * 执行Filter（异步，绘制后回调）
     * 
     * @param node FilterNode
     * @param resultCallback 完成回调 Result2<String>
     */
    private fun doLNFilter2(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)? = null) {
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
            // Unlike doLNFilter, the callback runs in the same task, right after the draw.
            val targetTask = Runnable {
                nativeDraw(getDensity())
                resultCallback?.invoke(Result2.success(""))
            }
            // 延迟 100ms 后绘制
            ThreadManager.x(2, targetTask, 100)
        }
        ThreadManager.r(2, runnable)
    }

    /**
     * 先设置空滤镜，然后再加载当前滤镜
     */
    private fun setHSEmptyFilter(node: FilterNode?, resultCallback: ((Result2<String>) -> Unit)? = null) {
        val runnable = Runnable {
            invokeNative("setFilter", "") as Boolean
            setHsFilterPath("")
        }
        val r = Runnable {
            setup()
            invokeNativeWhitCheckSetup("queueEvent", runnable)
            nativeDraw(getDensity())
            // With a null node the filter is only cleared, and success is still reported.
            if (node != null) {
                doLNFilter(node, resultCallback)
            } else {
                resultCallback?.invoke(Result2.success(""))
            }
        }
        ThreadManager.r(2, r)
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
        ThreadManager.r(2, r)
    }

    /**
     * 查找原生方法
     *
     * @param methodName
     * @return KFunction<*>?
     */
    private fun findFunction(methodName: String): KFunction<*>? {
        // Matches by name only, taking the first member found, so overloads are not told apart by
        // argument types. Throws if instance is null.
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
        // Returns null both when the library is not loaded and when no method has this name, so
        // callers that cast the result with "as" throw in either case.
        if (!isLibraryLoaded) return null
        val function = findFunction(methodName)
        return if (function != null) {
            // KFunction.call on a member function takes the receiver as its first argument, so
            // instance goes before the caller's args.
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
        // setup() runs before the load check so that the check sees whatever setup() changed.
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
        return true
    }

    /**
     * 获取显示密度
     */
    internal fun getDensity(): Float {
        return AppContextHolder.getContext().resources.displayMetrics.density
    }

    /**
     * 当前 effectPaths 非空且与上一次不同时返回 true
     */
    private fun hasActiveEffectsChanged(): Boolean {
        // A null or empty current list counts as unchanged, even if the previous list had entries.
        // A non-empty current list against a null previous list counts as changed.
        if (currentEffectPaths.isNullOrEmpty()) return false
        return !(currentEffectPaths?.toTypedArray() contentEquals preEffectPaths?.toTypedArray())
    }

    /**
     * 隐藏加载对话框
     */
    internal fun hideProgressDialog() {
        val context: Context = AppContextHolder.getTopActivityContext()
        LoadingDialog.getInstance(context).dismiss()
    }

    private fun initInstance() {
        // When the library is unavailable, nativeClass and instance stay null.
        if (!LNCanvasViewLibLoader.isLibAvailable()) return
        
        // 初始化nativeClass和instance（如果尚未初始化）
        if (nativeClass == null) {
            val cls = AppContextHolder.getApplication().classLoader.loadClass("com.brarelor.canvas.CanvasNativeHelper")
            nativeClass = cls.kotlin
        }
        
        if (instance == null) {
            val cls = nativeClass?.java
            if (cls != null) {
                // isAccessible allows a non-public no-arg constructor. getDeclaredConstructor
                // throws if there is no no-arg constructor.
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

}
