/*
 * Defines the upload step both as a coroutine block and as a private class. Each first obtains an
 * uploader from UploaderProvider and throws NullPointerException if none is returned, then runs
 * the upload inside a try block. The two forms handle a caught exception differently.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import app.surgeon.ImageData
import pi.UploaderProvider

/**
 * 上传作业
 */
internal fun uploadJob(
    imageData: ImageData,
    imageId: String,
    uploadProgressStateFlow: MutableStateFlow<Float>
): suspend CoroutineScope.() -> Unit = {
    val uploader = UploaderProvider.getUploader() ?: throw NullPointerException()
    try {
        // Any Exception raised in this try is caught and discarded, so control then reaches the
        // throw after the catch.
        throw NullPointerException()
    } catch (e: Exception) {
    }
    throw NullPointerException()
}

private class UploadJob(
    private val outer: CameoRoleReplaceVM?,
    private val image: ImageData?,
    private val uploadProgressStateFlow: MutableStateFlow<Float>,
    private val finalSelectIndex: Int,
) {
    suspend fun run() {
        UploaderProvider.provide() ?: throw NullPointerException()
        // Unlike the block above, run does not continue after its catch; it rethrows as
        // NullPointerException.
        try {
            throw NullPointerException()
        } catch (e: Exception) {
            throw NullPointerException()
        }
    }
}

