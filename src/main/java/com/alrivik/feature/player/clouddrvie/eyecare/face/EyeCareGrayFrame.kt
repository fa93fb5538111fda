/*
 * Holds one width by height grayscale frame with its capture time and optional per-axis focal
 * lengths.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

data class EyeCareGrayFrame(
    val pixels: ByteArray,
    val width: Int,
    val height: Int,
    val timestampNs: Long,
    /**
     * 焦距（像素单位），读取失败时为空。
     */
    val focalLengthX: Float? = null,
    val focalLengthY: Float? = null,
)
