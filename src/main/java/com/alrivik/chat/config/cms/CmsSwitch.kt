package com.alrivik.chat.config.cms

import com.uc.sdk.cms.CMSService

/**
 * The CMS switches of the chat upload: reusing the result of a file already uploaded in the
 * session, pre-uploading camera pictures, and sending pictures to the page as WebP. A switch is
 * on when its CMS parameter is "1" (each defaults to on).
 */
object CmsSwitch {

    private const val KEY_REUSE_UPLOADED = "cms_chat_reuse_uploaded_task"
    private const val KEY_PRE_UPLOAD = "cms_chat_camera_pre_upload"
    private const val KEY_WEBP = "cms_chat_upload_webp"

    /** The switches themselves, for callers that hold them as a value. */
    @JvmStatic
    val instance: CmsSwitch
        get() = this

    private fun on(key: String): Boolean = CMSService.getInstance().getParamConfig(key, "1") == "1"

    /** Whether a file already uploaded in the session is reused instead of uploaded again. */
    @JvmStatic
    fun reuseUploadedTask(): Boolean = on(KEY_REUSE_UPLOADED)

    /** Whether camera pictures are uploaded before the user sends (and reused results apply). */
    @JvmStatic
    fun isEnabled(): Boolean = on(KEY_PRE_UPLOAD) && reuseUploadedTask()

    @JvmStatic
    fun isWebpEnabled(): Boolean = on(KEY_WEBP)
}
