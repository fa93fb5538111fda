/*
 * Wraps a native face detection net for eye-care use. prepare loads the native runtime, then
 * creates the net on the main thread and stores it in a field. detect runs inference on a
 * grayscale frame and converts the largest detected face into an EyeCareFace. release frees the
 * net. Because the class holds a single net, prepare must complete before detect is called, and
 * detect throws again after release.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.content.Context
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFace
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceBounds
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFacePoint
import com.taobao.android.alinnkit.core.AliNNFlipType
import com.taobao.android.alinnkit.intf.NetPreparedListener
import com.taobao.android.alinnkit.net.AliNNKitBaseNet
import com.taobao.android.alinnkit.net.FaceDetectionNet
import com.alrivik.feature.torravel.TorraVelLoader
import com.uc.quark.filedownloader.model.Priority
import torravel.AliNNLibLoader
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class AliNNFaceDetector {

    /**
     * Assigned only by prepare and cleared by release; while it is null, detect cannot run.
     */
    private var faceNet: FaceDetectionNet? = null

    fun release() {
        faceNet?.release()
        faceNet = null
    }

    fun detect(frame: EyeCareGrayFrame): EyeCareFace? {
        // Throws IllegalStateException if prepare has not finished or release has already run.
        val nativeFaceNet = checkNotNull(faceNet)
        // The frame is passed as a luminance-only buffer. A null result counts as no faces, so
        // detect then returns null.
        val reports = nativeFaceNet.inference(
            frame.pixels,
            FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_Y,
            frame.width,
            frame.height,
            0,
            0L,
            0,
            AliNNFlipType.FLIP_NONE,
            true,
            null,
        ).orEmpty()
        // Use the face with the largest bounding box.
        val face = reports
            .maxByOrNull { it.rect.width() * it.rect.height() }
            ?: return null

        val rect = face.rect
        // Key points arrive as a flat list of alternating coordinates and are paired in order; a
        // trailing unpaired value is dropped. For example, five values x0,y0,x1,y1,x2 give two
        // points.
        return EyeCareFace(
            bounds = EyeCareFaceBounds(
                left = rect.left,
                top = rect.top,
                right = rect.right,
                bottom = rect.bottom,
            ),
            keyPoints = face.keyPoints
                .toList()
                .chunked(2)
                .filter { it.size == 2 }
                .map { EyeCareFacePoint(it[0], it[1]) },
            faceId = face.faceID,
            score = face.score,
            pitchRadians = face.pitch,
            yawRadians = face.yaw,
            visibilities = face.visibilities.toList(),
        )
    }

    /**
     * Suspends in two stages: first until the runtime library loads, then until the net is
     * created. A failure in either stage is rethrown to the caller.
     */
    suspend fun prepare(context: Context) {
        // The native runtime must be loaded before the face net can be prepared.
        suspendCancellableCoroutine<Unit> { cont ->
            AliNNLibLoader.load(object : TorraVelLoader.LoadCallback {
                override fun onLoadFail(error: String?) {
                    // The isActive check keeps a late callback from resuming a continuation that
                    // was cancelled or already resumed.
                    if (cont.isActive) {
                        cont.resumeWithException(IllegalStateException(error ?: "运行库加载失败"))
                    }
                }

                override fun onLoadSuccess() {
                    if (cont.isActive) {
                        cont.resume(Unit)
                    }
                }
            }, Priority.URGENT)
        }
        // Net creation runs on the main thread. The immediate dispatcher skips a redispatch when
        // the caller is already there.
        withContext(Dispatchers.Main.immediate) {
            faceNet = suspendCancellableCoroutine { cont ->
                val config = FaceDetectionNet.FaceCreateConfig().apply {
                    mode = FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO
                }
                FaceDetectionNet.prepareFaceNet(
                    context,
                    config,
                    "",
                    object : NetPreparedListener {
                        override fun onFailed(error: Throwable) {
                            if (cont.isActive) {
                                cont.resumeWithException(error)
                            }
                        }

                        override fun onProgressUpdate(progress: Int) = Unit

                        // The net is released if the coroutine was cancelled before success
                        // arrived, or was cancelled after resuming but before it continued, so the
                        // native net is not leaked.
                        override fun onSucceeded(alinnKitBaseNet: AliNNKitBaseNet) {
                            if (cont.isActive) {
                                cont.resume(
                                    alinnKitBaseNet as FaceDetectionNet,
                                    onCancellation = { (alinnKitBaseNet as FaceDetectionNet).release() },
                                )
                            } else {
                                (alinnKitBaseNet as FaceDetectionNet).release()
                            }
                        }
                    },
                )
            }
        }
        // Runs only after faceNet is assigned. The safe call skips it if release cleared the field
        // in the meantime.
        faceNet?.setParamThreshold(
            FaceDetectionNet.DetectParamType.FACE_PARAM_DETECT_INTERVAL,
            1f,
        )
    }
}
