/*
 * Builds a camera request from the select request and hands it to the host camera helper. Its
 * result callback turns the returned media items into camera-sourced file items and reports
 * exactly one CameraCaptureResult to the listener.
 */
package com.alrivik.chat_native.input.tools.question

import album.AlbumMediaItem
import aichat.CameraOpener
import chat.bridge.ChatFileItem
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.upload.CameraCaptureResult
import com.alrivik.chat.upload.CameraSelectRequest
import com.alrivik.feature.study.main.ai.CameraRequest
import host.HostServicesRegistry

class ChatNativeCameraLauncher {
    fun launch(selectData: CameraSelectRequest, listener: SelectResultCallback) {
        val cameraRequest = CameraRequest.Builder()
            .setScene(selectData.getScene())
            .setBizId(selectData.getBizId())
            .setExtra(selectData.getExtra())
            .setCallback(object : CameraRequest.ResultCallback {
                override fun onResult(code: Int, list: List<AlbumMediaItem?>?) {
                    // A null or empty list and a list whose items all lack a file path both end in
                    // a default CameraCaptureResult.
                    if (!list.isNullOrEmpty()) {
                        // Null items and items without a path are dropped, and the file name is
                        // the last segment of the path, for example "/a/b/photo.jpg" gives
                        // "photo.jpg".
                        val chatFiles = list.filterNotNull()
                            .filter { !it.mFilePath.isNullOrEmpty() }
                            .map { ChatFileItem(
                                path = it.mFilePath!!,
                                name = java.io.File(it.mFilePath!!).name,
                                sourceType = FileSourceType.CAMERA,
                                extraInfo = it.mExtInfo
                            ) }
                        if (chatFiles.isNullOrEmpty()) {
                            listener.onSelected(CameraCaptureResult())
                        } else {
                            // Code 1 is sent only when at least one usable file remains.
                            listener.onSelected(
                                CameraCaptureResult(
                                    1,
                                    chatFiles
                                )
                            )
                        }
                    } else {
                        listener.onSelected(CameraCaptureResult())
                    }
                }

            }).build()
        // The registry result is cast directly, so a helper of any other type throws
        // ClassCastException here.
        val cameraInitializer = HostServicesRegistry.getInstance().getChatNativeCameraHelper() as CameraOpener
        cameraInitializer.requestCameraAndOpen(cameraRequest)
    }
}
