/*
 * Downloads the image at url through Glide as a file, logs success or failure under logTag, and
 * completes the continuation with the local absolute path or with the caught exception.
 */
package com.talvovex.wellevex2

import appcontext.AppContextHolder
import com.brarelor.utils.resumeSafely
import com.bumptech.glide.Glide
import logging.Logger2
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class WelleVexHelperStartEditorTemplateGenTaskEmitterCoroutine(
    private val url: String,
    private val logTag: String,
    private val continuation: CancellableContinuation<String>,
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        Logger2.run {
            try {
                // Blocks until Glide delivers the file.
                val file = Glide.with(AppContextHolder.getContext()).asFile().load(url)
                    .submit().get()
                info(logTag, "✅ Image download success - localPath: ${file.absolutePath}")
                // Success goes through the resumeSafely helper, while the failure path below calls
                // resumeWithException directly.
                continuation.resumeSafely(file.absolutePath)
            } catch (e: Exception) {
                error(logTag, "❌ Image download failed - url: $url, error: ${e.message}")
                continuation.resumeWithException(e)
            }
        }
    }
}
