/*
 * Runs one AI image-generation step. It builds a SpaceItem request from the params, then takes one
 * of three paths: upload a referenced file first, polish the prompt over SSE first, or generate
 * directly. Each path ends by completing a shared CompletableDeferred. processImage waits on that
 * deferred for up to 30 seconds, then reads the status the paths wrote into spaceItem (1 success,
 * 3 failure, 2 while generation runs) and turns it into a success or failure NodeOutput. The
 * spaceItem field is the state all paths share, so processImage assigns it before starting any of
 * them.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import aistudio.serial.NodeInput
import aistudio.serial.NodeOutput
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.AIStudioSseClient
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import com.bririlin.kmp_ai_studio.task.AiStudioTaskBuilder
import com.bririlin.kmp_ai_studio.task.SseError
import com.bririlin.kmp_ai_studio.task.TaskIdFactory
import com.bririlin.kmp_ai_studio.task.TaskType2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import upload.UploadResultX
import upload.UploaderProvider

/**
 * Params form a string-keyed map of request options. Of these, validateParams requires only "q";
 * the other keys steer routing or are forwarded to the generate API.
 */
class GenerateImgNode(nodeId: String, nodeName: String) : BaseNodeImpl<Map<String, Any?>>(
    "generate",
    nodeId,
    nodeName,
    "使用AI技术生成新图像或对现有图像进行智能修改"
) {

    /**
     * One SSE client per node instance, used only by the polish path.
     */
    private val sseClient = AIStudioSseClient()
    /**
     * Null until processImage builds it. Later steps replace it with whatever the
     * AiStudioTaskBuilder apply calls return, and the final status check reads the latest value.
     */
    private var spaceItem: SpaceItem? = null

    /**
     * Only "q" is checked, after toString. A value of "  " fails; a non-string value such as 5
     * passes as "5".
     */
    override fun validateParams(params: Map<String, Any?>): Boolean {
        val q = params["q"]?.toString()
        return !q.isNullOrBlank()
    }

    override suspend fun processImage(inputImage: NodeInput, params: Map<String, Any?>): NodeOutput {
        log("开始AI图像生成")
        val startTime = Clock2.instance().now()

        // 打印传入的参数
        for ((key, value) in params) {
            log("参数: $key = $value")
        }

        // 创建SpaceItem
        val seed = RequestIdGenerator.index.next().toString()
        log("创建SpaceItem")
        // toMutableMap hands the builder its own copy, so the builder cannot change the caller's
        // params.
        spaceItem = AiStudioTaskBuilder.buildGenerateRequest(true, seed, params.toMutableMap())

        // 使用Deferred来异步等待生成完成
        val completion = CompletableDeferred<Unit>()

        // 创建超时处理
        val timeoutJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                withTimeout(30000) {
                    completion.await()
                }
                if (!completion.isCompleted) {
                    log("任务执行超时，强制完成")
                    completion.complete(Unit)
                }
            } catch (e: Exception) {
                log("超时处理异常: ${e.message}")
                if (!completion.isCompleted) {
                    completion.complete(Unit)
                }
            }
        }

        // Defaults describe a failure with no message; only a final status of 1 sets success.
        var outputPath = ""
        var success = false
        var error = ""

        try {
            // 检查是否有material信息
            val materialId = params["material_id"]?.toString()
            val fileUrl = params["file_url"]?.toString()

            // Upload runs only when there is a file_url but no material_id. With material_id "m1"
            // and any file_url, the upload is skipped, and so is polish, because fileUrl is
            // non-empty: that request generates directly.
            if (materialId.isNullOrEmpty() && !fileUrl.isNullOrEmpty()) {
                // 有file_url但没有material_id，触发上传流程
                log("检测到文件URL，触发上传流程")
                // processUpload suspends, so the upload call itself runs inline here before the
                // wait below. Only its later generation step is launched in the background.
                processUpload(completion, params)
            } else {
                // 检查是否需要进行在线润色
                val needDeepThink = params["need_deep_think"] == "1"
                // These compare against the strings "1" and "autoPolish"; an Int 1 in the map
                // would not match. Auto-polish is also switched on by autoPrompt "1".
                val isAutoPolish = params["polish"] == "autoPolish" || params["autoPrompt"] == "1"
                val query = params["q"]?.toString()

                // Polish applies only to text-only requests: a non-empty query and neither a
                // material nor a file.
                if ((needDeepThink || isAutoPolish) && !query.isNullOrEmpty() && materialId.isNullOrEmpty() && fileUrl.isNullOrEmpty()) {
                    // 通用润色逻辑
                    log("触发润色流程")
                    processPolish(completion, params)
                } else {
                    // 直接生成
                    log("跳过润色，直接生成")
                    processGenerate(completion, params)
                }
            }

            // 等待生成完成
            try {
                // This 30-second limit starts after any inline upload has returned, so total time
                // can exceed 30 seconds.
                withTimeout(30000) {
                    completion.await()
                }
                // 如果任务正常完成，立即取消超时任务
                timeoutJob.cancel()
            } catch (e: Exception) {
                // Cancellation of the caller is rethrown, while a timeout is recorded as an
                // ordinary error and the result check still runs.
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                log("等待任务完成异常: ${e.message}")
                error = "等待任务完成异常: ${e.message}"
            }

            // 检查生成结果
            if (spaceItem?.content?.status == 1) {
                // 生成成功
                outputPath = spaceItem?.content?.extra?.resultImages?.getOrNull(0)?.toString() ?: ""
                // The output path is the first entry of resultImages, or empty if there is none.
                success = true
                log("成功获取生成的图像: $outputPath")
            } else if (spaceItem?.content?.status == 3) {
                // 生成失败
                error = "生成失败 "
                // Any status other than 1 or 3, such as 2 when generation is still running at the
                // timeout, leaves error as set by the wait, or empty for the default message
                // below.
                log("生成失败 ")
            }

        } catch (e: Exception) {
            // Rethrown so the coroutine cancels cooperatively instead of reporting a failure.
            if (e is CancellationException) throw e
            log("处理异常: ${e.message}")
            error = "处理异常: ${e.message}"
        } finally {
            // 确保超时任务被取消
            timeoutJob.cancel()
            // 确保等待的任务已完成
            if (!completion.isCompleted) {
                // Completing here turns later complete calls from still-running background
                // coroutines into no-ops.
                completion.complete(Unit)
            }
        }

        // Difference of two Clock2 readings. It covers routing, any inline upload and the wait.
        val processingTime = Clock2.instance().now() - startTime

        // 生成默认输出路径
        if (outputPath.isEmpty() && success) {
            // Placeholder used when status was 1 but no result image URL came back.
            outputPath = "generated_image_${RequestIdGenerator.index.next()}"
            log("未获取到生成图像路径，使用默认路径: $outputPath")
        }

        log("AI生成完成: $outputPath, 处理时间: $processingTime ms, 成功状态: $success")

        return if (success) {
            NodeOutput.SuccessOutput(
                path = outputPath,
                metadata = mapOf(
                    "processing_time" to processingTime.toString(),
                    "success" to "true"
                )
            )
        } else {
            // 如果没有获取到错误信息，使用默认错误信息
            val finalError = if (error.isEmpty()) "生成失败，未获取到有效结果" else error
            // Falls back to a generic message when no step recorded one.
            NodeOutput.FailureOutput(
                error = finalError,
                metadata = mapOf(
                    "processing_time" to processingTime.toString(),
                    "success" to "false"
                )
            )
        }
    }

    /**
     * Every failure branch sets status 3 and completes the deferred, so processImage reports a
     * failure at once instead of waiting out its 30 seconds.
     */
    private suspend fun processUpload(completion: CompletableDeferred<Unit>, params: Map<String, Any?>) {
        try {
            log("开始上传流程")

            // 检查source图像文件
            val fileUrl = params["file_url"]?.toString()
            // Rechecks file_url even though the caller routed here on a non-empty value.
            if (fileUrl.isNullOrBlank()) {
                log("上传失败: 图像文件为空")
                spaceItem?.content?.status = 3
                completion.complete(Unit)
                return
            }

            // 获取OSS上传器
            val ossUploader = UploaderProvider.getUploader()
            // A missing uploader is a failure; generation does not start.
            if (ossUploader == null) {
                log("获取OSS上传器失败")
                spaceItem?.content?.status = 3
                completion.complete(Unit)
                return
            }
            // 设置超时
            val timeoutJob = CoroutineScope(Dispatchers.Default).launch {
                try {
                    delay(30000) // 30秒超时
                    if (!completion.isCompleted) {
                        log("上传超时，跳过上传直接生成")
                        spaceItem?.content?.status = 3
                        completion.complete(Unit)
                    }
                } catch (e: Exception) {
                    log("上传超时处理异常: ${e.message}")
                    if (!completion.isCompleted) {
                        spaceItem?.content?.status = 3
                        completion.complete(Unit)
                    }
                }
            }
            try {
                // The flag is true only when file_from equals "cloud_alvania".
                val uploadResult: UploadResultX? = ossUploader.upload(null,"ai_image", "image_refer",
                    params["file_url"].toString(), params["file_from"] == "cloud_alvania", "", null)
                // If the watchdog already completed the deferred, the late result is dropped and
                // no generation starts.
                if (completion.isCompleted) return
                timeoutJob.cancel()

                log("上传结果代码: ${uploadResult?.code}")
                log("上传结果消息: ${uploadResult?.message}")

                // 检查上传是否成功
                if (uploadResult != null && (uploadResult.code == "0" || !uploadResult.materialId.isNullOrEmpty())) {
                    // 更新SpaceItem中的材料信息
                    spaceItem = AiStudioTaskBuilder.applyImageResult(uploadResult, spaceItem)
                        ?: throw IllegalArgumentException("更新SpaceItem失败")

                    // Success means code "0" or a non-empty materialId. If applyImageResult
                    // returns null, the throw lands in the catch below as an upload error.
                    log("上传成功")

                    log("""
                    上传结果详情:
                    material_id = ${uploadResult.materialId}
                    material_url = ${uploadResult.materialUrl}
                    material_cdn_url = ${uploadResult.materialCdnUrl}
                    file_name = ${uploadResult.fileName}
                    file_type = ${uploadResult.fileType}
                """.trimIndent())

                    // This call only launches generation; the deferred is completed inside it.
                    processGenerate(completion, params)
                } else {
                    log("上传失败，代码 ${uploadResult?.code}: ${uploadResult?.message}")
                    spaceItem?.content?.status = 3
                    completion.complete(Unit)
                }
            } catch (e: Exception) {
                // The watchdog is cancelled so it cannot complete the deferred a second time with
                // its own message.
                timeoutJob.cancel()
                spaceItem?.content?.status = 3
                log("上传错误: ${e.message}")
                if (!completion.isCompleted) {
                    completion.complete(Unit)
                }
            }
        } catch (e: Exception) {
            // Catches anything thrown outside the inner try, such as from getUploader.
            log("上传处理外部异常: ${e.message}")
            spaceItem?.content?.status = 3
            if (!completion.isCompleted) {
                completion.complete(Unit)
            }
        }
    }

    /**
     * Returns at once after launching a detached coroutine, so processImage moves straight to its
     * wait. Every processGenerate call here is guarded by generateStarted.complete, so the
     * timeout, an event, an error or the catch together start generation at most once.
     */
    private fun processPolish(completion: CompletableDeferred<Unit>, params: Map<String, Any?>) {
        CoroutineScope(Dispatchers.Default + CoroutineName("Polish")).launch {
            val generateStarted = CompletableDeferred<Unit>()
            try {
                log("开始润色流程")

                // 获取参数
                val needDeepThink = params["need_deep_think"] == "1"
                // Unlike processImage, only the polish key counts here; autoPrompt is not
                // consulted.
                val isAutoPolish = params["polish"] == "autoPolish"
                val styleName = params["features"]?.toString()
                val query = params["q"]?.toString()

                log("开始润色，场景: txt_polish, 查询: ${query}, 风格: ${styleName}")

                val scene = "txt_polish"

                // 设置超时
                val timeoutJob = CoroutineScope(Dispatchers.Default).launch {
                    try {
                        delay(20000) // 20秒超时
                        if (!completion.isCompleted) {
                            log("润色超时，跳过润色直接生成")
                            if (generateStarted.complete(Unit)) processGenerate(completion, params)
                        }
                    } catch (e: Exception) {
                        // timeoutJob.cancel() makes delay throw CancellationException. Rethrowing
                        // keeps that cancel from being treated as an error that would start
                        // generation.
                        if (e is CancellationException) throw e
                        log("润色超时处理异常: ${e.message}")
                        if (!completion.isCompleted) {
                            if (generateStarted.complete(Unit)) processGenerate(completion, params)
                        }
                    }
                }
                sseClient.startPolish(scene,query,styleName, object : AIStudioSseClient.SseListener {
                    override fun onConnected(reqUrl: String) {
                        log("已连接到SSE: $reqUrl")
                    }

                    override fun onEvent(response: MellaZoDeepThinkResponse) {
                        // Any event cancels the watchdog, even status 0, so once streaming begins
                        // this path has no time limit of its own.
                        timeoutJob.cancel() // 取消超时

                        // Status 1 merges the polished result into spaceItem before generating.
                        // Status 3 fails the task. Any other status generates with spaceItem
                        // unchanged.
                        when (response.data?.status) {
                            0 -> {
                                log("润色进行中: ${taskId()}")
                            }
                            1 -> {
                                val newQuery = response.data?.deepThinkingId
                                log("润色完成")
                                spaceItem = AiStudioTaskBuilder.applyDeepThinkResponse(response, spaceItem)
                                if (generateStarted.complete(Unit)) processGenerate(completion, params)
                            }
                            3 -> {
                                log("润色安全检查失败: ${response.msg}")
                                spaceItem?.content?.status = 3
                                completion.complete(Unit)
                            }
                            else -> {
                                log("润色失败")
                                if (generateStarted.complete(Unit)) processGenerate(completion, params)
                            }
                        }
                    }

                    override fun onError(error: SseError) {
                        timeoutJob.cancel() // 取消超时
                        log("润色错误: $error")

                        // 502 and 503 fail the task outright; any other SSE error falls back to
                        // direct generation.
                        if (error.code == "503" || error.code == "502") {
                            spaceItem?.content?.status = 3
                            completion.complete(Unit)
                        } else {
                            if (generateStarted.complete(Unit)) processGenerate(completion, params)
                        }
                    }

                    override fun onDisconnected() {
                        log("润色连接断开")
                    }
                })

            } catch (e: Exception) {
                // Covers a throw from startPolish or from setup: generation starts unless the task
                // is already finished.
                log("润色处理异常: ${e.message}")
                if (!completion.isCompleted) {
                    if (generateStarted.complete(Unit)) processGenerate(completion, params)
                }
            }
        }
    }

    /**
     * Launched detached. It marks status 2, builds the API extras from spaceItem's params and then
     * from the raw params, calls generateImage, and merges the response into spaceItem.
     */
    private fun processGenerate(completion: CompletableDeferred<Unit>, params: Map<String, Any?>) {
        // 使用CoroutineScope来管理协程
        CoroutineScope(Dispatchers.Default + CoroutineName("Generate")).launch {
            try {
                spaceItem?.content?.status = 2
                log("开始生成，参数: $params")

                // Forcing num to 4 before the copy below means extraMap["num"] is 4 whenever
                // params exists.
                spaceItem?.content?.extra?.params?.num = 4

                // Prefers spaceItem's query, which polish may have rewritten. Otherwise it uses
                // params["q"].toString(), which gives "null" if the key is absent.
                val prompt = spaceItem?.content?.extra?.query ?: params["q"].toString()
                val extraMap = mutableMapOf<String, Any?>()
                spaceItem?.content?.extra?.params?.let { apiParams ->
                    apiParams.templateName?.let { extraMap["template_name"] = it }
                    apiParams.templateId?.let { extraMap["template_id"] = it }
                    apiParams.functions?.let { extraMap["functions"] = it }
                    apiParams.extra?.let { extraMap["extra"] = it }
                    apiParams.context?.let { extraMap["context"] = it }
                    apiParams.features?.let { extraMap["features"] = it }
                    apiParams.size?.let { extraMap["size"] = it }
                    apiParams.featureNames?.let { extraMap["feature_names"] = it }
                    apiParams.attachments?.let { extraMap["attachments"] = it }
                    apiParams.needBgm?.let { extraMap["need_bgm"] = it }
                    apiParams.userEnablePolish?.let { extraMap["user_enable_polish"] = it }
                    apiParams.deepThinkingId?.let { extraMap["deep_thinking_id"] = it }
                    apiParams.num?.let { extraMap["num"] = it }
                    apiParams.oriQuery?.let { extraMap["ori_query"] = it }
                }

                // 添加其他参数
                params["clarity"]?.let { extraMap["clarity"] = it }
                params["polish"]?.let { extraMap["polish"] = it }
                // The values "autoPolish" and "1" map to "1"; any other value is sent as "0".
                params["autoPrompt"]?.let { extraMap["autoPrompt"] = if (it == "autoPolish" || it == "1") "1" else "0" }
                params["need_deep_think"]?.let { extraMap["need_deep_think"] = it }
                params["file_url"]?.let { extraMap["file_url"] = it }
                params["file_from"]?.let { extraMap["file_from"] = it }

                val taskId = taskId()
                val query = spaceItem?.content?.extra?.params?.oriQuery
                // A new trace id is made for each generate call.
                val traceId = TaskIdFactory.generate(TaskType2.IMAGE)

                // 调用API生成图像
                val response = AIStudioDataAPI.instance.generateImage(
                    taskId = taskId,
                    prompt = prompt,
                    query = query,
                    traceId = traceId,
                    scene = null,
                    ytQuery = null,
                    func = null,
                    extra = extraMap,
                    needPeek = true
                )

                log("生成请求完成，代码: ${response.code}")

                // 更新SpaceItem中的生成信息
                spaceItem = AiStudioTaskBuilder.applyGenerateResponse(response, spaceItem)

                // On code 0 the status is left as applyGenerateResponse set it. processImage
                // reports success only if that status is 1.
                if (response.code == 0) {
                    log("生成成功，任务ID: ${taskId()}")
                    completion.complete(Unit)
                } else {
                    spaceItem?.content?.status = 3
                    val error = "生成失败: ${response.msg}"
                    log(error)
                    completion.complete(Unit)
                }
            } catch (e: Exception) {
                // Any exception, including a failing API call, ends the task as status 3.
                spaceItem?.content?.status = 3
                log("生成错误: ${e.message}")
                if (!completion.isCompleted) {
                    completion.complete(Unit)
                }
            }
        }
    }
}
