/*
 * Turns a serialized chat request for local image generation into a render task and reports its
 * progress as image card responses through a send callback. Construction decodes the request, its
 * nested data JSON and the render config, and each of these becomes null if decoding fails. start
 * launches a coroutine that creates an emitter, starts it and collects the task state flow for the
 * emitter's task id. Each state is mapped to a processing, failed or complete card, and the
 * terminal states call totalFinish and cancel that coroutine.
 */
package com.bririlin.kmp_ai_studio.agent.task

import agent.bean.ZDGenerateImageData
import ai.chat.card.ImageCardChatRequest
import ai.chat.card.ImageCardFactory
import app.log.DelegatingLogger
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.agent.RenderEmitterFactory
import com.bririlin.kmp_ai_studio.agent.RenderState2
import com.bririlin.kmp_ai_studio.agent.RenderTemplateConfig
import com.bririlin.kmp_ai_studio.agent.ZaoDianTemplateRenderEmitter
import com.bririlin.kmp_ai_studio.agent.audit.ZaoDianAgentAuditClient
import com.bririlin.kmp_ai_studio.agent.net.ZDChatResponse
import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager
import com.bririlin.kmp_ai_studio.task.TaskState2
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import codec.JsonCodec
import sender.SendCallback
import sender.SendStatus
import sender.SendTask

/**
 * When generator is null, start creates no emitter and ends by sending a failed card.
 */
internal class ASQALocalImageTask(
    bizId: String,
    extra: String?,
    chatRequest: String,
    val generator: RenderEmitterFactory?,
    val sendHandler: SendCallback,
    val totalFinish: () -> Unit,
): SendTask {
    /**
     * Written inside the launched coroutine and read by cancel, this flag decides whether
     * cancelling must also cancel the managed task.
     */
    private var started: Boolean = false
    /**
     * Set once start creates the emitter and cleared on cancel, after which taskId reads as empty.
     */
    private val emitterRef = atomic<ZaoDianTemplateRenderEmitter?>(null)
    val emitter: ZaoDianTemplateRenderEmitter? get() = emitterRef.value
    /**
     * A string that does not decode leaves this null, and handleTaskState then ignores every
     * state.
     */
    private val request = runCatching {
        JsonCodec.json().decodeFromString<ImageCardChatRequest>(chatRequest)
    }.getOrNull()
    private val generateData = runCatching {
        // When request is null the fallback string does not decode either, so generateData is null
        // too.
        JsonCodec.json().decodeFromString<ZDGenerateImageData>(request?.dataJson ?: "")
    }.getOrNull()
    /**
     * Null when any earlier decode failed or parsing throws, which makes start report failure
     * without launching anything.
     */
    private val config: RenderTemplateConfig? = runCatching {
        generateData?.req?.let { RenderTemplateConfig.parse(it).value() }
    }.getOrNull()
    /**
     * Built once and attached as metadata to every card; addMore is "1" only when config.enabled
     * is true, so a null config gives "0" and null template fields.
     */
    private val payload = JsonCodec.json().encodeToJsonElement(
        AddMorePageData(
            templateId = config?.node?.url,
            templateName = config?.node?.name,
            addMore = if (config?.enabled == true) "1" else "0"
        )
    )
    val taskId get() = emitter?.taskId ?: ""
    /**
     * Returns a fresh builder on each call; with no config the width and height are 0.
     */
    private fun resultBuilder(): ImageCardFactory.ImageCardBuilder {
       return ImageCardFactory.createBuilder()
            .setCardType("local_ai_generate_image_list")
            .setHeight(config?.height ?: 0)
            .setWidth(config?.width ?: 0)
            .setMetaData(payload)
    }

    override fun triggerImmediately(s: String?) {
    }

    override fun cancel(s: String?) {
        // started is set only after the emitter has started, so a cancel that arrives earlier only
        // stops the launched job.
        if (!started){
            jobRef.value?.cancel()
            jobRef.value = null
            return
        }
        // The managed task is cancelled before the emitter is cleared, because clearing it first
        // would leave taskId empty.
        AIStudioTaskManager.cancelTask(taskId)
        emitterRef.value = null
        jobRef.value?.cancel()
        jobRef.value = null
    }

    /**
     * Holds the coroutine launched by start; each terminal path cancels it and sets it back to
     * null.
     */
    private val jobRef = atomic<Job?>(null)
    suspend fun handleTaskState(state: TaskState2) {
        if (request == null) {
            return
        }
        // Running is not terminal, so it only sends a processing card and does not call
        // totalFinish.
        if (state is TaskState2.Running){
            DelegatingLogger.d("ASQALocalImageTask", "handleTaskState Starting: taskId = $taskId")
            val result = resultBuilder().setCardStatus("processing").build()
            val resp = JsonCodec.json().encodeToString(ZDChatResponse.serializer(), result)
            sendHandler.send(SendStatus.SendStatusSuccess, resp)
        }else if (state is TaskState2.Failed){
            DelegatingLogger.d("ASQALocalImageTask", "handleTaskState Error: taskId = $taskId, errorCode = ${state.error.code}")
            val result = resultBuilder().setCardStatus("failed").build()
            val resp = JsonCodec.json().encodeToString(ZDChatResponse.serializer(), result)
            sendHandler.send(SendStatus.SendStatusFailure, resp)
            totalFinish.invoke()
            // This runs inside the coroutine that collects the flow, so the cancel ends the
            // collection at its next suspension point.
            jobRef.value?.cancel()
            jobRef.value = null
        }else if (state is TaskState2.Cancelled){
            if (!started){
                return
            }
            DelegatingLogger.d("ASQALocalImageTask", "handleTaskState Cancell: taskId = $taskId")
            AIStudioTaskManager.cancelTask(taskId)
            emitterRef.value = null
            val result = resultBuilder().setCardStatus("failed").build()
            val resp = JsonCodec.json().encodeToString(ZDChatResponse.serializer(), result)
            sendHandler.send(SendStatus.SendStatusFailure, resp)
            totalFinish.invoke()
            jobRef.value?.cancel()
            jobRef.value = null
        }else if(state is TaskState2.Success){
            // A payload that is not a RenderState2 gives null here, so the display entry falls
            // back to an empty url.
            val stateInfo = state.payload?.inputData as? RenderState2
            DelegatingLogger.d("ASQALocalImageTask", "handleTaskState Success: taskId = $taskId , taskInfo = $stateInfo")
            // The audit checks cdnUrl when present, otherwise url.
            val res = ZaoDianAgentAuditClient.simpleAudit( stateInfo?.cdnUrl ?: stateInfo?.url ?: "")
            // A passing audit yields a complete card with one display entry; a failing one yields
            // a failed card with a fixed message.
            val result = resultBuilder().let { builder ->
                if (res){
                    builder.setCardStatus("complete")
                        .setDisplayList(listOf(
                            ImageCardFactory.DisplayInfo(stateInfo?.url ?: "", stateInfo?.cdnUrl, materialId = stateInfo?.materialId),
                        ))
                        .build()
                }else{
                    builder.setCardStatus("failed")
                        .setErrorMessage("当前内容无法生成，请修改后重试")
                        .build()
                }
            }
            val resp = JsonCodec.json().encodeToString(ZDChatResponse.serializer(), result)
            sendHandler.send(SendStatus.SendStatusFailure, resp)
            totalFinish.invoke()
            jobRef.value?.cancel()
            jobRef.value = null
        }
    }

    override fun start() {
        // With no config the failure card and totalFinish happen synchronously, started stays
        // false and jobRef stays null.
        if (config == null){
            val result = resultBuilder().setCardStatus("failed").build()
            val resp = JsonCodec.json().encodeToString(ZDChatResponse.serializer(), result)
            sendHandler.send(SendStatus.SendStatusFailure, resp)
            totalFinish.invoke()
            return
        }
        // Stored in jobRef so that cancel and the terminal states can stop it.
        jobRef.value = AppContextProvider.scope().launch {
            val new = generator?.create(config)
            emitterRef.value = new
            // Collecting the task state flow never returns; a null result means no emitter or no flow was available
            val submitted = emitter?.use {
                it.start()
                started = true
                // The task id comes from the emitter stored just above, so it must be read after
                // that assignment.
                val flow = AIStudioTaskManager.getTaskStateFlow( this@ASQALocalImageTask.taskId)
                flow?.collect { state ->
                    handleTaskState(state)
                }
            } ?: false
            // Reached only when no emitter existed or no flow was found for the task id; a failed
            // card is then sent and totalFinish is called.
            if (!submitted){
                val result = resultBuilder().setCardStatus("failed").build()
                val resp = JsonCodec.json().encodeToString(ZDChatResponse.serializer(), result)
                sendHandler.send(SendStatus.SendStatusFailure, resp)
                totalFinish.invoke()
            }
        }
    }
}
