/*
 * Holds the intro and outro lengths. Null, zero or negative values count as unset, so head -5 with
 * tail null is not valid.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 片头片尾：head 为片头时长，tail 为片尾时长（自结尾起），单位毫秒；空或 0 表示未设置。
 */
data class VideoAnchorData(
    var head: Int? = null,
    var tail: Int? = null,
) {
    /** 片头或片尾至少设置了一个 */
    val isValid: Boolean
        get() = (head ?: 0) > 0 || (tail ?: 0) > 0

    @JvmName("checkValid")
    fun isValid(): Boolean = isValid
}
