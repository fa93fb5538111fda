package com.uc.sdk.cms.ut

/**
 * Holds CMS monitor events raised before the client is initialized and writes them out on
 * [flush] (see [CMSStatLog]); after the first flush events are written at once.
 */
class UTMonitor private constructor() {
    private val pending = ArrayList<Pair<String, Map<String, String>?>>()
    private var flushed = false

    fun record(event: String, params: Map<String, String>?) {
        synchronized(pending) {
            if (!flushed) {
                pending.add(event to params)
                return
            }
        }
        CMSStatLog.write(event, params)
    }

    fun flush() {
        val events: List<Pair<String, Map<String, String>?>>
        synchronized(pending) {
            flushed = true
            events = ArrayList(pending)
            pending.clear()
        }
        for ((event, params) in events) {
            CMSStatLog.write(event, params)
        }
    }

    companion object {
        private val instance = UTMonitor()

        fun getInstance(): UTMonitor = instance
    }
}
