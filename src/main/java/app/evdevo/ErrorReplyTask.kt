/*
 * Reports a save failure to Dart with failureStage as the error code, but only if this request
 * still holds the adapter's pendingResult slot, which it then frees.
 */
package app.evdevo

import app.evdevo.EvdeVoPlugin.ClipboardAdapter
import io.flutter.plugin.common.MethodChannel

class ErrorReplyTask internal constructor(
    private val plugin: EvdeVoPlugin,
    private val adapter: ClipboardAdapter,
    private val result: MethodChannel.Result,
    private val failureStage: String,
    private val error: Exception,
) : Runnable {
    override fun run() {
        if (adapter.pendingResult !== result) return
        adapter.pendingResult = null
        runCatching { result.error(failureStage, error.message, error.javaClass.simpleName) }
    }
}
