/*
 * The states an UploadTask2 moves through, starting at IDLE.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

/** 上传任务的状态 */
enum class State {
    IDLE,
    UPLOADING,
    SUCCESS,
    FAILED,
    CANCELED
}
