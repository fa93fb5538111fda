package com.bririlin.kmp_ai_studio.image_editor.resource

/** The state of a resource download reported by the download manager. */
sealed class DownloadState2 {
    abstract val url: String?

    /** The local file once the download has completed, else null. */
    val filePath: String?
        get() = (this as? Completed)?.localPath

    /** [progress] of the download of [url], from 0 to 1. */
    data class DownloadProgress(override val url: String?, val progress: Float) : DownloadState2()

    /** [url] is on disk at [localPath]. */
    data class Completed(override val url: String?, val localPath: String) : DownloadState2()

    /** The download of [url] failed with [message]. */
    data class Failed(override val url: String?, val message: String) : DownloadState2()
}
