/*
 * Connects a Flutter method channel to the Android clipboard for PNG images. A copyPng call is
 * validated, takes the adapter's single pendingResult slot, and is passed to SaveImageTask on a
 * one-thread executor. That task writes the file and posts either ClipboardWriteTask or
 * ErrorReplyTask to the main looper, and whichever of them runs sends the reply and frees the
 * slot. Detaching closes the adapter, fails any outstanding request with "closed" and shuts the
 * executor down, so tasks that run later find open false and discard their file.
 */
package app.evdevo

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class EvdeVoPlugin : FlutterPlugin {
    private var adapter: ClipboardAdapter? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val appContext = binding.applicationContext
        val channel = MethodChannel(binding.binaryMessenger, CHANNEL)
        val created = ClipboardAdapter(appContext, channel)
        adapter = created
        channel.setMethodCallHandler { call, result ->
            handleMethodCall(this, created, call, result)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // A detach with no prior attach, or a second detach, does nothing.
        val current = adapter ?: return
        adapter = null
        // This is cleared first, so tasks that are still queued or posted see the adapter as
        // closed and only delete their files.
        current.open = false
        val pending = current.pendingResult
        if (pending != null && current.pendingResult === pending) {
            current.pendingResult = null
            runCatching { pending.error("closed", "Clipboard adapter is closed", null) }
        }
        current.channel.setMethodCallHandler(null)
        // shutdown still lets an already queued SaveImageTask run; its ClipboardWriteTask then
        // takes the closed branch.
        current.executor.shutdown()
    }

    // Keeps at most 8 images (including the current one) that are younger than a day
    // and together stay within 256 MiB; the rest are deleted, newest kept first.
    internal fun pruneOldImages(dir: File, keep: File) {
        val cutoff = System.currentTimeMillis() - 24L * 60L * 60L * 1000L
        // Starts at one because keep itself counts toward both the eight-file limit and the byte
        // limit.
        var kept = 1
        var bytes = keep.length()
        dir.listFiles()
            ?.filter { it != keep && it.isFile && it.name.startsWith("subject-") && it.name.endsWith(".png") }
            ?.sortedByDescending(File::lastModified)
            ?.forEach { file ->
                val length = file.length()
                // Example: keep is 100 MiB and the newest other file is 200 MiB. The total of 300
                // MiB exceeds 256 MiB, so that file is deleted even though it is recent and kept
                // is only 1.
                if (file.lastModified() < cutoff || kept >= 8 || bytes + length > 256L * 1024L * 1024L) {
                    // A file that cannot be deleted is still counted, so it uses up part of the
                    // file and byte budget.
                    if (!file.delete()) {
                        kept += 1
                        bytes += length
                    }
                } else {
                    kept += 1
                    bytes += length
                }
            }
    }

    private companion object {
        const val CHANNEL = "hummer/image_clipboard"
        val PNG_SIGNATURE = byteArrayOf(
            0x89.toByte(),
            0x50,
            0x4E,
            0x47,
            0x0D,
            0x0A,
            0x1A,
            0x0A,
        )

        fun handleMethodCall(
            plugin: EvdeVoPlugin,
            adapter: ClipboardAdapter,
            call: MethodCall,
            result: MethodChannel.Result,
        ) {
            if (call.method != "copyPng") {
                result.notImplemented()
                return
            }
            val pngBytes = call.arguments as? ByteArray
            // The payload must start with the 8-byte PNG signature
            if (pngBytes == null || pngBytes.size < 8 ||
                PNG_SIGNATURE.indices.any { pngBytes[it] != PNG_SIGNATURE[it] }
            ) {
                result.error("invalidPng", "Expected PNG image data", null)
                return
            }
            if (!adapter.open) {
                result.error("closed", "Clipboard adapter is closed", null)
                return
            }
            // A payload of exactly 67,108,864 bytes still passes this check.
            if (pngBytes.size > 64 * 1024 * 1024) {
                result.error("tooLarge", "PNG exceeds the 64 MiB clipboard limit", null)
                return
            }
            // Only one write runs at a time; a second call is refused without touching the first
            // request's result.
            if (adapter.pendingResult != null) {
                result.error("busy", "A clipboard write is already in progress", null)
                return
            }
            adapter.pendingResult = result
            adapter.executor.execute(SaveImageTask(adapter, pngBytes, plugin, result))
        }
    }

    internal class ClipboardAdapter(
        val context: Context,
        val channel: MethodChannel,
    ) {
        @Volatile
        var open: Boolean = true
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        val mainHandler = Handler(Looper.getMainLooper())
        var pendingResult: MethodChannel.Result? = null
    }
}
