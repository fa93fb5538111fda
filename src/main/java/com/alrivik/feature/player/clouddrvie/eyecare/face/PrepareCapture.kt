/*
 * Gets eye-care face capture ready. It publishes the Preparing status, shows a loading toast, then
 * prepares the detector and face resources under a timeout and opens the camera. The toast is
 * shown at once when resources or the face library are missing, or only after 3 seconds when both
 * are ready. Returns true only when the camera was opened, and false when the feature was disabled
 * during preparation.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import video.eyecare.EyeCareLocalStore
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceStatus
import com.alrivik.feature.torravel.TorraVelLoader
import com.alrivik.feature.player.ui.toast.PlayerToastManager
import eyecarelibs.EyeCareDynamicLibs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.toast.BasicToastState

/**
 * 预热 AI 人脸模块、补齐人脸辅助资源并打开相机。
 */
internal suspend fun CoroutineScope.prepareCapture(
    controller: EyeCareFaceController,
    detector: AliNNFaceDetector,
    camera: EyeCareCamera,
): Boolean {
    publishStatusOnMain(controller, EyeCareFaceStatus.Preparing)
    // Whether resources are already prepared decides which toast path is taken. It is read on the
    // main dispatcher.
    val isPrepareded = withContext(Dispatchers.Main.immediate) {
        EyeCareLocalStore.isFaceResourcesPrepared()
    }
    val showToastJob = if (isPrepareded) {
        // A library that is not ready yields null, so it falls into the immediate first-use toast
        // below, like unprepared resources.
        if (!TorraVelLoader.getInstance().isLibReady(EyeCareDynamicLibs.faceLib)) {
            null
        } else {
            // 资源与动态库均已就绪，仅在 3 秒后仍未完成时提示
            launch(Dispatchers.Main.immediate) {
                delay(3000)
                if (controller.enabledState().value) {
                    PlayerToastManager.showToast(BasicToastState("资源加载中，请稍后"))
                }
            }
        }
    } else null
    // 资源或动态库未就绪，立即提示首次加载
    if (showToastJob == null) {
        withContext(Dispatchers.Main.immediate) {
            if (controller.enabledState().value) {
                PlayerToastManager.showToast(BasicToastState("首次使用需加载资源，请稍候"))
            }
        }
    }
    try {
        // The limit is 200000 ms, or 200 seconds. On expiry withTimeout throws
        // TimeoutCancellationException instead of returning false.
        return withTimeout(200000L) {
            val appContext = controller.appContext().applicationContext
            detector.prepare(appContext)
            withContext(Dispatchers.Main.immediate) {
                EyeCareLocalStore.ensureFaceResourcesPrepared()
            }
            // Checked again after the long preparation, so the camera is not opened if the feature
            // was switched off meanwhile.
            if (!controller.enabledState().value) {
                false
            } else {
                camera.open()
                true
            }
        }
    } finally {
        // This runs on success, on false, on a timeout or on an exception, so the delayed toast
        // cannot appear later.
        showToastJob?.cancel()
    }
}
