package com.bririlin.kmp_ai_studio.cameo.creation.impl

import image.ImageData
import kotlinx.coroutines.flow.f1_2
import upload.UploaderProvider

private class UploadJob(
    private val outer: CameoRoleReplaceVM?,
    private val image: ImageData?,
    private val uploadProgressStateFlow: f1_2<Float>,
    private val finalSelectIndex: Int,
) {
    suspend fun run() {
        // A null provider ends the job with NullPointerException before the try block is reached.
        UploaderProvider.provide() ?: throw NullPointerException()
        try {
            throw NullPointerException()
        } catch (e: Exception) {
            throw NullPointerException()
        }
    }
}
