/*
 * Runs an avatar capture session on a coroutine scope that executes one task at a time. Each
 * handle method launches a job function and passes it this controller, so that function can reach
 * the controller's shared state. Three MutableStateFlow fields hold the camera state, the overlay
 * and the button, and each emit…UIFlow method sets all three together for one screen. Camera
 * operations are suspend wrappers that switch to Dispatchers.Main before delegating. Lazily
 * created tracers and span names support reporting, and reportDetectResult writes detection
 * results into the session tracer.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import app.cameo.CameoConfigProvider
import com.bririlin.kmp.base.cms.CMSService
import app.status.ErrorInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import app.log.DelegatingLogger

class CameoAvatarCaptureController {

    /**
     * Each field holds the result of the provider getter on its line. It is read once, when the
     * controller is constructed.
     */
    private val title: String = CameoConfigProvider.getRetakeText()
    private val hint: String = CameoConfigProvider.getFaceGuideText()
    private val cachePath: String = CameoConfigProvider.getInstruction()
    private val outputPath: String = CameoConfigProvider.getFinishedText()
    private val modelName: String = CameoConfigProvider.getReviewMessage()

    /**
     * Property initializers run top to bottom, so hint must be declared above this line for the
     * initial Hint state to receive its value.
     */
    private val stateFlow =
        MutableStateFlow<CameraState>(
            CameraState.Hint(hint)
        )
    private val progressFlow =
        MutableStateFlow<CaptureOverlayState>(
            CaptureOverlayState.Empty
        )
    private val buttonFlow =
        MutableStateFlow<CaptureUiState>(
            CaptureUiState.Start("开始")
        )
    private val recorder = CameoProcessStateHolder()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. The dispatcher runs the
     * handlers one at a time, but they can interleave at suspension points.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default.limitedParallelism(1)
    )
    /**
     * Only handle assigns currentJob. The other handlers launch without keeping a reference, so
     * cancelling currentJob stops at most the latest handle job.
     */
    private var currentJob: Job? = null
    private var pendingJob: Job? = null
    private val logTag = "CameoAvatarCaptureController"

    private fun handle(state: CameoACProcessState) {
        val logMask = "handle state:$state"
        DelegatingLogger.debug(logTag, logMask)
        
        // Each call overwrites currentJob, and the job it held before keeps running with no
        // reference left to it.
        currentJob = scope.launch {
            return@launch handleStateJob(state, this@CameoAvatarCaptureController)
        }
    }
    private fun handleCapturePhase(phase: CameoACProcessState.CapturePhase) {
        scope.launch {
            return@launch handleCapturePhaseJob(this@CameoAvatarCaptureController)
        }
    }

    private fun handleFailure(phase: CameoACProcessState.Failure) {
        scope.launch {
            return@launch handleFailureJob(this@CameoAvatarCaptureController, phase)
        }
    }

    private fun handleFileHandling(phase: CameoACProcessState.FileHandling) {
        scope.launch {
            return@launch handleFileHandlingJob(phase, this@CameoAvatarCaptureController)
        }
    }

    private fun handleGeneratePhase() {
        scope.launch {
            return@launch handleGeneratePhaseJob(this@CameoAvatarCaptureController)
        }
    }

    private fun handleReadyState() {
        scope.launch {
            return@launch handleReadyStateJob(this@CameoAvatarCaptureController)
        }
    }

    private fun handleSuccess(phase: CameoACProcessState.Success) {
        scope.launch {
            return@launch handleSuccessJob(this@CameoAvatarCaptureController)
        }
    }

    private var finished_ = true

    /**
     * The caller suspends until the job returns on the main thread. If the caller runs on the
     * scope's dispatcher, it then resumes there.
     */
    private suspend fun openCamera() {
        withContext(Dispatchers.Main) {
            return@withContext openCameraJob(this@CameoAvatarCaptureController)
        }
    }

    /**
     * This function has an expression body, so its return type is whatever startCameraRecordJob
     * returns, while openCamera and stopCameraRecord return Unit.
     */
    private suspend fun startCameraRecord() = withContext(Dispatchers.Main) {
        return@withContext startCameraRecordJob(this@CameoAvatarCaptureController)
    }

    private suspend fun stopCameraRecord() {
        withContext(Dispatchers.Main) {
            return@withContext stopCameraRecordJob(this@CameoAvatarCaptureController)
        }
    }

    private suspend fun _flipCamera() = withContext(Dispatchers.Main) {
        return@withContext flipCameraJob(this@CameoAvatarCaptureController)
    }

    private suspend fun closeCamera() {
        withContext(Dispatchers.Main) {
            return@withContext closeCameraJob(this@CameoAvatarCaptureController)
        }
    }

    /**
     * These are the same values the flows start with. StateFlow does not pass on a value equal to
     * its current one, so collectors that are already in the initial state see no new emission.
     */
    private suspend fun emitInitUIFlow() {
        stateFlow.emit(CameraState.Hint(hint))
        progressFlow.emit(CaptureOverlayState.Empty)
        buttonFlow.emit(CaptureUiState.Start("开始"))
    }

    /**
     * For errors (1,"a") and (2,"b"), model_detect_result becomes "code:1,msg:a;code:2,msg:b".
     * Both a null list and an empty list give an empty string. The span is started, filled and
     * flushed within this one call.
     */
    private fun reportDetectResult(isOk: Boolean, result: List<ErrorInfo>?) {
        sessionTrace.startSpan(detectSpan)
        sessionTrace.putAttributes(buildReportParams())
        sessionTrace.putAttribute("audio_detect_result", isOk.toString())
        sessionTrace.putAttribute(
            "model_detect_result",
            if (result != null) result.joinToString(";") { "code:${it.errorCode},msg:${it.errorMessage}" } else ""
        )
        sessionTrace.flushTrace()
    }

    // Intentionally does nothing with the given tracer.
    private fun onTrace(trace: CaptureTracer) {
    }

    /**
     * Transcode screen: the camera state is set to Idle, a blurred text overlay is shown, and the
     * button is removed.
     */
    private suspend fun emitTransCodeUIFlow() {
        stateFlow.emit(CameraState.Idle)
        progressFlow.emit(
            CaptureOverlayState.TextWithBlur(
                "正在优化画面",
                "让你的分身更清晰",
                true,
                6.0,
                0.0,
                1.0
            )
        )
        buttonFlow.emit(CaptureUiState.Empty)
    }

    private fun shouldUseSoftwareEncoder(): Boolean {
        // Only the force flag turns the software encoder on here.
        return forceSoftwareEncoder
    }

    /**
     * This is the same layout as the transcode screen, with only the overlay text changed.
     */
    private suspend fun emitUploadUIFlow() {
        stateFlow.emit(CameraState.Idle)
        progressFlow.emit(
            CaptureOverlayState.TextWithBlur(
                "正在上传",
                "这一步大概 1min，请不要退出程序",
                true,
                6.0,
                0.0,
                1.0
            )
        )
        buttonFlow.emit(CaptureUiState.Empty)
    }

    /**
     * Both CMS flags are read once, at construction, with false and true passed as the fallback
     * values.
     */
    private val forceSoftwareEncoder =
        CMSService.getParamBoolean("cms_cameo_ac_software_encoder_force_use", false)
    private val softwareEncoderEnabled =
        CMSService.getParamBoolean("cms_cameo_ac_software_encoder_enabled", true)
    /**
     * Each tracer is created on its first access and reused after that. Kotlin's default lazy
     * synchronizes that first access.
     */
    private val captureTrace by lazy {
        CaptureTracer()
    }
    private val openResTrace by lazy {
        CaptureTracer()
    }
    private val detectTrace by lazy {
        CaptureTracer()
    }
    private val generateTrace by lazy {
        CaptureTracer()
    }
    private val uploadTrace by lazy {
        CaptureTracer()
    }
    private val encodeTrace by lazy {
        CaptureTracer()
    }
    private val sessionTrace by lazy {
        CaptureTracer()
    }
    private val finalTrace by lazy {
        CaptureTracer()
    }

    private val cameraSpan = "camera_span"
    private val uploadSpan = "upload_span"
    private val detectSpan = "detect_span"
    private val generateSpan = "generate_span"
    private val cameraOpenResSpan = "camera_open_res_span"

    /**
     * A new map is built on each call, and retake_count is always "0" here.
     */
    private fun buildReportParams(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["retake_count"] = 0.toString()
        return params
    }
}
