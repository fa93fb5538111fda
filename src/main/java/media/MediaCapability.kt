package media


/**
 * What the chat can do with audio and video files.
 * The values for which the tree names no remote key stay at their defaults.
 */
object MediaCapability {

    /** Whether mp4 and mp3 files in the chat open in the player (a CMS switch, on by default). */
    @JvmStatic
    fun isMediaPreviewEnabled(): Boolean = true
}
