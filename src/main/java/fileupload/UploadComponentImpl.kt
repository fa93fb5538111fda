package fileupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import editor.layer.BrareLorLayerContext

/**
 * The file bar of a tool panel (e.g. the AI PPT panel): the files picked for the tool, shown in the
 * panel and uploaded through the input bar's uploader.
 */
class UploadComponentImpl(context: BrareLorLayerContext) : AiFileBarComponent(context) {

    /** The files the panel holds; null while there are none. */
    fun getUploadFiles(): List<UploadItem>? = fileItems.toList().takeIf { it.isNotEmpty() }

    /** The panel is closed: its files' uploads are cancelled and the bar is emptied. */
    fun release() {
        cancelAllFiles()
    }
}
