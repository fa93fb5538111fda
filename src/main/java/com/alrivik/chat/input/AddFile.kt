/*
 * Opens a picker chosen by the menu type, allows only as many files as slots remain, and passes
 * any picked files to onAddFileInput.
 */
package com.alrivik.chat.input

import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.CameraSelectRequest

/**
 * 执行添加本地文件功能。
 * 根据传入的类型选择相册、文档或其他选择入口，剩余可添加数量不足时直接返回。
 *
 * @param type 用户在文件面板中选择的功能类型，确定使用的上传入口。
 */
suspend fun InputBarVModel.addFile(type: MoreInputType) {
    val fileUploader = when (type) {
        MoreInputType.ALBUM -> imageUploadHelper
        MoreInputType.DOCUMENT -> documentPicker
        else -> cameraCapture
    }
    // 文档按文档上限计算，其余类型按图片上限计算剩余可添加数量
    val curSize = (state.value as ChatInputState).uploadPanel.data.size
    val maxSize = when (type) {
        MoreInputType.DOCUMENT -> windowContext.agentConfig.uploadConfig.document.maxCount
        else -> windowContext.agentConfig.uploadConfig.image.maxCount
    }
    // For example, an image limit of 9 with 3 items already in the panel gives left = 6. The panel
    // count includes every item, whatever its type.
    val left = maxSize - curSize
    // A full panel returns before any picker opens.
    if (left <= 0) return
    val request = CameraSelectRequest(left).apply {
        setWindowContext(this@addFile.windowContext)
        setHideBrand(this@addFile.windowContext.agentConfig.uploadConfig.image.hideBrand)
    }
    val selectedResult = fileUploader.select(request)
    // An empty selection leaves the panel unchanged.
    if (selectedResult.files.isNotEmpty()) {
        onAddFileInput(type, selectedResult.files)
    }
}
