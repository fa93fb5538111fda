/*
 * Implements FileDelegateContract by passing each call to either the AiFileBarComponent or the
 * AiChatInputBar context. Files are read from the context's attachments and added through its
 * host, while clearing goes through the component.
 */
package com.alrivik.chat_native.input.brarelor.component.file

import app.brarelor.listener.AiChatInputBar
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.aiuploader.fileupload.factory.ImageSug

class BrareLorFileDelegate(
    private val context: AiChatInputBar,
    private val component: AiFileBarComponent
) : FileDelegateContract {

    override fun setUploadListener(listener: ImageSug?) {
        component.updateSugs(listener)
    }

    /**
     * Starting an upload hides the split view and cancelling shows it again, so these two calls
     * move the same view in opposite directions.
     */
    override fun startUpload() {
        component.getSplitView().setSplitViewVisible(false)
    }

    override fun cancelUpload() {
        component.getSplitView().setSplitViewVisible(true)
    }

    /**
     * Returns null if no uploader provider is set or the provider returns null; otherwise it
     * uploads the context's current attachments.
     */
    override fun getUploadResult(): Any? = context.getUploaderProviderValue()?.invoke()?.upload(context.getAttachments())

    override fun setFiles(files: List<UploadItem>) {
        context.getHost().onFilesAdded(files)
    }

    override fun clearFiles() {
        component.clearFiles()
    }

    override fun getFiles(): List<UploadItem> {
        return context.getAttachments()
    }

    override fun setUploading(isUploading: Boolean) {
        component.setUploading(isUploading)
    }

    override fun setFileLimit(limit: Int) {
        component.setFileLimit(limit)
    }
}
