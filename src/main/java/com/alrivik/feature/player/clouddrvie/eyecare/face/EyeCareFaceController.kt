/*
 * Drives the eye-care viewing-distance reminder. It turns on/off events from the page store into a
 * setting change, asking for camera permission and confirmation first. It runs a
 * camera-plus-face-detector session while the stored status is Enabled. Two coroutines in one
 * main-thread scope split the work: one handles toggle events and writes the setting through the
 * store, and the other watches the resulting status, closing and then reopening a CaptureSession
 * on each change. A session prepares the detector and camera on its own single thread and feeds
 * samples back to the store about every 200 ms; failures switch the setting off and publish a
 * status.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.content.Context
import android.os.SystemClock
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceSample
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.player.ui.eyecare.EyeCareDistanceConfirmDialog
import com.alrivik.feature.player.ui.toast.PlayerToastManager
import com.alrivik.feature.player.ui.toast.PlayerToastPosition
import com.alrivik.services.permission.PermissionsUtil
import app.display.ViewingDistanceStatus
import eyecare.SetReadingModeAction
import logging.LogLevel2
import app.player.reducers.EyeCareFaceReducer
import app.player.reducers.EyeCareFaceSampleReducer
import app.toast.BasicToastState
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class EyeCareFaceController(
    private val context: Context,
    private val pageController: SlideVideoPageView
) {
    private val store = pageController.pageStore
    /**
     * SupervisorJob keeps a failing child, such as the sample loop, from cancelling the event and
     * status collectors.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Shared eagerly with an initial false, so the status collector first sees false and then the
     * store's real status.
     */
    private val faceEnabled = store.stateFlow
        .map { it.eyeCareState.viewingDistanceReminderState.status == ViewingDistanceStatus.Enabled }
        .stateIn(scope, SharingStarted.Eagerly, false)

    // 设为 true 后，下次会话激活时提示一次“已开启”
    private var settingEnabled = false
    /**
     * The current session, or null; it is only replaced after closeCaptureSession has run in the
     * status collector.
     */
    private var captureSession: CaptureSession? = null

    init {
        scope.launch {
            var lastEnabled: Boolean? = null
            // collectLatest cancels an unfinished updateSetting when a newer toggle arrives, which
            // also dismisses a pending confirm dialog through its cancellation handler.
            store.effectsFlow
                .filterIsInstance<VideoEvent.SetViewingDistanceReminderEnabledEvent>()
                // 只处理与上次不同的开关值
                .filter { it.enabled != lastEnabled }
                .collectLatest {
                    lastEnabled = it.enabled
                    updateSetting(it.enabled)
                    // Resyncs lastEnabled to the real status after the attempt. If enabling ends
                    // with permission denied, the status stays off and lastEnabled becomes false,
                    // so a repeated true event is not filtered out.
                    lastEnabled = store.stateFlow.value.eyeCareState.viewingDistanceReminderState.status == ViewingDistanceStatus.Enabled
                }
        }
        scope.launch {
            try {
                // Plain collect, so each status value waits until the previous session is fully
                // closed and the new one has opened.
                faceEnabled.collect { enabled ->
                    closeCaptureSession()
                    // Passing false never shows a permission prompt here; without permission it
                    // switches the setting off and reports Permission.Required instead.
                    if (enabled && ensureCameraPermission(false)) {
                        val session = CaptureSession()
                        captureSession = session
                        try {
                            session.open()
                        } catch (e: Exception) {
                            onError(e)
                        } catch (e: LinkageError) {
                            onError(e)
                        }
                    }
                }
            } finally {
                closeCaptureSession()
            }
        }
    }

    /**
     * Enabling does nothing if the reminder is already on. Otherwise the confirm dialog appears
     * only when permission is missing, and declining it stops before any system request.
     */
    private suspend fun updateSetting(enabled: Boolean) {
        try {
            if (enabled) {
                val alreadyOn = store.stateFlow.value.eyeCareState.viewingDistanceReminderState.status == ViewingDistanceStatus.Enabled
                if (alreadyOn) return

                if (!PermissionsUtil.hasCameraPermission()) {
                    if (!showPermissionDialog()) return
                }
                if (!ensureCameraPermission(true)) return
                // Stops before writing the setting if the toggle was superseded while waiting for
                // the dialog or the request.
                currentCoroutineContext().ensureActive()
                setSettingEnabled(true)
            } else {
                setSettingEnabled(false)
            }
        } catch (e: Exception) {
            onError(e)
        } catch (e: LinkageError) {
            onError(e)
        }
    }

    /**
     * Resumes with the dialog's confirmed flag when it is dismissed, or with false if show() did
     * not leave it showing; the isActive checks prevent a second resume.
     */
    private suspend fun showPermissionDialog(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val landscape = store.stateFlow.value.displayStatus is DisplayStatus.FullScreen
            val stats = fromStores(store, pageController.itemStoresFlow.value)
            val dialog = EyeCareDistanceConfirmDialog(context, landscape, stats)
            dialog.setOnDismissListener {
                if (continuation.isActive) continuation.resume(dialog.isConfirmed())
            }
            continuation.invokeOnCancellation { dialog.dismiss() }
            dialog.show()
            if (dialog.isShowing) {
                store.postEffect(VideoEvent.EyeCareDialogShown)
            } else if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }

    private suspend fun ensureCameraPermission(requestIfMissing: Boolean): Boolean {
        if (PermissionsUtil.hasCameraPermission()) return true
        if (!requestIfMissing) {
            setSettingEnabled(false)
            setStatus(EyeCareFaceStatus.Permission.Required)
            return false
        }
        setStatus(EyeCareFaceStatus.Permission.Requesting)
        // Suspends until the permission callback reports the user's answer.
        val granted = suspendCancellableCoroutine<Boolean> { continuation ->
            PermissionsUtil.requestCameraPermission(
                { allowed ->
                    if (continuation.isActive) continuation.resume(allowed)
                },
                true,
                "相机权限使用说明",
                "申请使用相机权限，用于护眼距离提醒功能",
                "Cloud_Player_EyeCare"
            )
        }
        if (!granted) {
            setSettingEnabled(false)
            setStatus(EyeCareFaceStatus.Permission.Denied)
            PlayerToastManager.show(BasicToastState(text = "请开启相机权限，以使用护眼距离提醒"))
        }
        return granted
    }

    private suspend fun onError(e: Throwable) {
        // Rethrows cancellation first, so a cancelled coroutine whose CancellationException was
        // caught as an Exception does not switch the setting off or report a failure.
        currentCoroutineContext().ensureActive()
        setSettingEnabled(false)
        // A timeout counts as a failure and a missing front camera as Unsupported. Other
        // exceptions become Permission.Required when the camera permission is gone.
        val reason = when (e) {
            is TimeoutCancellationException -> EyeCareFaceStatus.Failure("相机或检测模型准备超时")
            is EyeCareCamera.NoFrontCameraException -> EyeCareFaceStatus.Unsupported
            is LinkageError -> EyeCareFaceStatus.Failure(e.message ?: "人脸原生库加载或调用失败")
            else ->
                if (!PermissionsUtil.hasCameraPermission()) EyeCareFaceStatus.Permission.Required
                else EyeCareFaceStatus.Failure(e.message ?: "人脸采集失败")
        }
        LogLevel2.DEFAULT.log("EyeCareFaceController", "face capture stopped: ${e.message}")
        setStatus(reason)
    }

    private fun setStatus(status: EyeCareFaceStatus) {
        store.dispatch(EyeCareFaceReducer(status))
    }

    /**
     * settingEnabled is set here so that CaptureSession.open can show the enabled toast once;
     * disabling clears it.
     */
    private suspend fun setSettingEnabled(enabled: Boolean) {
        settingEnabled = enabled
        store.dispatchSuspend(SetReadingModeAction(enabled))
    }

    /**
     * Runs on the session dispatcher. inferenceMs covers detection alone, and the 200 ms wait
     * comes after detection, so the rate stays at or below about 5 samples a second.
     */
    internal suspend fun collectSamples(detector: AliNNFaceDetector, camera: EyeCareCamera) {
        while (!currentCoroutineContext().isActive.not()) {
            val frame = camera.captureFrame()
            if (frame == null) {
                // 帧未就绪时等待一下，避免空转
                delay(200)
                continue
            }
            val start = SystemClock.elapsedRealtime()
            val face = detector.detect(frame)
            currentCoroutineContext().ensureActive()
            val sample = EyeCareFaceSample(
                timestampNs = frame.timestampNs,
                imageWidth = frame.width,
                imageHeight = frame.height,
                inferenceMs = SystemClock.elapsedRealtime() - start,
                face = face,
                focalLengthX = frame.focalLengthX,
                focalLengthY = frame.focalLengthY,
            )
            // Store dispatch happens on the main thread, while capture and detection stay on the
            // session thread.
            withContext(Dispatchers.Main.immediate) {
                store.dispatch(EyeCareFaceSampleReducer(sample))
            }
            // 200ms 间隔大约 5fps
            delay(200)
        }
    }

    private suspend fun closeCaptureSession() {
        val session = captureSession
        // The field is cleared before closing, so later calls neither see nor close this session
        // again.
        captureSession = null
        if (session != null) {
            session.close()
        }
    }

    /**
     * Cancelling the scope runs the status collector's finally block, which closes any open
     * session.
     */
    fun release() {
        scope.cancel()
        setStatus(EyeCareFaceStatus.Inactive)
    }

    internal inner class CaptureSession {
        /**
         * One thread serves prepare, open, capture and detection, so the detector and camera are
         * touched only from that thread.
         */
        internal val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        private var job: Job? = null
        internal val detector = AliNNFaceDetector()
        internal val camera = EyeCareCamera(context)

        suspend fun open(): Boolean {
            val opened = withContext(dispatcher) {
                detector.prepare(context)
                camera.open()
                true
            }
            // If the status turned off during preparation, no sampling starts and false is
            // returned. The session is still held and is closed on the next status change or at
            // release.
            if (opened && faceEnabled.value) {
                setStatus(EyeCareFaceStatus.Active)
                if (settingEnabled) {
                    settingEnabled = false
                    PlayerToastManager.show(
                        BasicToastState(text = "护眼模式-距离提醒 已开启"),
                        position = PlayerToastPosition.TOP_CENTER
                    )
                }
                job = scope.launch(dispatcher) { collectSamples(detector, camera) }
                return true
            }
            return false
        }

        // 在已取消的协程里也要执行完释放
        suspend fun close() {
            // Order matters: the sample job is cancelled and joined before the camera and detector
            // are released, and the dispatcher it ran on is closed last.
            withContext(NonCancellable) {
                job?.cancelAndJoin()
                camera.close()
                detector.release()
                dispatcher.close()
            }
        }
    }
}
