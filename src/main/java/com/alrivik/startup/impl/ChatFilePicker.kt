/*
 * Connects the chat picker service to the camera flow. pickFiles suspends the caller and starts
 * VqaCameraProcess with a config built from its arguments. It passes the continuation to a
 * TakePhotoListener, whose camera callbacks decide the PickOriginResult that is returned.
 */
package com.alrivik.startup.impl

import app.model.ChatPickerService
import app.model.PickOriginResult
import com.alrivik.feature.study.main.ai.VqaCameraProcess
import kotlinx.coroutines.suspendCancellableCoroutine

class ChatFilePicker : ChatPickerService {

    /**
     * The file picker, tips and pure chat mode are always off. chatParams is passed whole and also
     * supplies the tab type, which is null when chatParams is null or lacks that key.
     */
    override suspend fun pickFiles(
        supportedImageTypes: Int,
        enableImagePicker: Boolean,
        source: String,
        maxFileCount: Int,
        chatParams: Map<String, String>?
    ): PickOriginResult =
        suspendCancellableCoroutine { continuation ->
            VqaCameraProcess.requestCameraPermission(
                VqaCameraProcess.ProcessConfig.Builder()
                    .setRequestCode(0)
                    .setPageCount(supportedImageTypes)
                    .putParam("key_enable_file_picker", false)
                    .putParam("key_enable_image_picker", enableImagePicker)
                    .putParam("key_enable_show_tips", false)
                    .putParam("key_pure_chat_mode", false)
                    .putParam("key_source", source)
                    .putParam("key_chat_params", chatParams)
                    .putParam("key_tab_type", chatParams?.get("key_tab_type"))
                    .putParam("key_current_file_count", maxFileCount)
                    .setCallback(TakePhotoListener(continuation))
                    .build()
            )
        }
}
