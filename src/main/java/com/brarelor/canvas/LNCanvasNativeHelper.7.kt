package com.brarelor.canvas

import android.text.TextUtils
import android.util.Log
import android.view.Surface
import appcontext.AppContextHolder
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.EventNameRegistry
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import config.RemoteConfig
import java.io.File
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.reflect.KClass
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

class LNCanvasNativeHelper  : LNCanvasNativeCallback {

    private var nativeClass: KClass<*>? = null
    private var instance: Any? = null
    private var isLibraryLoaded = false

    companion object {
        private var lightningModelsPath: String? = null
        //是否设置了模型地址
        val setupPathSuccess = AtomicBoolean(false)

        /**
         * Returns an empty string, never null, until a lightning model path has been set.
         */
        fun getLightningModelResourcePath(): String {
            return lightningModelsPath ?: ""
        }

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
                        val function = kotlin.reflect.full.a_2.b(manager::class)
                            .find { it.name == "loadEffectSdkAssets" }
                            ?: throw NoSuchMethodException("Method loadEffectSdkAssets not found")
                        // The asset loader receives the application context and null as its second
                        // argument.
                        function.call(AppContextHolder.getContext(), null)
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

        fun setModelResourcePath(path: String) {
            if (LNCanvasViewLibLoader.isLibAvailable()) {
                try {
                    // Once a path has been applied, every later call returns here and ignores its
                    // argument.
                    if (setupPathSuccess.get()) {
                        return
                    }
                    // The timeout field is overwritten before the manager is constructed, so the
                    // new instance sees the configured value.
                    setResourceMode()
                    val managerClass = AppContextHolder.getApplication().classLoader
                        .loadClass("com.brarelor.canvas.LBResourceManager")
                    val manager = managerClass.kotlin?.java?.getDeclaredConstructor()?.let { constructor ->
                        constructor.isAccessible = true
                        constructor.newInstance()
                    }
                    // The flag is set only after a manager was built for a non-empty path that
                    // exists on disk, so a missing path leaves later calls free to retry.
                    if (manager != null && !TextUtils.isEmpty(path) && File(path).exists()) {
                        val function = kotlin.reflect.full.a_2.b(manager::class)
                            .find { it.name == "setModelResourcePath" }
                        function?.call(path)
                        setupPathSuccess.set(true)
                    }
                    ULog.i(
                        "LNCanvasNativeHelper",
                        "setModelResourcePath isLibAvailable ${LNCanvasViewLibLoader.isLibAvailable()}"
                    )
                    ULog.i("LNCanvasNativeHelper", "setModelResourcePath $path")
                } catch (th: Throwable) {
                }
            }
        }

        fun setResourceMode() {
            if (LNCanvasViewLibLoader.isLibAvailable()) {
                try {
                    ULog.i("LNCanvasNativeHelper", "isLibAvailable ${LNCanvasViewLibLoader.isLibAvailable()}")
                    val managerClass = AppContextHolder.getApplication().classLoader
                        .loadClass("com.brarelor.canvas.LBResourceManager")
                    // Overrides the static LoadResourceTimeout of LBResourceManager with the configured value
                    val timeoutProperty = kotlin.reflect.full.a_2.c(managerClass.kotlin)
                        .find { it.name == "LoadResourceTimeout" }
                    timeoutProperty?.isAccessible = true
                    // The field is static, so it is written with a null receiver; 3000000 is used
                    // when the remote config has no value.
                    timeoutProperty?.javaField?.set(
                        null,
                        RemoteConfig.getInt("aseditor_beauty_load_timeout", 3000000)
                    )
                } catch (th: Throwable) {
                }
            }
        }
    }

    var orderIndex = 0

    private val mUndoList = LinkedList<String>()

    fun setup() {
        initInstance()
        // isLibraryLoaded stays false when loadLibrary returns false or throws, so the next setup
        // call tries again.
        if (!isLibraryLoaded && LNCanvasViewLibLoader.isLibAvailable()) {
            try {
                orderIndex = 0
                nativeClass?.java?.getDeclaredMethod(
                    "loadLibrary")?.let { isLibraryLoaded = it.invoke(instance) as Boolean }
                // This helper registers itself as the native callback.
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
                // If the newest key has nothing to redo but still has undo steps, the redo count
                // is cleared before undoing.
                if (getRedoCount(mUndoList.last) == 0 && getUndoCount(mUndoList.last) != 0) {
                    clearRedoCount()
                }
                // Walks keys from newest to oldest and undoes only the first one that still has
                // undo steps, so each call undoes at most once.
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
        // task posted with ThreadManager.r.
        ThreadManager.r(2, Runnable {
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
        // ThreadManager.r.
        val updateTextChangeRunnable = UpdateDirctTextChangeRunnable(
            node,
            this,
            name,
        )
        nativeDraw(getDensity())
        setup()
        invokeNativeWhitCheckSetup("queueEventText", updateTextChangeRunnable)
        for (it in 0 until 3) {
            nativeDraw(getDensity())
        }

    }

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

    fun updateStickerChange(name: String, rotation: Float, scaleX: Float, scaleY: Float) {
        runTextRender {
            // Scale is applied before rotation within the same render block.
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
        ThreadManager.r(2,Runnable {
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

        // No draw is issued here, so the change appears only on the next draw.
        ThreadManager.r(2, Runnable {
            setup()
            invokeNativeWhitCheckSetup(
                "queueEventText",
                updateTextChangeWithoutDrawRunnable
            )
        })
    }


    private fun checkSystemVersionSupport(): Boolean {
        // Returns true when the system is older than Marshmallow and false otherwise.
        if (!isMarshmallowOrHigher()) {
            MainScope().launch {
            }
            return true
        }
        return false
    }

    private suspend fun doLNFilter(node: FilterNode?): Boolean =
        suspendCancellableCoroutine { continuation  ->
            if (node?.source != null && node.source == "1") {
                // Values above 1 are read as percentages: an intensity of 80 becomes 0.8, while
                // 0.5 stays 0.5.
                val intensity = if (node.intensity > 1) node.intensity / 100f else node.intensity
                ThreadManager.r(2, Runnable {
                    val json  = JSONObject()
                    json.put("lut_path", node.filepath)
                    json.put("mix_strength", intensity)
                    // Resumes with true only when the native call returns exactly true; null or
                    // false gives false.
                    continuation.resume(invokeNativeWhitCheckSetup(
                        "addFiltersJson", node.id, json
                    ) == true)
                })
            }
        }

    private fun updateModelsPath() {
        val ass = AsResourceDownloadHelper
        if (ass.isModelReady() == true) {
            val path = ass.modelPath
            if (path != null) {
                //1、模型地址
                setModelResourcePath(path)
            }
        }
        if (ass.isLightingModelReady() == true) {
            // A blank lightning path counts as absent.
            val path: String? = ass.lightingModelPath.takeIf { !it.isBlank() }
            if (path != null) {
                //2、闪电模型地址
                setLightningModelResourcePath(
                    path
                )
                // The path is stored before the event is posted, so listeners can read it back
                // through getLightningModelResourcePath.
                AsEventBus.getOrCreateBus(EventNameRegistry.eventSecond).post(
                    CoroutineScope(Dispatchers.Main), path
                )
            }
        }
    }

}
