package com.bririlin.kmp_ai_studio.image_editor_v2.download

/**
 * The state of a resource download as the panels follow it: waiting ([DownloadPending]), under
 * way with its progress from 0 to 1 ([DownloadFailed], which despite its name is the in-progress
 * state), done with the local file ([DownloadReady]) or given up ([DownloadFailure]).
 *
 * [DownloadProgress], [Complete] and [Failed] are the same states under the names the template
 * panels use.
 */
sealed class DownloadState2 {
    abstract val id: String
    abstract val url: String

    /** Waiting to start. */
    class DownloadPending(override val id: String, override val url: String) : DownloadState2() {
        override fun equals(other: Any?): Boolean =
            other is DownloadPending && other.id == id && other.url == url

        override fun hashCode(): Int = 31 * id.hashCode() + url.hashCode()

        override fun toString(): String = "DownloadPending(id=$id, url=$url)"
    }

    /** Under way: [progress] from 0 to 1. */
    open class DownloadFailed(override val id: String, override val url: String, val progress: Float) :
        DownloadState2() {
        override fun equals(other: Any?): Boolean =
            other is DownloadFailed && other.id == id && other.url == url && other.progress == progress

        override fun hashCode(): Int = (31 * id.hashCode() + url.hashCode()) * 31 + progress.hashCode()

        override fun toString(): String = "${javaClass.simpleName}(id=$id, url=$url, progress=$progress)"
    }

    /** Done: the file is at [filePath]. */
    open class DownloadReady(override val id: String, override val url: String, val filePath: String) :
        DownloadState2() {
        val localPath: String get() = filePath

        override fun equals(other: Any?): Boolean =
            other is DownloadReady && other.id == id && other.url == url && other.filePath == filePath

        override fun hashCode(): Int = (31 * id.hashCode() + url.hashCode()) * 31 + filePath.hashCode()

        override fun toString(): String = "${javaClass.simpleName}(id=$id, url=$url, filePath=$filePath)"
    }

    /** Given up with [errorMessage]. */
    open class DownloadFailure(override val id: String, override val url: String, val errorMessage: String?) :
        DownloadState2() {
        override fun equals(other: Any?): Boolean =
            other is DownloadFailure && other.id == id && other.url == url && other.errorMessage == errorMessage

        override fun hashCode(): Int = (31 * id.hashCode() + url.hashCode()) * 31 + (errorMessage?.hashCode() ?: 0)

        override fun toString(): String = "${javaClass.simpleName}(id=$id, url=$url, errorMessage=$errorMessage)"
    }

    /** Under way; see [DownloadFailed]. */
    class DownloadProgress(id: String, url: String, progress: Float) : DownloadFailed(id, url, progress)

    /** Done; see [DownloadReady]. */
    class Complete(id: String, url: String, filePath: String) : DownloadReady(id, url, filePath)

    /** Given up; see [DownloadFailure]. */
    class Failed(id: String, url: String, errorMessage: String?) : DownloadFailure(id, url, errorMessage)
}
