package resultstat

import logging.Logger

/**
 * Collects the stats of one result page load: the fields the page sends when its content shows
 * (merged, the last value of a field winning), cleared when the next load starts. The web view
 * events of result pages are logged through [record] / [recordWebViewEvent].
 */
class ResultStatsCollector {

    private val collected = HashMap<String, String>()

    /** Clears what the previous load collected. */
    fun reset() {
        synchronized(collected) {
            collected.clear()
        }
    }

    fun collect(values: Map<String, String>) {
        synchronized(collected) {
            collected.putAll(values)
        }
        Logger.log(TAG, "collect: $values")
    }

    companion object {
        private const val TAG = "ResultStatsCollector"

        @JvmStatic
        fun recordWebViewEvent(type: Int, data: Any?) {
            Logger.log(TAG, "webViewEvent type=$type, data=$data")
        }

        /** The same as [recordWebViewEvent]; both names are used. */
        @JvmStatic
        fun record(type: Int, data: Any?) {
            recordWebViewEvent(type, data)
        }
    }
}
