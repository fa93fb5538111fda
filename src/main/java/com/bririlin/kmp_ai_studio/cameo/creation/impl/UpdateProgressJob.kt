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
