package com.brarelor

import com.talvovex.home.comment.common.AIUgcImagePickerHelper
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import app.errors.ErrorLogger
import errors.ErrorReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BrareLorMainViewControllerV2 {

    /**
     * 将回调包装为 [OnBackClickListener]。
     */
    class CallbackAdapter(private val callback: () -> Unit) : OnBackClickListener {
        override fun onBack() = callback()
    }

    /**
     * Loading is hidden only after a setup result arrives. If neither setup listener fires, await
     * never returns and the loading stays on screen.
     */
    private suspend fun CoroutineScope.applyHistoryBlock() {
        // 1. 在主线程注册初始化结果监听
        launch {
            // This runs as a child coroutine, so preloading starts without waiting for the
            // listeners to be registered on the main thread.
            withContext(Dispatchers.Main) { registerSetupListeners() }
        }
        // 2. 预加载编辑器
        AsEditorManager.preloadEditor(renderDelegate)
        // 3. 在主线程同步模型资源路径
        withContext(Dispatchers.Main) { syncResourcePaths() }
        // 4. 等待初始化结果
        securityCheckResult.await()

        // 5. 隐藏进入编辑的 Loading
        hideEnterLoading()
    }

    /**
     * 注册初始化成功 / 失败的 sticky 监听。
     */
    private fun registerSetupListeners() {
        editorContext.store()
            .register(ContextKeys.setupCanvasKey(), ActionListener { _, param ->
                onInitSuccess(param ?: "")
            }.apply { sticky = true })

        editorContext.store()
            .register(
                ContextKeys.setupFailKey(),
                ActionListener { _, param ->
                    onInitFailure((param as? Exception)?.message)
                }.apply { sticky = true })
    }

    private fun onInitSuccess(setContext: Any) {
        securityCheckResult.complete(true)
        reportInitSuccess(setContext.toString())
    }

    /**
     * 模型资源就绪时同步对应的资源路径。
     */
    private fun syncResourcePaths() {
        if (AsResourceDownloadHelper.isModelReady()) {
            // A ready model whose path is null still gets an empty path set.
            setModelResourcePath(AsResourceDownloadHelper.getModelPath() ?: "")
        }
        if (AsResourceDownloadHelper.isLightingModelReady()) {
            setLNModelResourcePath(AsResourceDownloadHelper.getLightingModelPath() ?: "")
            editorContext.store().setValue(ContextKeys.lightingModelKey(), null)
        }
    }

    private fun onInitFailure(message: String?) {
        securityCheckResult.complete(false)
        reportInitFailed("SETUP_CANVAS_FAIL ${message}")
    }
    /**
     * 通过 AIUgcImagePickerHelper 处理该地址，结果为空时返回空字符串
     */
    private suspend fun syncUserComment(it:String):String {
        return AIUgcImagePickerHelper.instance.downloadNetUrl(it) ?: ""
    }

    class ErrorLoggingHandler(
        key: CoroutineContext.Key<*>,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Every uncaught exception is both reported and logged; the logged message may be null.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.report(exception)
            ErrorLogger.onError(exception.message, exception)
        }
    }

}
