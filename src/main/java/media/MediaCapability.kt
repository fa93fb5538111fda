package media

import cms.CmsConfig

/** What the chat can do with audio and video files. */
object MediaCapability {
    private const val CMS_KEY_MEDIA_PREVIEW = "cms_chat_file_media_preview_enable"

    /** Whether mp4 and mp3 files in the chat open in the player (a CMS switch, on by default). */
    @JvmStatic
    fun isMediaPreviewEnabled(): Boolean = CmsConfig.getBoolean(CMS_KEY_MEDIA_PREVIEW, true)
}
