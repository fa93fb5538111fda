package media

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/**
 * An image that the camera handed to the chat input: its local path, its size and suffix, and
 * the file name it is shown with. [mustUpload] makes the input upload it even where a local file
 * would otherwise be sent as it is; [errorState] is 0 while the image is fine, else the problem
 * found (such as 2 for an unsupported format, 3 for a missing file). An image with a problem is
 * shown but not uploaded.
 */
class ImageItem2(
    path: String,
    val fromExternal: Boolean,
    val size: Long,
    val fileSuffix: String?,
    fileName: String?,
) : UploadItem(path) {

    private var mustUpload = false
    private var errorState = 0

    init {
        name = fileName
        mOriginUrl = path
    }

    fun setMustUpload(mustUpload: Boolean) {
        this.mustUpload = mustUpload
    }

    fun isMustUpload(): Boolean = mustUpload

    fun setErrorState(state: Int) {
        errorState = state
        errorType = state
    }

    fun getErrorState(): Int = errorState

    fun hasError(): Boolean = errorState != 0
}
