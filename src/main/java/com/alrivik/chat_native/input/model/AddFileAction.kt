/*
 * Works out how many more files the picker may return, opens it with the files already in the
 * upload panel, and passes a non-empty pick to the model's onAddFileInput.
 */
package com.alrivik.chat_native.input.model

import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.CameraSelectRequest

private class AddFileAction(
    private val type: MoreInputType,
    private val model: InputBarVModel,
) {

    suspend fun run() {
        val cameraCapture = model.cameraCapture
        // Document input uses the document limit; every other type uses the image limit.
        val maxSelect = if (type == MoreInputType.DOCUMENT) {
            model.context.agentConfig.uploadConfig.document.maxCount
        } else {
            model.context.agentConfig.uploadConfig.image.maxCount
        }
        val filledCount = model.mutableInputState.value.uploadPanel.data.size
        // Example: a limit of 9 with 3 files in the panel allows 6 more, while a full or overfull
        // panel returns without opening the picker.
        val selectSize = maxSelect - filledCount
        if (selectSize <= 0) return
        val selectData = CameraSelectRequest(selectSize).apply {
            // The request carries the files already chosen.
            setFiles(model.mutableInputState.value.uploadPanel.data.map { it.data })
        }
        val result = cameraCapture.select(selectData)
        if (result.files.isNotEmpty()) {
            model.onAddFileInput(selectData, type, result.files)
        }
    }
}

/** Opens the picker for [type] and adds what was picked; the model's addFile runs this. */
internal suspend fun InputBarVModel.addFileTask(type: MoreInputType) {
    AddFileAction(type, this).run()
}
