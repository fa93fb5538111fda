package com.alrivik.chat.config.cms

/**
 * The switches of the chat upload: reusing the result of a file already uploaded in the session,
 * pre-uploading camera pictures, and sending pictures to the page as WebP. The tree names no
 * remote key for them and the callers give no default, so each stays at its default (off).
 */
object CmsSwitch {

    private const val REUSE_UPLOADED = false
    private const val PRE_UPLOAD = false
    private const val WEBP = false

    /** The switches themselves, for callers that hold them as a value. */
    @JvmStatic
    val instance: CmsSwitch
        get() = this

    /** Whether a file already uploaded in the session is reused instead of uploaded again. */
    @JvmStatic
    fun reuseUploadedTask(): Boolean = REUSE_UPLOADED

    /** Whether camera pictures are uploaded before the user sends (and reused results apply). */
    @JvmStatic
    fun isEnabled(): Boolean = PRE_UPLOAD && reuseUploadedTask()

    @JvmStatic
    fun isWebpEnabled(): Boolean = WEBP
}
