/*
 * Drives one file's upload: callers run onStart, then buildNetParam and the suspending request,
 * then hand the reply to onResponse, which sets state from isSuccess.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

import java.util.UUID

/**
 * 一个文件的上传任务：由 [buildNetParam] 生成请求参数，[request] 发出请求，
 * [onResponse] 记录结果并更新状态。NET_RESP 为请求结果，NET_PARAM 为请求参数。
 */
abstract class UploadTask2<F, NET_RESP, NET_PARAM>(val file: F) {

    /**
     * A fresh random UUID for each task instance.
     */
    val taskId: String = UUID.randomUUID().toString()

    var state: State = State.IDLE
        protected set

    var result: NET_RESP? = null
        protected set

    var retryCount: Int = 0
        private set

    /** 上传的文件 */
    val fileItem: F get() = file

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    open fun onStart() {
        state = State.UPLOADING
    }

    abstract fun buildNetParam(): NET_PARAM

    abstract suspend fun request(param: NET_PARAM): NET_RESP

    /** 记录结果；已取消的任务保持取消状态 */
    open fun onResponse(response: NET_RESP) {
        result = response
        // Once cancel has run, a later reply is still stored in result but state stays CANCELED.
        if (state != State.CANCELED) {
            state = if (isSuccess(response)) State.SUCCESS else State.FAILED
        }
    }

    /** 结果是否表示上传成功 */
    protected abstract fun isSuccess(response: NET_RESP): Boolean

    /**
     * Sets FAILED from any state, including CANCELED.
     */
    open fun onNetworkUnavailable() {
        state = State.FAILED
    }

    fun cancel() {
        state = State.CANCELED
    }
}
