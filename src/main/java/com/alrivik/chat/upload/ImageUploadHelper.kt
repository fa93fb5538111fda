package com.alrivik.chat.upload

import chat.bridge.ChatFileItem
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.startup.impl.ChatFilePicker
import java.io.File

/**
 * Picks pictures from the album for the chat input, tagged with [source]: the picker opens with
 * its image list, and the pictures chosen that still exist come back ready to upload. A cancelled
 * pick gives none.
 */
class ImageUploadHelper(private val source: String) : CameraCapture {

    private val picker = ChatFilePicker()

    suspend fun pickImages(windowContext: ChatWindowContext): List<UploadFile> =
        pickImages(windowContext.agentConfig.uploadConfig.image.maxCount)

    /** The [CameraCapture] form: at most the request's count of pictures. */
    override suspend fun select(selectData: CameraSelectRequest): UploadResult =
        UploadResult(files = pickImages(selectData.maxCount))

    private suspend fun pickImages(maxCount: Int): List<UploadFile> {
        val result = picker.pickFiles(maxCount, true, source, 0, mapOf("key_tab_type" to "ai_vqa"))
        if (result.code != 0) {
            return emptyList()
        }
        return result.data.mapNotNull { item ->
            val path = item.mFilePath
            if (path.isNullOrEmpty() || !File(path).exists()) {
                null
            } else {
                CameraResultMapper.toUploadFile(
                    ChatFileItem(path = path, name = CameraResultMapper.getFileName(path), sourceType = FileSourceType.ALBUM, extraInfo = item.mExtInfo)
                )
            }
        }
    }
}
