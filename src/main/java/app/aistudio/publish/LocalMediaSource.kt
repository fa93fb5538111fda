package app.aistudio.publish

/**
 * A video to publish: its name, cover (thumb) path, media path or url, extension, size, pixel size
 * and duration; whether it can be played, its cover url once uploaded, and the record / task /
 * agent it came from. A media path that is not an http(s) url is a local file.
 */
class LocalMediaSource(
    val displayName: String,
    val thumbPath: String,
    val mediaPath: String,
    val extName: String,
    val size: Long,
    val width: Int,
    val height: Int,
    val duration: Long,
) {
    var playable: Boolean = true
    var coverUrl: String? = null
    var recordId: String? = null
    var taskId: String? = null
    var agentId: String? = null

    /** Whether the video is a file on the device (to be uploaded) rather than a url. */
    val isLocal: Boolean
        get() = mediaPath.isNotEmpty() && !mediaPath.startsWith("http://") && !mediaPath.startsWith("https://")
}
