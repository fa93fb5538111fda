package device

import app.misc.VideoPreviewCmsLoader

/**
 * How long a cloud-drive video may be previewed before it has to be saved, from the preview cloud
 * config ("cloud_oblenex_preview_cms_config"; on, 60 s by default).
 */
object PreviewDurationPolicy {

    /** No preview limit. */
    const val UNLIMITED = -1

    /**
     * Whether previews are cut short in [scene] (the page's preview scene, such as a group or a
     * shared file). Every scene follows the one switch of the config.
     */
    fun isPreviewLimited(scene: Any?): Boolean = VideoPreviewCmsLoader().invoke().isEnable

    /**
     * The preview length in seconds, or [UNLIMITED] when previews are switched off. A group
     * preview and a plain one have the same length.
     */
    fun getPreviewDuration(isGroupPreview: Boolean): Int {
        val config = VideoPreviewCmsLoader().invoke()
        if (!config.isEnable) {
            return UNLIMITED
        }
        return if (config.previewDuration > 0) config.previewDuration else UNLIMITED
    }
}
