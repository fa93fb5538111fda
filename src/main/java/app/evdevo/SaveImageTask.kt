/*
 * Runs on the adapter's executor to store the PNG under filesDir/hummer_image_clipboard, then gets
 * a FileProvider content URI for the file. Both success and failure are answered by posting a task
 * to the main looper, never from this thread.
 */
package app.evdevo

import androidx.core.content.FileProvider
import app.evdevo.EvdeVoPlugin.ClipboardAdapter
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.UUID

class SaveImageTask internal constructor(
        private val adapter: ClipboardAdapter,
        private val pngBytes: ByteArray,
        private val plugin: EvdeVoPlugin,
        private val result: MethodChannel.Result,
) : Runnable {
        override fun run() {
            // Becomes the error code if a step fails: "writeFailed" covers creating the directory
            // and writing the file, and "providerFailed" covers the URI lookup after the file
            // exists.
            var failureStage = "writeFailed"
            var imageFile: File? = null
            try {
                val dir =
                        File(adapter.context.filesDir, "hummer_image_clipboard").also {
                            // An existing directory is reused; if none exists and mkdirs fails,
                            // the task aborts with writeFailed.
                            if (!it.isDirectory && !it.mkdirs()) {
                                throw IllegalStateException("Cannot create clipboard directory")
                            }
                        }
                // The subject- prefix and .png suffix are the pattern pruneOldImages matches, so
                // only these files are ever pruned.
                imageFile = File(dir, "subject-${UUID.randomUUID()}.png")
                imageFile.writeBytes(pngBytes)
                failureStage = "providerFailed"
                val uri =
                        FileProvider.getUriForFile(
                                adapter.context,
                                "${adapter.context.packageName}.hummer.image_clipboard",
                                imageFile,
                        )
                adapter.mainHandler.post(
                        ClipboardWriteTask(
                                adapter,
                                imageFile,
                                uri,
                                plugin,
                                result,
                                dir,
                        )
                )
            } catch (error: Exception) {
                // A partly written file, or one that got no URI, is removed so it does not stay in
                // the directory.
                imageFile?.delete()
                adapter.mainHandler.post(ErrorReplyTask(plugin, adapter, result, failureStage, error))
            }
        }
    }
