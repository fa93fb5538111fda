package preview

import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.upload.FileType
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import java.io.File

/**
 * Opens the image viewer on the images attached to a chat input. Readable local files are shown
 * from their paths, the others from the address they were uploaded to.
 */
object ImagePreviewLauncher {

    /**
     * [files] are the input's attachments, [tapped] the list the tap came from and [position] the
     * tapped file's index in [files]; only the image files are shown, starting at the tapped one.
     */
    fun preview(files: List<UploadFileState>, tapped: List<UploadFileState>, position: Int) {
        val images = files.filter { it.data.fileType == FileType.image }
        if (images.isEmpty()) return
        val current = files.getOrNull(position) ?: tapped.firstOrNull()
        val start = images.indexOf(current).coerceAtLeast(0)
        val local = images.all { File(it.data.filePath).let { f -> f.exists() && f.canRead() } }
        val sources = images.map { if (local) it.data.filePath else it.uploadResult?.url ?: it.data.filePath }
        ChatFileUtil.sendFileCardsWithViewBounds(
            if (local) sources else null,
            if (local) null else sources,
            start,
            linkedMapOf(),
            "center",
            0,
            0,
            null
        )
    }
}
