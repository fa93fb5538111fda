/*
 * Collects an upload-progress MutableStateFlow<Float> in two forms: as a coroutine block that
 * feeds ProgressEmitter, and as a private class whose run feeds UploadProgressCollector.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 上传进度更新 Job
 */
internal fun updateProgressJob(
    imageId: String,
    uploadProgressStateFlow: MutableStateFlow<Float>
): suspend CoroutineScope.() -> Unit = {
    // 收集上传进度
    uploadProgressStateFlow.collect(ProgressEmitter())
}

private class UpdateProgressJob(
    private val outer: CameoRoleReplaceVM?,
    private val uploadProgressStateFlow: MutableStateFlow<Float>,
    private val finalSelectIndex: Int,
) {
    suspend fun run() {
        // Collecting a StateFlow never completes normally, so run stays suspended until its
        // coroutine is cancelled.
        uploadProgressStateFlow.collect(UploadProgressCollector())
    }
}

