package com.bririlin.kmp_ai_studio.cameo.creation.impl

import kotlinx.coroutines.flow.f1_2

private class UpdateProgressJob(
    private val outer: CameoRoleReplaceVM?,
    private val uploadProgressStateFlow: f1_2<Float>,
    private val finalSelectIndex: Int,
) {
    suspend fun run() {
        // Each progress value from the flow is handed to a new UploadProgressCollector.
        uploadProgressStateFlow.collect(UploadProgressCollector())
    }
}
