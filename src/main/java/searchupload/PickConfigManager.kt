package searchupload

import com.alrivik.chat.config.UploadConfig

/**
 * The upload limits of the search page's file picker: how many images and documents may be picked
 * and in which formats, and the upload config the search page's uploader is built from. The tree
 * names no remote key for this config, so it stays absent until set, and the limits are then the
 * config's own defaults ([UploadConfig.Limit]).
 */
object PickConfigManager {

    @Volatile
    private var uploadConfig: UploadConfig? = null

    /** The search page's upload config, or null while none is set. */
    @JvmStatic
    fun getUploadConfig(): UploadConfig? = uploadConfig

    @JvmStatic
    fun setUploadConfig(config: UploadConfig?) {
        uploadConfig = config
    }

    /** The image limits of the current config, or the default limits without one. */
    @JvmStatic
    fun getImageConfig(): UploadConfig.Limit = uploadConfig?.image ?: UploadConfig.Limit()

    /** The document limits of the current config, or the default limits without one. */
    @JvmStatic
    fun getDocumentConfig(): UploadConfig.Limit = uploadConfig?.document ?: UploadConfig.Limit()

    /** The file picker's limits: the document limits (files are picked as documents). */
    @JvmStatic
    fun getFileConfig(): UploadConfig.Limit = getDocumentConfig()

    /** Drops the current config, so the limits go back to their defaults. */
    @JvmStatic
    fun reset() {
        uploadConfig = null
    }
}
