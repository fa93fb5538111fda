/*
 * Finishes a copyPng request once its PNG is on disk. It runs on the main looper, puts a content
 * URI for the file on the system clipboard, then answers the waiting Flutter result and queues
 * cleanup of old files on the adapter's executor. It replies only while this request's result is
 * still the adapter's pendingResult, and clearing that slot lets the next copy start.
 */
package app.evdevo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import app.evdevo.EvdeVoPlugin.ClipboardAdapter
import com.bririlin.browser.R
import io.flutter.plugin.common.MethodChannel
import java.io.File

class ClipboardWriteTask internal constructor(
    private val adapter: ClipboardAdapter,
    private val imageFile: File,
    private val imageUri: Uri,
    private val plugin: EvdeVoPlugin,
    private val result: MethodChannel.Result,
    private val clipboardDir: File,
) : Runnable {
    override fun run() {
        // Closed adapter: the detach path has already answered with "closed", so the only thing
        // left to do is discard the saved file.
        if (!adapter.open) {
            imageFile.delete()
            return
        }
        try {
            val clipboard =
                adapter.context.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
            val clip =
                ClipData.newUri(
                    adapter.context.contentResolver,
                    adapter.context.getString(R.string.image_ai_clipboard_label),
                    imageUri,
                )
            clipboard.setPrimaryClip(clip)
        } catch (error: Exception) {
            imageFile.delete()
            if (adapter.pendingResult !== result) return
            adapter.pendingResult = null
            runCatching {
                result.error("clipboardFailed", error.message, error.javaClass.simpleName)
            }
            return
        }

        // Pruning runs off the main thread, and runCatching absorbs the RejectedExecutionException
        // that execute throws once the executor has been shut down.
        runCatching { adapter.executor.execute { runCatching { plugin.pruneOldImages(clipboardDir, imageFile) } } }
        if (adapter.pendingResult !== result) return
        adapter.pendingResult = null
        runCatching { result.success(null) }
    }
}
