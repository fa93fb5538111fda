package com.alrivik.feature.aichat.vmodel

import com.alrivik.chat.config.BizType

/**
 * How a chat opened from the camera takes its pictures: which chat it opens (the camera chat's
 * biz) and whether the pictures are uploaded natively (by the app's upload task) before the chat
 * page takes them. The tree names no remote key for the switch, so it stays on.
 */
object ChatUploadConfig {
    private const val NATIVE_UPLOAD = true

    fun getEntryConfig(): String = BizType.AI_CAMERA.bizId

    fun isNativeUploadEnabled(): Boolean = NATIVE_UPLOAD
}
