/*
 * Turns attachment descriptions supplied from outside the chat into upload items and hands them to
 * the tool ability in one batch. showAttachments reads inputFiles from
 * bizContext.inputHandler.state. It builds a DocUploadItem for each DOC entry and an ImageItem2
 * for each IMAGE entry. Each item is flagged with error codes from config limits and a
 * file-existence check, and all items are passed to ability.addAttachments once. Entries in other
 * formats produce no item.
 */
package com.alrivik.chat_native.input.handler

import chat.bridge.ChatFileItem
import chat.bridge.RemoteFile
import chattool.ChatToolAbility
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat.qk_export.FileFormatType
import com.alrivik.chat_native.ChatContext
import app.chat.util.FileExtensionUtil
import app.files.FileUtils2
import app.log.FallbackDelegatingLogger
import uploaditem.DocUploadItem
import uploaditem.ImageItem2

class ChatExternalInputHandler(
    private val bizContext: ChatContext,
    private val ability: ChatToolAbility
) {

    fun release() {
    }

    /**
     * 根据业务方提供的附件信息生成上传项，并添加到输入框
     */
    fun showAttachments() {
        // Returns before inputFiles is read, so nothing is added while the state says the input
        // need not be shown.
        if (bizContext.inputHandler.state.isNoNeedShow) {
            FallbackDelegatingLogger.instance.trace(TAG, "input no need show ")
            return
        }
        val inputFiles = bizContext.inputHandler.state.inputFiles
        // A null inputFiles or null data skips everything. An empty item list builds nothing, and
        // addAttachments is not called.
        inputFiles?.data?.also { filesInput ->
            var bindDoc = false
            val uploadItems = mutableListOf<UploadItem>()
            filesInput.items.forEach {
                if (it is ChatFileItem) {
                    if (it.fileFormat == FileFormatType.DOC) {
                        bindDoc = true
                        val uploadItem = DocUploadItem(it.filePath, true, it.fileName, it.mimeType, it.fileSize)
                        val maxDocSize = bizContext.agentConfig.cmsConfig.document.maxFileSize
                        // The limit is inclusive: with maxFileSize 10 and fileSize 10 the item is
                        // flagged. A flagged item is still added and carries its error.
                        if (it.fileSize >= maxDocSize) {
                            uploadItem.addError(1)
                        }
                        uploadItems.add(uploadItem)
                    } else if (it.fileFormat == FileFormatType.IMAGE) {
                        // The extension comes from the file name, or from the path when the name
                        // is empty. That same suffix is used for the supported-format check below.
                        val fileSuffix = if (it.fileName.isEmpty()) {
                            FileExtensionUtil.getFileExtension(it.filePath)
                        } else {
                            FileExtensionUtil.getFileExtension(it.fileName)
                        }

                        val uploadItem = ImageItem2(it.filePath, true, it.fileSize, fileSuffix, it.mimeType)
                        uploadItem.preview = true
                        uploadItem.source = "chat"

                        // The format check and the path check are independent, so one image can
                        // carry both errors and is still added.
                        if (!bizContext.agentConfig.cmsConfig.image.supportFormat
                                .contains(fileSuffix)
                        ) {
                            uploadItem.addError(2)
                        }

                        if (!FileUtils2.isPathExists(it.filePath)) {
                            uploadItem.addError(3)
                        }
                        uploadItems.add(uploadItem)
                    }
                } else if (it is RemoteFile) {

                }
            }
            // Items keep the order of filesInput.items.
            if (uploadItems.isNotEmpty()) {
                ability.addAttachments(uploadItems, bindDoc)
            }
        }
    }

    companion object {
        private const val TAG = "ChatExternalInputHandler"
    }
}
