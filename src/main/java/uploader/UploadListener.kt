package uploader

/** Hears the outcome of uploading and deleting the files of type [T]. */
interface UploadListener<T> {

    fun onUploadSucceeded(fileItem: T, startTs: Long, endTs: Long, isBackground: Boolean, extra: Map<*, *>)

    fun onUploadFailed(fileItem: T, code: String, msg: String, extra: Map<*, *>)

    fun onDeleteSucceeded(fileItem: T)

    fun onDeleteFailed(fileItem: T, code: String, msg: String, extra: Map<*, *>)
}
