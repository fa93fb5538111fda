package com.alrivik.base.kmp

/**
 * Runs if the caller is cancelled after resume. LocalPathInfo holds nothing to release.
 */
internal object LocalPathInfoErrorCallback : (Throwable) -> Unit {
    override operator fun invoke(param: Throwable) {
        // Nothing to release on cancellation
    }
}
