/*
 * Defines the uploader the chat code calls to upload a batch, retry or cancel one file, and
 * register UploadListener callbacks until release.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

import listener.UploadListener

/**
 * 对话附件的上传器：上传、重试、取消文件，并通知监听者。R 为上传结果的类型。
 */
interface ChatUploader<F, R> {
    fun upload(fileItem: MutableList<F>)

    fun retry(fileItem: F)

    fun cancel(item: F)

    fun addListener(listener: UploadListener<F>)

    fun removeListener(listener: UploadListener<F>)

    fun release()

    /** 与这些文件一同发送的附加参数（如其所属的上传批次）；上传器不保存时为 null。 */
    fun getExtraParams(fileItem: List<F>): Any? = null
}
