/*
 * Runs one AI image or video generation task as a chain of steps: an optional upload of a
 * reference file, then a generate request, with each step's state reported through a TaskEmitter.
 * start builds spaceItem, hands a block to AIStudioTaskManager.startTask and returns that task's
 * state flow. The block picks upload or generate, then suspends on a CompletableDeferred that the
 * final step completes. spaceItem is state shared by the steps: each step replaces it with the
 * result from AiStudioTaskBuilder and sets its content status. processPolish and processGenerate
 * launch their work in new Dispatchers.Default scopes and return at once, so only the completion
 * keeps the task block suspended until the chain ends.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp_ai_studio.bean.ASPicResultCmsData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.AIStudioSseClient
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import com.bririlin.kmp_ai_studio.itrace.BidTraceHelper
import com.bririlin.kmp_ai_studio.itrace.BidTraceHelperProvider
import upload.UploaderProvider
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.serialization.json.JsonObject

/**
 * Holds one task's id, its type and the caller's raw parameter map; the code in this class only
 * reads generateParams by key (material_id, file_url, file_from, q, features, root_model, act_code
 * and others) and never writes to it.
 */
class CompositeTaskEmitter(
    val taskId: String,
    val taskType: TaskType2,
    val generateParams: MutableMap<String, Any?>
) {

    /**
     * Set by start, then replaced by the result of each successful step; content.status is set to
     * 2 when generation starts and to 3 on upload or generate failure. It is written from
     * coroutines on Dispatchers.Default.
     */
    var spaceItem: SpaceItem? = null

    // 只用于 polish
    private val sseClient = AIStudioSseClient()

    /**
     * Must run before any step, because it creates the spaceItem the steps read. It returns as
     * soon as the task block is handed over, so the flow it returns may still be empty at that
     * point.
     */
    fun start(): SharedFlow<TaskState2>? {
        AILogger.info(
            TAG,
            taskId,
            "🚀 Start task with params: $generateParams"
        )
        AILogger.info(TAG, taskId, "🚀 Creating SpaceItem")
        // The first argument is a Boolean that is true only for image tasks; video tasks pass
        // false.
        spaceItem = AiStudioTaskBuilder.buildGenerateRequest(
            taskType == TaskType2.Image,
            taskId,
            generateParams,
        )

        // 启动任务
        AIStudioTaskManager.startTask(taskId) { emitter ->
            val completion = CompletableDeferred<Unit>()

            AILogger.info(TAG, taskId, "🔍 Check material_id: ${generateParams["material_id"]}")

            // Upload runs only when material_id is null or empty and file_url is non-empty.
            // Example: {file_url="/a.png"} uploads first; {material_id="m1", file_url="/a.png"}
            // goes straight to generate; a map with neither key also goes straight to generate.
            val materialId = generateParams["material_id"]?.toString()
            val fileUrl = generateParams["file_url"]?.toString()

            if (materialId.isNullOrEmpty() && !fileUrl.isNullOrEmpty()) {
                AILogger.info(TAG, taskId, "📤 No material_id, trigger upload first")
                processUpload(emitter, completion)
            } else {
                // 润色条件只做判断，不进入润色，直接生成
                val needDeepThink = generateParams["need_deep_think"] == "1"
                val autoPolish = generateParams["polish"] == "autoPolish" || generateParams["autoPrompt"] == "1"
                AILogger.info(TAG, taskId, "⚡ Skip polish, go generate")
                processGenerate(emitter, completion)
            }

            // Suspends the task block until a step completes the deferred; if a step calls
            // completeExceptionally, await rethrows that exception inside the task block.
            completion.await()
        }

        return AIStudioTaskManager.getTaskStateFlow(taskId)
    }

    /**
     * 上传流程
     */
    private suspend fun processUpload(
        emitter: TaskEmitter,
        completion: CompletableDeferred<Unit>
    ) {
        // Each exit from this method completes completion exactly once, either here or through the
        // coroutine that processGenerate launches, so the awaiting task block always resumes.
        AILogger.info(TAG, taskId, "📤 Starting upload flow")

        val imageFile = generateParams["file_url"]?.toString()
        // This check is stricter than the one in start, which uses isNullOrEmpty: a file_url of "
        // " passes start's test and enters upload, but fails here and ends with an error.
        if (imageFile.isNullOrBlank()) {
            AILogger.error(TAG, taskId, "❌ Upload failed: image file is null or blank")
            emitter.error(
                SseError(
                    errStr = "不符合平台规范，请修改后重试"
                )
            )
            completion.complete(Unit)
            return
        }

        // A null uploader ends the task with the same generic error as a blank path; no upload
        // step state is emitted before it.
        val uploader = UploaderProvider.getUploader()
        if (uploader == null) {
            AILogger.error(TAG, taskId, "❌ Failed to get OSS uploader")
            emitter.error(
                SseError(
                    errStr = "不符合平台规范，请修改后重试"
                )
            )
            completion.complete(Unit)
            return
        }
        try {
            // 更新状态
            emitter.update(StepPayload(taskId, taskType, spaceItem), StepState(TaskStepType.Upload, TaskStepStatus.Start))
            // 发起上传
            val imagePath = generateParams["file_url"].toString()
            // Only the exact string "cloud_alvania" marks the file as coming from the cloud disk.
            val fromCloudDisk = generateParams["file_from"] == "cloud_alvania"
            // The request carries no bid, an empty materialId and no cloud status; type "ai_image"
            // and prefix "image_refer" are fixed for every task, including video tasks.
            val uploadResult = uploader.upload(
                bid = null,
                type = "ai_image",
                prefix = "image_refer",
                localPath = imagePath,
                fromCloudDisk = fromCloudDisk,
                materialId = "",
                cloudStatusData = null
            )
            AILogger.info(TAG, taskId, "✅ Upload result code: ${uploadResult?.code}")
            AILogger.info(TAG, taskId, "✅ Upload result message: ${uploadResult?.message}")

            // The upload counts as successful when the result is non-null and either its code is
            // "0" or it has a non-empty materialId. Example: code "500" with materialId "m9"
            // passes; code "0" with no materialId also passes; code "500" with no materialId
            // fails.
            if (uploadResult == null || !(uploadResult.code == "0" || !uploadResult.materialId.isNullOrEmpty())) {
                AILogger.error(
                    TAG,
                    taskId,
                    "🟥 Upload failed with code ${uploadResult?.code}: ${uploadResult?.message}"
                )
                emitter.error(
                    SseError(
                        errStr = "不符合平台规范，请修改后重试",
                        code = uploadResult?.code
                    )
                )
                completion.complete(Unit)
                return
            }

            // A null result from applyImageResult throws here, so control goes to the catch below,
            // which marks the item failed and completes exceptionally instead of generating.
            val updateSpaceItem = AiStudioTaskBuilder.applyImageResult(uploadResult, spaceItem)
                ?: throw IllegalArgumentException("Failed to update SpaceItem with upload result")
            spaceItem = updateSpaceItem
            emitter.update(StepPayload(taskId, taskType, updateSpaceItem), StepState(TaskStepType.Upload, TaskStepStatus.Success))
            AILogger.info(TAG, taskId, "✅ Upload succeeded")
            AILogger.info(
                TAG,
                taskId,
                """
                Upload Result Details:
                material_id = ${uploadResult.materialId}
                material_url = ${uploadResult.materialUrl}
                material_cdn_url = ${uploadResult.materialCdnUrl}
                file_name = ${uploadResult.fileName}
                file_type = ${uploadResult.fileType}
            """.trimIndent()
            )

            // 上传成功，继续下一步
            processGenerate(emitter, completion)
        } catch (e: Exception) {
            // Status 3 is the failure value; processGenerate uses the same value when generation
            // fails.
            spaceItem?.content?.status = 3
            AILogger.error(TAG, taskId, "🟥 Upload error: ${e.message}", e)
            emitter.error(SseError(errStr = "不符合平台规范，请修改后重试"))
            completion.completeExceptionally(e)
        }
    }

    /**
     * Drives an SSE polish call and then continues the chain from its listener callbacks. Terminal
     * outcomes (a 502 or 503 error, or event status 3) emit an error and complete the deferred.
     * Every other outcome goes on to processGenerate, with the polished item only when the status
     * is 1.
     */
    private fun processPolish(
        emitter: TaskEmitter,
        completion: CompletableDeferred<Unit>
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            AILogger.info(TAG, taskId, "🧽 Start polish flow")
            val needDeepThink = generateParams["need_deep_think"] == "1"
            val autoPolish = generateParams["polish"] == "autoPolish"
            // Image tasks use the "txt_polish" scene and video tasks use "txt_polish_video".
            val autoPolishScene = if (taskType == TaskType2.Image) "txt_polish" else "txt_polish_video"

            if (autoPolishScene.isNotEmpty()) {
                val style = generateParams["features"]?.toString()
                // A missing q is sent as an empty query; a missing features value is passed on as
                // a null style.
                val query = generateParams["q"]?.toString() ?: ""
                AILogger.info(
                    TAG, taskId,
                    "🧽 Start polish with scene: $autoPolishScene, query: $query, style: $style"
                )
                // 使用封装的 AIStudioSseClient 进行润色
                sseClient.polish(
                    scene = autoPolishScene,
                    query = query,
                    style = style,
                    listener = object : AIStudioSseClient.SseListener {
                        override fun onEnd() {
                            AILogger.info(TAG, taskId, "🔚 Polish end")
                        }

                        override fun onConnected(reqUrl: String) {
                            AILogger.info(TAG, taskId, "🔗 Connected to SSE: $reqUrl")
                            // The Polish Start state is emitted only once the SSE connection
                            // opens, not when polish is requested.
                            emitter.update(
                                StepPayload(taskId, taskType, spaceItem),
                                StepState(TaskStepType.Polish, TaskStepStatus.Start)
                            )
                        }

                        override fun onError(error: SseError) {
                            AILogger.error(TAG, taskId, "🟥 Polish error: $error")
                            // An Error update is always emitted first with getErrorTips(false);
                            // the error code then decides whether the task ends or goes on to
                            // generate.
                            emitter.update(
                                StepPayload(
                                    taskId,
                                    taskType,
                                    ASPicResultCmsData.getErrorTips(false)
                                ),
                                StepState(TaskStepType.Polish, TaskStepStatus.Error)
                            )
                            // 503 and 502 end the task after a second Error update built with
                            // getErrorTips(true). Any other code, or a null code, emits an Error
                            // update with a null payload and still runs generation with the
                            // unpolished spaceItem.
                            if (error.code == "503" || error.code == "502") {
                                emitter.update(
                                    StepPayload(
                                        taskId,
                                        taskType,
                                        ASPicResultCmsData.getErrorTips(true)
                                    ),
                                    StepState(TaskStepType.Polish, TaskStepStatus.Error)
                                )
                                emitter.error(
                                    SseError(
                                        errStr = "不符合平台规范，请修改后重试"
                                    )
                                )
                                completion.complete(Unit)
                            } else {
                                emitter.update(
                                    StepPayload(taskId, taskType, null),
                                    StepState(TaskStepType.Polish, TaskStepStatus.Error)
                                )
                                processGenerate(emitter, completion)
                            }
                        }

                        override fun onEvent(response: MellaZoDeepThinkResponse) {
                            // Event status 0 is progress, 1 is success, 3 is a safety failure that
                            // ends the task, and any other value, including a missing data object,
                            // falls back to generating without polish.
                            when (response.data?.status) {
                                0 -> {
                                    AILogger.info(TAG, taskId, "🌀 Polish in progress: $taskId")
                                    emitter.update(
                                        StepPayload(taskId, taskType, response),
                                        StepState(TaskStepType.Polish, TaskStepStatus.Update)
                                    )
                                }

                                1 -> {
                                    response.data?.deepThinkingId
                                    AILogger.info(TAG, taskId, "✨ Polish completed")
                                    // spaceItem is replaced before processGenerate runs, so
                                    // generation reads the query and params from the polished
                                    // item.
                                    val polishSpaceItem = AiStudioTaskBuilder.applyDeepThinkResponse(response, spaceItem)
                                    spaceItem = polishSpaceItem
                                    emitter.update(
                                        StepPayload(taskId, taskType, polishSpaceItem),
                                        StepState(TaskStepType.Polish, TaskStepStatus.Success)
                                    )
                                    processGenerate(emitter, completion)
                                }

                                3 -> {
                                    AILogger.error(TAG, taskId, "🧱 Polish STATUS_SAFE_FAIL failed: ${response.msg}")
                                    emitter.update(
                                        StepPayload(
                                            taskId,
                                            taskType,
                                            ASPicResultCmsData.getErrorTips(true, response.code.toString(), response.msg.toString())
                                        ),
                                        StepState(TaskStepType.Polish, TaskStepStatus.Error)
                                    )
                                    emitter.error(
                                        SseError(
                                            errStr = "不符合平台规范，请修改后重试"
                                        )
                                    )
                                    completion.complete(Unit)
                                }

                                else -> {
                                    AILogger.error(TAG, taskId, "R1 Failed")
                                    emitter.update(
                                        StepPayload(taskId, taskType, null),
                                        StepState(TaskStepType.Polish, TaskStepStatus.Error)
                                    )
                                    processGenerate(emitter, completion)
                                }
                            }
                        }
                    }
                )
            } else {
                AILogger.info(TAG, taskId, "🚫 No valid polish scene, skipping")
                processGenerate(emitter, completion)
            }
        }
    }

    /**
     * 生成流程 - RPC
     */
    private fun processGenerate(
        emitter: TaskEmitter,
        completion: CompletableDeferred<Unit>
    ) {
        // Runs in its own scope, so the caller returns immediately; the try covers the whole body,
        // so any thrown exception reaches the catch, which completes the deferred.
        CoroutineScope(Dispatchers.Default + CoroutineName("Generate")).launch {
            try {
                spaceItem?.content?.status = 2

                AILogger.info(TAG, taskId, "🧬 Start generate with params: $generateParams")
                // 更新状态为生成中
                emitter.update(
                    StepPayload(taskId, taskType, spaceItem),
                    StepState(TaskStepType.Generate, TaskStepStatus.Start)
                )
                if (taskType == TaskType2.Image) {
                    // Image tasks always request 4 images; the value is written into spaceItem's
                    // params before they are serialized below, so it is part of the request.
                    spaceItem?.content?.extra?.params?.imgNum = 4
                }

                val oriQuery = spaceItem?.content?.extra?.params?.oriQuery
                // Query precedence: the spaceItem's extra.query, then generateParams["q"], then an
                // empty string.
                val query = spaceItem?.content?.extra?.query ?: (generateParams["q"]?.toString() ?: "")
                val params = spaceItem?.content?.extra?.params
                var paramsJson: JsonObject? = null
                if (params != null) {
                    // When serialization fails or the result is not a JsonObject, paramsJson stays
                    // null: the model path then sends a map holding only root_model, and the
                    // default path sends null params.
                    try {
                        paramsJson =
                            JsonCodec.json.encodeToJsonElement(TextToImgParams.serializer(), params) as? JsonObject
                    } catch (e: Exception) {
                    }
                }
                var template: MutableMap<String, Any?>? =
                    paramsJson?.let { JsonUtils.toMap(it) }?.toMutableMap()

                val modeName = generateParams["root_model"]?.toString()
                val traceId = BidTraceHelperProvider.createBidTraceHelper()
                    .generateTraceId(BidTraceHelper.BusinessType.Quark)
                val bid = ASTraceIdGenerator.getId()
                // A non-empty root_model other than "quark_image" selects the model path, which
                // normalizes the template and adds root_model to it. Example:
                // root_model="midjourney" sends normalized params plus root_model="midjourney";
                // "quark_image" or a missing value sends the plain converted map.
                val response = if (!modeName.isNullOrEmpty() && modeName != "quark_image") {
                    template = normalize(modeName, template)
                    AIStudioDataAPI.requestGenerate(
                        query = query,
                        oriQuery = oriQuery.orEmpty(),
                        scene = MarkdownConfig.toSceneName(taskType),
                        actCode = generateParams["act_code"]?.toString(),
                        traceId = traceId,
                        bid = bid,
                        params = (template ?: mutableMapOf()).apply { put("root_model", modeName) },
                        isImage = taskType == TaskType2.Image,
                    )
                } else {
                    AIStudioDataAPI.requestGenerate(
                        query = query,
                        oriQuery = oriQuery.orEmpty(),
                        scene = MarkdownConfig.toSceneName(taskType),
                        actCode = generateParams["act_code"]?.toString(),
                        traceId = traceId,
                        bid = bid,
                        params = paramsJson?.let { JsonUtils.toMap(it) },
                        isImage = taskType == TaskType2.Image,
                    )
                }
                AILogger.info(TAG, taskId, "🎯 Generate request completed with code: ${response.code}")
                // The response is applied to spaceItem and traced before its code is checked, so
                // failed responses update the item and are recorded too.
                val updateSpaceItem =
                    AiStudioTaskBuilder.applyGenerateResponse(response, spaceItem)
                spaceItem = updateSpaceItem
                spaceItem?.let {
                    WelleVexTaskTracer.trackReqSpaceItem(it, WelleVexTaskTracer.Timing.Generate, response.code, response.msg)
                }

                // Code 0 is the only success value. With AsyncTaskConfig disabled, every task gets
                // Generate Success and video tasks also get a Looper Update; with it enabled,
                // video gets both while image gets only the Looper Update.
                if (response.code == 0) {
                    AILogger.info(TAG, taskId, "🎉 Generation success for task: $taskId, recordId:${updateSpaceItem?.content?.recordId}")
                    if (!AsyncTaskConfig.isEnabled()) {
                        emitter.success(
                            StepPayload(response.data?.recordId, taskType, updateSpaceItem),
                            StepState(TaskStepType.Generate, TaskStepStatus.Success)
                        )
                        if (taskType == TaskType2.Video) {
                            emitter.update(
                                StepPayload(response.data?.recordId, taskType, updateSpaceItem),
                                StepState(TaskStepType.Looper, TaskStepStatus.Update)
                            )
                        }
                    } else {
                        if (taskType == TaskType2.Video) {
                            emitter.success(
                                StepPayload(response.data?.recordId, taskType, updateSpaceItem),
                                StepState(TaskStepType.Generate, TaskStepStatus.Success)
                            )
                        }
                        emitter.update(
                            StepPayload(response.data?.recordId, taskType, updateSpaceItem),
                            StepState(TaskStepType.Looper, TaskStepStatus.Update)
                        )
                    }
                    completion.complete(Unit)
                    return@launch
                } else {
                    spaceItem?.content?.status = 3
                    AILogger.error(TAG, taskId, "🟥 Generate failed: ${response.msg}")
                    // With async enabled the server's msg is shown as is; otherwise the message
                    // comes from the CMS generate error tips for this code.
                    val actMessage = if (AsyncTaskConfig.isEnabled()) {
                        response.msg
                    } else {
                        ASPicResultCmsData.getGenerateErrorTips(
                            true, response.code.toString(), ""
                        )
                    }
                    emitter.error(SseError(
                        errStr = actMessage,
                        code = response.code.toString()
                    ))
                    completion.complete(Unit)
                    return@launch
                }
            } catch (e: Exception) {
                // Exceptions are traced with code -2 and the exception message, which keeps them
                // apart from server codes in the tracer.
                spaceItem?.content?.status = 3
                AILogger.error(TAG, taskId, "🟥 Generate error: ${e.message}", e)
                spaceItem?.let {
                    WelleVexTaskTracer.trackReqSpaceItem(it, WelleVexTaskTracer.Timing.Generate, -2, e.message)
                }
                emitter.error(SseError(
                    errStr = ASPicResultCmsData.getGenerateErrorTips(false, "", "")
                ))
                // Completing exceptionally makes completion.await() in start's task block rethrow
                // e.
                completion.completeExceptionally(e)
            }
        }
    }

    companion object {
        private const val TAG = "CompositeTaskEmitter"
        private const val PKG_CMS_KEY_GEN_VIDEO_SHOW_DURATION = "cms_zd_enable_duration_video_model"
        /**
         * Default list of models that keep the duration parameter when the CMS key has no value.
         */
        private const val PKG_DURATION_SHOW_DURATION_DEFAULT = "wan26,wan25"

        /**
         * Mutates paramMap in place and returns the same map; null input returns null. It copies
         * snake_case keys to camelCase names and leaves the originals in place, and it fills
         * midjourney defaults. It keeps duration only for models listed in CMS. Example: "wan25"
         * with the default list keeps duration, while "midjourney" or a null modeName loses it.
         */
        fun normalize(modeName: String?, paramMap: MutableMap<String, Any?>?): MutableMap<String, Any?>? {
            if (paramMap == null) {
                return null
            }
            // If "attachments" is absent or not a List, the attachment step is skipped.
            val attachments = paramMap["attachments"] as? List<MutableMap<String, Any?>>
            attachments?.forEach { attachment ->
                if (modeName == "midjourney") {
                    val styleType = attachment["style_type"]?.toString()
                    if (styleType.isNullOrEmpty()) {
                        // Midjourney attachments with no style_type default to "ai", and type is
                        // then set to that style.
                        attachment["style_type"] = "ai"
                    }
                    attachment["type"] = attachment["style_type"]
                }

                // When a source key is absent, the camelCase key is still added, with a null
                // value.
                attachment["materialId"] = attachment["material_id"]
                attachment["sourceId"] = attachment["source_id"]
                attachment["styleType"] = attachment["style_type"]
            }

            paramMap["templateId"] = paramMap["template_id"]
            paramMap["templateName"] = paramMap["template_name"]

            if (modeName == "midjourney") {
                val size = paramMap["size"]?.toString()
                // Midjourney replaces a missing, empty or "origin" size with "1:1".
                if (size.isNullOrEmpty() || size == "origin") {
                    paramMap["size"] = "1:1"
                }
            }
            // 只有 CMS 配置里的模型保留 duration
            val modelList = CMSServiceUtil.getParam(
                PKG_CMS_KEY_GEN_VIDEO_SHOW_DURATION,
                PKG_DURATION_SHOW_DURATION_DEFAULT
            )
                .split(",")
            if (!modelList.contains(modeName)) {
                paramMap.remove("duration")
            }
            return paramMap
        }
    }
}
