/*
 * Sealed states of eye-care face detection; Failure is the only state that carries data, a
 * message.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 护眼人脸检测的状态：未启动、准备中、检测中、设备不支持、失败（附原因），以及相机权限的各阶段。
 */
sealed class EyeCareFaceStatus {
    object Inactive : EyeCareFaceStatus()

    object Preparing : EyeCareFaceStatus()

    object Active : EyeCareFaceStatus()

    object Unsupported : EyeCareFaceStatus()

    data class Failure(val message: String) : EyeCareFaceStatus()

    /**
     * Nesting the camera-permission stages under Permission lets one is-check cover all three.
     */
    sealed class Permission : EyeCareFaceStatus() {
        object Required : Permission()
        object Requesting : Permission()
        object Denied : Permission()
    }
}
