/*
 * Runs one template-render task: it downloads a source image into a draft and the template's
 * resources in parallel, renders the applied template to a local image, uploads that image, and
 * reports progress. start() passes a block to AIStudioTaskManager.startTask, and inside it the
 * Prepare, Retouch and Upload steps each send a Start update and then a Success update that carry
 * the current RenderState. Every private step method catches any Throwable and returns a Result2,
 * so start() alone decides how each failure is logged, relabelled and reported. stateRef holds the
 * RenderState, which start() replaces with copies as the image path and upload details become
 * known.
 */
package com.bririlin.kmp_ai_studio.agent

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp_ai_studio.http.oss_v2.AIStudioOssUploadAPI
import com.bririlin.kmp_ai_studio.http.oss_v2.OssUploadResult
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.render
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftImageRefFinder
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import com.bririlin.kmp_ai_studio.task.AILogger
import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager
import com.bririlin.kmp_ai_studio.task.SseError
import com.bririlin.kmp_ai_studio.task.StepPayload
import com.bririlin.kmp_ai_studio.task.StepState
import com.bririlin.kmp_ai_studio.task.TaskStepStatus
import com.bririlin.kmp_ai_studio.task.TaskStepType
import com.bririlin.kmp_ai_studio.task.TaskType2
import result.Result2
import common.TraceProvider
import app.filesystem.UriFactory
import filesystem.VirtualFileSystem
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds the task's config and its collaborators. Call start() to run the task and close() to
 * release the canvas interceptor afterwards.
 */
class ZaoDianTemplateRenderEmitter(private val config: RenderTemplateConfig, private val context: RenderContext) :
    AutoCloseable {
    private val lock = ReentrantLock()

    init {
        // Kotlin runs initializers and init blocks in declaration order, so validation happens
        // before taskIdValue and stateRef below are set.
        config.validate()
    }

    /**
     * Copied from config when the object is built. The taskId getter reads it under the lock.
     */
    private var taskIdValue: String = config.taskId
    /**
     * Only start() writes this, each time with a copy of the current value. Readers get the latest
     * value through state.
     */
    val stateRef = atomic(RenderState(config))
    val state: RenderState
        get() = stateRef.value

    val taskId: String
        get() {
            lock.withLock {
                return taskIdValue
            }
        }

    /**
     * Read once at construction. The draft steps dereference it with !!, so a missing draft handle
     * makes them return a failure instead of crashing the task.
     */
    private val draftHandle: DraftSession? = context.draftHandle

    /**
     * Skips the download when the draft already holds materialId. Otherwise it passes the material
     * URL and a continuation to the callback, waits for the local path the callback resumes with,
     * and imports that path under materialId. A null callback produces a failure.
     */
    private suspend fun downloadImageIntoDraft(): Result2<Unit> {
        return try {
            val hasMaterial = draftHandle!!.hasKey(config.materialId).getOrThrow()
            if (!hasMaterial) {
                val callback = context.downloadImageCallback ?: throw Exception("downloadImage callback is null")
                // The callback must resume the continuation once. If it never does, this coroutine
                // stays suspended until the task is cancelled.
                val path = suspendCancellableCoroutine<String> {
                    callback.invoke(config.materialUrl, it)
                }
                draftHandle.importImage(config.materialId, path)
                    .getOrThrow()
            }
            Result2.success(Unit)
        } catch (e: Throwable) {
            Result2.fromThrowable(e)
        }
    }

    /**
     * Makes sure the hs resource is present, downloads the template package, loads a DraftTemplate
     * from it, applies that template to the draft, then downloads the resources of every layer. It
     * returns the loaded template or a failure.
     */
    private suspend fun downloadTemplateResources(): Result2<DraftTemplate> {
        return try {
            // Thrown from the collector to stop collecting once the download has finished.
            class AbortDownloadTemplate(val res: DownloadState) : CancellationException("Download completed")

            val templateResKey = run {
                AILogger.log("ZaoDianTemplateRenderEmitter", taskId, "Download template resources")
                val result = AsEditorManager.ensureHsResource(null)
                if (!result) throw Exception("Download hs resource failed")
                /**
                 * A null nodeWrapper or resourceKey throws here, and the outer catch turns that
                 * into a failure.
                 */
                config.nodeWrapper?.resourceKey!!
            }
            // The same flow object is passed to enqueue and then collected below to watch the
            // download's progress.
            val stateFlow = AsRDownloader.getDownloader().getPaths().getTargetDir(templateResKey)
            AsRDownloader.getDownloader().enqueue(templateResKey, stateFlow)
            try {
                // Collection does not stop on its own. The first success or failure state is
                // thrown out of the collector to end it. If the flow completes without either
                // state, execution simply continues to getLocalPath.
                stateFlow.collect { value ->
                    if (value is DownloadState.DownloadSuccess) {
                        throw AbortDownloadTemplate(value)
                    }
                    if (value is DownloadState.DownloadFailure) {
                        throw AbortDownloadTemplate(value)
                    }
                }
            } catch (e: AbortDownloadTemplate) {
                // A success state falls through. A failure state becomes a plain Exception
                // carrying the download's message.
                if (e.res is DownloadState.DownloadFailure) {
                    throw Exception(e.res.message)
                }
            }

            val localPath = AsRDownloader.getDownloader().getLocalPath(templateResKey)!!
            // Tries the downloaded path itself first. If that does not load, it tries the first
            // entry of the directory listing instead, and first() throws when the directory is
            // empty.
            val template = DraftTemplate.LOADER.loadTemplate(localPath).getOrNull() ?: run {
                val child = VirtualFileSystem.SYSTEM
                    .list(UriFactory.parse(localPath))
                    .first()
                DraftTemplate.LOADER.loadTemplate(child.toString()).getOrThrow()
            }
            val restoredTemplate = template
            // The result of applying the template is not checked here, and no draft handle means
            // the call is skipped.
            draftHandle?.applyTemplate(restoredTemplate)

            // Bridges the two callbacks to a Boolean: the first resumes with true and the second
            // with false. False then becomes an exception.
            suspendCancellableCoroutine { continuation ->
                AsResourceDownloadHelper.downloadLayersRes(restoredTemplate.templateData.layers,
                    { continuation.resume(true) },
                    { continuation.resume(false) })
            }.let {
                if (!it) {
                    throw Exception("Download layer resources failed")
                }
            }
            Result2.success(restoredTemplate)
        } catch (e: Throwable) {
            Result2.fromThrowable(e)
        }
    }

    /**
     * Prepares the current draft data for materialId, applies the template to it, finds the image
     * reference in the result, and renders that reference through the canvas interceptor. It
     * returns the draft's file path for the rendered image.
     */
    private suspend fun generateImage(template: DraftTemplate): Result2<String> {
        return try {
            AILogger.log("ZaoDianTemplateRenderEmitter", taskId, "Generate image")
            val draftHandle = draftHandle!!
            val imageRef =
                DraftImageRefFinder.find(DraftTemplateApplier.prepare(draftHandle.getCurrentDraftData(), config.materialId).let {
                    DraftTemplateApplier.apply(it, template)
                }, draftHandle).getOrThrow()
            // The render call can succeed and still carry a RunFailure, so that case is turned
            // into an exception here.
            imageRef.render(draftHandle, context.canvasInterceptor, true).getOrThrow().let {
                if (it is StackRunner.RunResult.RunFailure) {
                    throw Exception(it.message)
                }
            }
            // Serves only as a check. A null interceptor, or a null or blank return value, fails
            // the step, but the returned string is never used afterwards.
            context.canvasInterceptor?.interceptCanvasImage(imageRef.imagePath)
                .takeIf { !it.isNullOrBlank() } ?: throw Exception("interceptCanvasImage failed with")
            val imagePath = draftHandle.getFilePath(imageRef.imagePath)
            Result2.success(imagePath)
        } catch (e: Throwable) {
            Result2.fromThrowable(e)
        }
    }

    /**
     * The dim_ keys describe the outcome and the rest describe the task. For example,
     * success=false with a null message and a null code gives dim_0 "0", dim_1 "unknown_error" and
     * dim_2 "-1". With success=true, the result is always "1", "success" and "0", whatever else is
     * passed.
     */
    private fun buildTraceAttributes(success: Boolean, errorMsg: String?, code: String?): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            this["dim_0"] = if (success) "1" else "0"
            this["dim_1"] = if (success) "success" else errorMsg ?: "unknown_error"
            this["dim_2"] = if (success) "0" else code ?: "-1"
            this["auto_beauty"] = if (!config.autoBeauty) "0" else "1"
            this["clouddrive_fid"] = config.cloudDriveFid ?: ""
            this["material_id"] = config.materialId
            this["material_url"] = config.materialUrl
            this["node_key"] = config.nodeWrapper?.nodeKey ?: ""
            this["node_name"] = config.nodeWrapper?.nodeName ?: ""
            this["task_id"] = taskId
        }
    }

    /**
     * Uploads the rendered file. The host comes from CMS config with a built-in fallback, and the
     * business name depends on whether the product is QWEN. A non-zero code fails with the
     * server's msg, and so does code 0 with no data.
     */
    private suspend fun uploadImage(imagePath: String): Result2<OssUploadResult> {
        return try {
            AILogger.log("ZaoDianTemplateRenderEmitter", taskId, "Upload image")
            val uploadResult = AIStudioOssUploadAPI.requestBinaryRestore(
                CMSService.getParamConfig("chat_upload_host", "https://upload.example"),
                if (AppConfigProxy.getProduct() == AppProduct.QWEN) "ai_qwen" else "ai_chat_v2",
                "template_resource",
                imagePath,
                UriFactory.parse(imagePath).name,
                AppConfigProxy.readFileText(imagePath),
                "jpg",
                null,
            )
            if (uploadResult.code != 0) {
                throw Exception(uploadResult.msg)
            }
            Result2.success(uploadResult.data ?: throw Exception(uploadResult.msg))
        } catch (e: Throwable) {
            Result2.fromThrowable(e)
        }
    }

    /**
     * Only releases the canvas interceptor. It does not stop a running task.
     */
    override fun close() {
        context.canvasInterceptor?.release()
    }

    /**
     * Everything below runs inside the task manager's block under one trace session. When that
     * session is null, every span and finish call is skipped.
     */
    fun start() {
        AIStudioTaskManager.startTask(taskId) { emitter ->
            val traceSession = TraceProvider.startTrace("span_zd_template_task")
            val res: Result2<OssUploadResult> = try {
                // Checked before any step update, so an offline start reports only the final error
                // and never sends Prepare Start.
                if (!NetworkMonitor.isConnected())
                    throw Exception("网络异常，请检查后重试")
                emitter.update(
                    StepPayload(taskId, TaskType2.Running, state), StepState(TaskStepType.Prepare, TaskStepStatus.Start)
                )
                // Both downloads are started with async on the app scope, so they run in parallel
                // and are not children of the task's coroutine. The template result is awaited
                // first. If it fails, or the task is cancelled while waiting, the image download
                // is cancelled.
                val scope = AppContextProvider.appScope()
                val download = scope.async {
                    if (traceSession != null) {
                        traceSession.startSpan(
                            "span_zd_template_task_download_image",
                            "span_zd_template_task",
                            emptyMap(),
                        )
                    }
                    val result = downloadImageIntoDraft()
                    if (traceSession != null) {
                        (result.payload() as? Result2.AsFailure).let {
                            traceSession.endSpan(
                                "span_zd_template_task_download_image",
                                if (it != null) -1 else 0,
                                buildTraceAttributes(it == null, it?.message, it?.code?.toString()),
                            )
                        }
                    }
                    result
                }
                val downloadTemplateResource = scope.async {
                    if (traceSession != null) {
                        traceSession.startSpan(
                            "span_zd_template_task_download_resource",
                            "span_zd_template_task",
                            emptyMap(),
                        )
                    }
                    val result = downloadTemplateResources()
                    if (traceSession != null) {
                        (result.payload() as? Result2.AsFailure).let {
                            traceSession.endSpan(
                                "span_zd_template_task_download_resource",
                                if (it != null) -1 else 0,
                                buildTraceAttributes(it == null, it?.message, it?.code?.toString()),
                            )
                        }
                    }
                    result
                }
                // The template download is awaited first. If the await itself throws, for example
                // because the task is cancelled, the image job is cancelled and the exception goes
                // to the outer catch.
                var downloadTemplateResult = try { downloadTemplateResource.await() } catch (e: Throwable) { download.cancel(); throw e }
                // A failed template download cancels the image download, which is no longer
                // needed. Its original message is kept and becomes the user-facing error.
                if (downloadTemplateResult.payload() is Result2.AsFailure) {
                    download.cancel()
                    val failure = downloadTemplateResult.payload() as Result2.AsFailure
                    AILogger.log(
                        "ZaoDianTemplateRenderEmitter", taskId,
                        "downloadTemplateResources failed with ${failure.message}"
                    )
                    downloadTemplateResult = Result2.failure(failure)
                }
                // Throws on failure, and the outer catch turns that into the task's failure
                // result.
                val template = downloadTemplateResult.getOrThrow()
                // Reached only once a template is available, so the image download's result is
                // needed only in that case.
                var downloadImageResult = try { download.await() } catch (e: Throwable) { download.cancel(); throw e }
                if (downloadImageResult.payload() is Result2.AsFailure) {
                    val failure = downloadImageResult.payload() as Result2.AsFailure
                    AILogger.log("ZaoDianTemplateRenderEmitter", taskId, "downloadImage failed with ${failure.message}")
                    // The real cause goes only to the log. The user sees a fixed message with code
                    // -1.
                    downloadImageResult = Result2.failure(Result2.AsFailure(-1, "网络异常，请检查后重试", null))
                }
                downloadImageResult.getOrThrow()
                // Prepare is reported successful only after both downloads have succeeded.
                emitter.update(StepPayload(taskId, TaskType2.Running, state), StepState(TaskStepType.Prepare, TaskStepStatus.Success))
                emitter.update(StepPayload(taskId, TaskType2.Running, state), StepState(TaskStepType.Retouch, TaskStepStatus.Start))
                if (traceSession != null) {
                    traceSession.startSpan(
                        "span_zd_template_task_generate_image",
                        "span_zd_template_task",
                        emptyMap(),
                    )
                }
                var generateImageWrapper = generateImage(template)
                if (generateImageWrapper.payload() is Result2.AsFailure) {
                    val failure = generateImageWrapper.payload() as Result2.AsFailure
                    AILogger.log("ZaoDianTemplateRenderEmitter", taskId, "generateImage failed with ${failure.message}")
                    // As with the image download, the detailed error is logged and replaced by a
                    // fixed message.
                    generateImageWrapper = Result2.failure(Result2.AsFailure(-1, "服务异常，生成失败，请稍后重试", null))
                }
                if (generateImageWrapper.payload() is Result2.AsFailure) {
                    val failure = generateImageWrapper.payload() as Result2.AsFailure
                    if (traceSession != null) {
                        // Closes the generate span as failed before getOrThrow below ends the
                        // task, so the span is never left open.
                        traceSession.endSpan(
                            "span_zd_template_task_generate_image",
                            -1,
                            buildTraceAttributes(false, failure.message, "-1")
                        )
                    }
                    generateImageWrapper = Result2.failure(failure)
                }
                val localImagePath = generateImageWrapper.getOrThrow()
                if (traceSession != null) {
                    traceSession.endSpan(
                        "span_zd_template_task_generate_image",
                        0,
                        emptyMap()
                    )
                }
                // Stores the local path before the Retouch Success update, so that update's
                // payload already includes it.
                stateRef.value = state.copy(imageUrl = localImagePath)
                emitter.update(StepPayload(taskId, TaskType2.Running, state), StepState(TaskStepType.Retouch, TaskStepStatus.Success))
                emitter.update(StepPayload(taskId, TaskType2.Running, state), StepState(TaskStepType.Upload, TaskStepStatus.Start))
                // An upload failure keeps the server's message and is not relabelled.
                val uploadResult = uploadImage(localImagePath).getOrThrow()
                stateRef.value = state.copy(
                    ossKey = uploadResult.objectKey, ossUrl = uploadResult.url, ossFileName = uploadResult.fileName,
                )
                emitter.update(StepPayload(taskId, TaskType2.Running, state), StepState(TaskStepType.Upload, TaskStepStatus.Success))
                Result2.success(uploadResult)
            } catch (e: Throwable) {
                Result2.fromThrowable(e)
            }
            // Turns the outcome into one terminal event. A failure sends an error with code "-1"
            // and no step-failure update. A success sends the final payload with Upload marked
            // successful. Either way the trace is finished with the matching status.
            val failure = res.payload()
            if (failure is Result2.AsFailure) {
                emitter.error(SseError("-1", failure.message))
                AILogger.log("ZaoDianTemplateRenderEmitter", taskId, "Failed with ${failure.message}")
                if (traceSession != null) {
                    traceSession.finish(
                        -1,
                        buildTraceAttributes(false, failure.message, "-1")
                    )
                }
            } else {
                emitter.success(StepPayload(taskId, TaskType2.Running, state), StepState(TaskStepType.Upload, TaskStepStatus.Success))
                if (traceSession != null) {
                    traceSession.finish(
                        0,
                        buildTraceAttributes(true, null, "0")
                    )
                }
            }
        }
    }
}
