package com.uc.mirror.enhance

/**
 * Which video an enhancement request is for: its url, the tag (page url) and label it was
 * played under, its cloud drive file id, and where it comes from. Two requests are for the
 * same video when they [matches].
 */
class SourceKey(
    val url: String,
    val tag: String?,
    val label: String?,
    val fid: String,
    /** A video of the app's own cloud drive. */
    val isInternal: Boolean,
    /** A video file on the device, played from its storage. */
    val isLocalVideo: Boolean,
) {
    /** Played from the device: a local video, or a url that points at a file. */
    val isLocal: Boolean
        get() = isLocalVideo || url.startsWith("file://") || url.startsWith("content://")

    /** Same video: the same cloud file when both have one, else the same url. */
    fun matches(other: SourceKey): Boolean {
        if (isLocal != other.isLocal) return false
        if (fid.isNotBlank() && other.fid.isNotBlank()) return fid == other.fid
        return url == other.url
    }

    override fun toString(): String = "SourceKey(url=$url, fid=$fid, internal=$isInternal, local=$isLocal)"
}
