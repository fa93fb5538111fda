/*
 * Models the stages of an upload as a sealed set of states, so consumers can match on them
 * exhaustively. The object states override toString to print their bare name. The data class
 * states carry their payload: the upload id, the percent and byte progress, the server response,
 * or a failure code and message.
 */
package com.alrivik.feature.relay

import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse

sealed class UploadState {
    /** 初始空闲 */
    data object UploadIdle : UploadState() {
        override fun toString(): String {
            return "UploadIdle"
        }
    }

    /** 上传开始 */
    data object UploadStarted : UploadState() {
        override fun toString(): String {
            return "UploadStarted"
        }
    }

    /** 已收到 uploadId */
    data class UploadId(
        val uploadId: Long
    ) : UploadState()

    /** 上传进度 */
    data class Progress(
        val percent: Int,
        val uploadedBytes: Long,
        val totalBytes: Long
    ) : UploadState()

    data object Start90Animation : UploadState() {
        override fun toString(): String {
            return "Start90Animation"
        }
    }

    /** 上传完成 */
    data class UploadSuccess(
        val response: UploadTaskResponse
    ) : UploadState()

    /** 上传失败 */
    data class Failed(
        val code: Int,
        val message: String
    ) : UploadState()

    data object Completed : UploadState() {
        override fun toString(): String {
            return "Completed"
        }
    }
}
