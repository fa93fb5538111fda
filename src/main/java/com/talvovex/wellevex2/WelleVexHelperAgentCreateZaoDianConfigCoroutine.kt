/*
 * Downloads the image at url through Glide's file target and hands the cached file's absolute path
 * to the waiting continuation, or resumes that continuation with the thrown exception.
 */
package com.talvovex.wellevex2

import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class WelleVexHelperAgentCreateZaoDianConfigCoroutine(
    private val url: String,
    private val continuation: CancellableContinuation<String>
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        try {
            // submit().get() blocks the current thread until Glide finishes or fails.
            val file = Glide.with(AppContextHolder.getContext()).asFile().load(url).submit().get()
            continuation.resume(file.absolutePath)
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }
}
