/*
 * Cancellation handler that releases the face detection net it holds, whatever the cancellation
 * cause.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.taobao.android.alinnkit.net.FaceDetectionNet

/**
 * 协程取消时释放 faceNet。
 */
internal class FaceNetReleaser(
    private val faceNet: FaceDetectionNet,
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        faceNet.release()
    }
}
