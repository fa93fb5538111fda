package com.bririlin.clouddrive.homepage.model

/**
 * CloudDrive tips 单条数据。
 *
 * @param durationMs 展示时长；传 null 时取 3000。
 * @param deeplink 只做参数校验，不保存。
 */
class CloudDriveTipItem(
    val id: String,
    val content: String,
    val type: Int,
    durationMs: Long? = 3000L,
    val priority: Int = 0,
    val title: String = "",
    val btnHint: String = "",
    deeplink: String = "",
    val sortIndex: Int = 0
) {
    /**
     * An explicit null also maps to 3000, so durationMs is never null.
     */
    val durationMs: Long = durationMs ?: 3000L
}
