package storage

import fv2.KeyValueStore
import org.json.JSONObject
import java.util.Calendar

/**
 * How often the "space full" card of the cloud drive home was shown, kept per key (the CMS entry's
 * unique id): the count and last show time within a 30-day period that starts with the first show.
 */
object NoneSpaceStorage {

    private const val PERIOD_MS = 30L * 24 * 60 * 60 * 1000
    private const val DAY_MS = 24L * 60 * 60 * 1000

    fun load(key: String): Record {
        val raw = KeyValueStore.getString(key, "")
        val json = runCatching { JSONObject(raw) }.getOrNull()
        return Record(
            key,
            json?.optLong("period_start", 0L) ?: 0L,
            json?.optInt("shown_count", 0) ?: 0,
            json?.optLong("last_show_time", 0L) ?: 0L,
        )
    }

    class Record internal constructor(
        private val key: String,
        private var periodStart: Long,
        shownCount: Int,
        private var lastShowTime: Long,
    ) {
        /** How often the card was shown in the current period. */
        var shownCount: Int = shownCount
            private set

        /** A key is needed to keep the record. */
        fun isValid(): Boolean = key.isNotEmpty()

        /** Whether the current period still runs (no period yet counts as running). */
        fun checkInterval(): Boolean =
            periodStart == 0L || System.currentTimeMillis() - periodStart < PERIOD_MS

        /** Starts a new period: the count and last show are cleared. */
        fun refresh() {
            periodStart = 0L
            shownCount = 0
            lastShowTime = 0L
            save()
        }

        /** At most one show per calendar day. */
        fun canShowToday(): Boolean {
            if (lastShowTime == 0L) return true
            val last = Calendar.getInstance().apply { timeInMillis = lastShowTime }
            val now = Calendar.getInstance()
            return last[Calendar.YEAR] != now[Calendar.YEAR] || last[Calendar.DAY_OF_YEAR] != now[Calendar.DAY_OF_YEAR]
        }

        /** Whether [days] days passed since the last show (always true before the first). */
        fun isIntervalPassed(days: Int): Boolean =
            lastShowTime == 0L || System.currentTimeMillis() - lastShowTime >= days * DAY_MS

        fun markShown() {
            val now = System.currentTimeMillis()
            if (periodStart == 0L) periodStart = now
            shownCount++
            lastShowTime = now
            save()
        }

        private fun save() {
            val json = JSONObject()
            json.put("period_start", periodStart)
            json.put("shown_count", shownCount)
            json.put("last_show_time", lastShowTime)
            KeyValueStore.putString(key, json.toString())
        }
    }
}
