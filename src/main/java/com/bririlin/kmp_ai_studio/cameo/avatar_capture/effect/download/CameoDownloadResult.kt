package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

/**
 * The outcome of one cameo resource download: a success with the local path, or a failure with
 * its code and message in [error].
 */
class CameoDownloadResult private constructor(
    val status: Status,
    val path: String?,
    val error: Error?,
) {
    sealed class Status
    object Success : Status()
    object Failure : Status()

    class Error(val code: Int, val message: String)

    /** The local path of a success; [default] for a failure. */
    fun pathOrDefault(default: String): String = path ?: default

    companion object {
        fun success(path: String): CameoDownloadResult = CameoDownloadResult(Success, path, null)

        fun failure(code: Int, message: String): CameoDownloadResult =
            CameoDownloadResult(Failure, null, Error(code, message))

        /** A failure with code -1 and the throwable's message. */
        fun fromThrowable(e: Throwable): CameoDownloadResult = failure(-1, e.message ?: e.toString())
    }
}
