/*
 * Holds the current Flutter channel and whether Dart has said its runtime is ready. attachChannel
 * stores the channel and asks Dart "isRalleVioFileRuntimeReady". The reply goes through
 * ReadyQueryResult, dispatchOnMain and ChannelReadyCheck, which sets the flag only if the reply is
 * true and the channel is still current. The @JvmStatic entry points move their work onto the main
 * thread first.
 */
package app.flutter.bridge

import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import io.flutter.plugin.common.MethodChannel

object RalleVioFileBridge {
    private const val TAG = "RalleVioFile"
    /**
     * Set back to false on each attach and on a matching detach. The two setters log only when it
     * changes from false to true.
     */
    private var runtimeReady = false
    @JvmStatic
    var channel: MethodChannel? = null
        private set

    @JvmStatic
    fun onChannelAttached(value: MethodChannel) {
        runOnMainThread { attachChannel(value) }
    }

    @JvmStatic
    fun onChannelDetached(value: MethodChannel?) {
        runOnMainThread { detachChannel(value) }
    }

    @JvmStatic
    fun notifyRuntimeReady() {
        runOnMainThread(DefaultValueSupplier())
    }

    fun attachChannel(value: MethodChannel) {
        channel = value
        runtimeReady = false
        ULog.i(TAG, "channel attached")
        // ReadyQueryResult keeps this channel so that a reply that arrives after another attach is
        // dropped.
        value.invokeMethod(
                "isRalleVioFileRuntimeReady",
                null as Any?,
                ReadyQueryResult(value)
        )
    }

    fun markRuntimeReady() {
        if (!runtimeReady) {
            runtimeReady = true
            ULog.i(TAG, "Flutter runtime ready")
        }
    }

    fun detachChannel(value: MethodChannel?) {
        // A detach for a channel that is no longer current is ignored, so a late detach of an old
        // channel cannot clear a newer one.
        if (channel == value) {
            channel = null
            runtimeReady = false
            ULog.i(TAG, "channel detached")
        }
    }

    fun setRuntimeReady() {
        if (!runtimeReady) {
            runtimeReady = true
            ULog.i(TAG, "Flutter runtime ready")
        }
    }

    fun dispatchOnMain(block: () -> Unit) {
        runOnMainThread(block)
    }

    // Runs the block directly on the main thread, otherwise posts it there
    private fun runOnMainThread(block: () -> Unit) {
        if (ThreadManager.isMainThread()) {
            block()
        } else {
            ThreadManager.post(2) { block() }
        }
    }
}
