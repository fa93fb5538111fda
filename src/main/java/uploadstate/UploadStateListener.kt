package uploadstate

import album.AlbumItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

/** Hears how the chat input's attachments and their uploads change. */
interface UploadStateListener {
    /** The files attached for upload changed; [files] are all of them now. */
    fun onUploadFilesChanged(files: List<SearchFileItem>)

    /** The files whose upload finished changed; [uploadedFiles] are all of them now. */
    fun onUploadResultChanged(uploadedFiles: List<AlbumItem>)

    /** One more file was added. */
    fun onFileAdded(file: AlbumItem)
}
