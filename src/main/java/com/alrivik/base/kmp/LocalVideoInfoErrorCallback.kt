package com.alrivik.base.kmp

/**
 * Runs if the caller is cancelled after resume. The map holds nothing to release.
 */
internal object LocalVideoInfoErrorCallback : (Throwable) -> Unit {
    override operator fun invoke(param: Throwable) {
        // Nothing to release on cancellation
    }
}
