package com.talvovex.home

import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.ucweb.common.util.thread.ThreadManager

/**
 * Collects the action logs of the home page (template exposures) and sends them to the client
 * event service in one batch, [reportDelayed]'s delay after the first log of the batch arrived.
 * A null log (a template without item id or recoid) is dropped.
 */
object ActionLogReporter {

    private val pending = mutableListOf<Map<String, Any?>>()
    private var flushScheduled = false

    fun reportDelayed(log: Map<String, Any?>?, delayMillis: Long) {
        if (log == null) {
            return
        }
        synchronized(this) {
            pending.add(log)
            if (flushScheduled) {
                return
            }
            flushScheduled = true
        }
        ThreadManager.postDelayed(Runnable { flush() }, delayMillis)
    }

    private fun flush() {
        val logs: List<Map<String, Any?>>
        synchronized(this) {
            logs = ArrayList(pending)
            pending.clear()
            flushScheduled = false
        }
        ASClientEventModel.sendActionLog(logs)
    }
}
