package listener

/**
 * Hears how the chat uploader's files of type [F] fare: progress in percent, completion,
 * failure with a code and message, and removal by the user.
 */
interface UploadListener<F> {

    fun onProgress(fileItem: F, progress: Int)

    fun onComplete(fileItem: F, costTime: Long, fileSize: Long, isCloud: Boolean, extra: Map<String, String>?)

    fun onError(fileItem: F, code: String, msg: String, extra: MutableMap<String, String>)

    fun onRemoved(fileItem: F)
}
