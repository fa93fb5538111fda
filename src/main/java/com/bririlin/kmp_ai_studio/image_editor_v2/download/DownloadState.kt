package com.bririlin.kmp_ai_studio.image_editor_v2.download

/**
 * The state of one download task of the [AsRDownloader]: not started ([Idle]), under way with its
 * progress from 0 to 1 ([Loading]), done with the local file ([Success]) or failed ([Failed]).
 *
 * [Downloading], [DownloadSuccess] and [DownloadFailure] are the same states under the names some
 * callers use.
 */
sealed class DownloadState {

    /** Not started. */
    object Idle : DownloadState() {
        override fun toString(): String = "Idle"
    }

    /** Under way: [progress] from 0 to 1. */
    open class Loading(val progress: Float = 0f) : DownloadState() {
        override fun equals(other: Any?): Boolean = other is Loading && other.progress == progress

        override fun hashCode(): Int = progress.hashCode()

        override fun toString(): String = "${javaClass.simpleName}(progress=$progress)"
    }

    /** Done: the file is at [path]. */
    open class Success(val path: String) : DownloadState() {
        override fun equals(other: Any?): Boolean = other is Success && other.path == path

        override fun hashCode(): Int = path.hashCode()

        override fun toString(): String = "${javaClass.simpleName}(path=$path)"
    }

    /** Failed with [code] and [message]. */
    open class Failed(val code: Int = -1, val message: String? = null) : DownloadState() {
        override fun equals(other: Any?): Boolean =
            other is Failed && other.code == code && other.message == message

        override fun hashCode(): Int = 31 * code + (message?.hashCode() ?: 0)

        override fun toString(): String = "${javaClass.simpleName}(code=$code, message=$message)"
    }

    /** Under way; see [Loading]. */
    class Downloading(progress: Float = 0f) : Loading(progress)

    /** Done; see [Success]. */
    class DownloadSuccess(path: String) : Success(path)

    /** Failed; see [Failed]. */
    class DownloadFailure(code: Int = -1, message: String? = null) : Failed(code, message)
}
