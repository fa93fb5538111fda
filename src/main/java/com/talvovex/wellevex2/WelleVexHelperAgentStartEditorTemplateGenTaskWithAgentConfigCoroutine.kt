/*
 * Downloads the image at url through Glide as a file, logs the outcome under logTag, and resumes
 * the supplied continuation with the local absolute path or with the failure.
 */
package com.talvovex.wellevex2

import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import logging.Logger2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class WelleVexHelperAgentStartEditorTemplateGenTaskWithAgentConfigCoroutine(
    private val url: String,
    private val logTag: String,
    private val continuation: CancellableContinuation<String>
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        // Logger2.run makes info and error callable as members inside the block.
        Logger2.run {
            try {
                // get() blocks until the download finishes, and any failure it throws lands in the
                // catch below.
                val file = Glide.with(AppContextHolder.getContext()).asFile().load(url)
                    .submit().get()
                info(logTag, "✅ Image download success - localPath: ${file.absolutePath}")
                continuation.resume(file.absolutePath)
            } catch (e: Exception) {
                error(logTag, "❌ Image download failed - url: $url, error: ${e.message}")
                continuation.resumeWithException(e)
            }
        }
    }
}
