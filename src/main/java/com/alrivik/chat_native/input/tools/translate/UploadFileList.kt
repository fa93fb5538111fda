/*
 * Keeps the chat input's attached files to a single kind, documents or images. The list is reset
 * when a new batch's first item differs in kind from what is attached. The hint is refreshed on
 * reset, when removal empties the list, and after each add. Incoming items whose file IDs are
 * already attached are dropped before the base component adds the rest, and a toast reports how
 * many were dropped.
 */
package com.alrivik.chat_native.input.tools.translate

import android.view.View
import app.brarelor.listener.AiChatInputBar
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.ui.toast.ToastManager
import uploaditem.DocUploadItem
import uploaditem.ImageItem2

class UploadFileList(context: AiChatInputBar, private val onRefreshHint: () -> Unit) : AiFileBarComponent(context) {

    override fun reset() {
        super.reset()
        onRefreshHint()
    }

    /**
     * Always false here.
     */
    fun supportsMixedTypes(): Boolean = false

    override fun removeFileItem(file: UploadItem) {
        super.removeFileItem(file)
        if (fileItems.isEmpty()) {
            onRefreshHint()
        }
    }

    override fun onItemsAdded(files: List<UploadItem>) {
        val isFirstFileDoc = files.firstOrNull() is DocUploadItem
        // A change of kind means the new batch starts with a non-document while documents are
        // already attached.
        val isFileTypeChange = !isFirstFileDoc && fileItems.any { it is DocUploadItem }
        // 新文件与已有文件类型不同时先重置
        if (isFirstFileDoc && fileItems.any { it is ImageItem2 }) {
            reset()
        } else if (isFileTypeChange) {
            reset()
        }
        val realFileIdSet = fileItems.map { it.fileId }.toSet()
        // Duplicates are checked only against files already attached, not within the incoming
        // batch itself.
        val (duplicateFiles, realFiles) = files.partition { it.fileId in realFileIdSet }
        // 展示重复Toast
        if (duplicateFiles.isNotEmpty()) {
            // The word in the toast follows the first new item's kind: 文件 for documents, otherwise
            // 图片.
            val messageType = if (isFirstFileDoc) {
                "文件"
            } else {
                "图片"
            }
            // One duplicate shows the "do not upload the same" message; three duplicates shows the
            // "filtered 3" message.
            val message = duplicateFiles.size.let {
                if (it == 1) {
                    "请勿上传相同的${messageType}"
                } else {
                    "已过滤$it${"个重复${messageType}"}"
                }
            }
            ToastManager.getInstance().showCommonToast(message, 0)
        }
        // 原有添加逻辑
        super.onItemsAdded(realFiles)
        fileBarLayout.visibility = View.VISIBLE
        onRefreshHint()
    }

}
