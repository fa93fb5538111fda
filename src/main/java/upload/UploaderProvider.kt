package upload

/**
 * Holds the OSS uploader that the AI studio tasks use to put a reference image into the
 * material store. The module that owns the uploader registers it; until then there is none,
 * and callers treat a null uploader as a failed upload.
 */
object UploaderProvider {

    /** Uploads one local (or cloud-drive) file as a material and answers its result, or null. */
    interface Uploader {
        suspend fun upload(
            bid: String?,
            type: String,
            prefix: String,
            localPath: String,
            fromCloudDisk: Boolean,
            materialId: String,
            cloudStatusData: Any?,
        ): UploadResultX?
    }

    @Volatile
    private var uploader: Uploader? = null

    @JvmStatic
    fun register(value: Uploader?) {
        uploader = value
    }

    @JvmStatic
    fun getUploader(): Uploader? = uploader

    @JvmStatic
    fun provide(): Uploader? = uploader
}
