package chatstat

import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import java.util.concurrent.ConcurrentHashMap

/**
 * Watches markdown messages from their first content to the end of their rendering: a message is
 * registered when its content arrives, and on completion the time it took is logged and the
 * message is dropped. A recycled message is dropped without a log.
 */
object MessageRenderMonitor {

    private const val TAG = "MessageRenderMonitor"

    private val startTimes = ConcurrentHashMap<MarkDownMessageViewModel, Long>()

    /** Registers [message] once; later calls keep the first start time. */
    fun register(message: MarkDownMessageViewModel) {
        startTimes.putIfAbsent(message, System.currentTimeMillis())
    }

    fun unregister(message: MarkDownMessageViewModel) {
        startTimes.remove(message)
    }

    fun onRenderComplete(message: MarkDownMessageViewModel) {
        finish(message, "render complete")
    }

    /** Completion without rendering (the complete content was blank). */
    fun markComplete(message: MarkDownMessageViewModel) {
        finish(message, "marked complete")
    }

    private fun finish(message: MarkDownMessageViewModel, how: String) {
        val start = startTimes.remove(message) ?: return
        TraceLogger2.info(TAG, "$how after ${System.currentTimeMillis() - start} ms, pending: ${startTimes.size}")
    }
}
