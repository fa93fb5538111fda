/*
 * Stores one EyeCareGuideRecord as JSON in the DEFAULT analytics store and decides whether a guide
 * may be shown now. readRecord decodes the stored record, or starts from a default one, and
 * returns null if it was stamped on today's local calendar day, if all three guide flags are set,
 * or if anything throws. writeRecord saves the record stamped with the caller's timestamp, which
 * suppresses readRecord until the next local day.
 */
package eyecare.guide

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toKotlinTimeZone
import kotlinx.datetime.toLocalDateTime
import hg.JsonProvider
import logging.LogLevel2
import logging.Logger2
import tracker.AnalyticsKey
import tracker.EventTracker
import java.time.Clock
import java.time.ZoneId
import kotlin.text.isBlank

object EyeCareGuideLocalStore {

    private const val KEY_RECORD = "cloud_talroro_eye_care_guide_record"

    // Year and day of year of the given timestamp in the given zone, combined into one value.
    private fun localDayOf(timestamp: Long, tz: TimeZone): Int {
        val localDate = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(tz).date
        // Each calendar day gives its own value, e.g. day 40 of 2024 gives 2024040.
        return localDate.year * 1000 + localDate.dayOfYear
    }

    fun readRecord(): EyeCareGuideRecord? {
        return runCatching {
            val json = EventTracker.Analytics.getString(
                AnalyticsKey.DEFAULT,
                KEY_RECORD,
                "",
            )
            // A blank value means nothing has been stored yet, so every flag starts false and
            // lastShownAt is 0.
            val record = if (json.isBlank()) {
                EyeCareGuideRecord()
            } else {
                JsonProvider.json().decodeFromString(EyeCareGuideRecord.serializer(), json)
            }
            val now = Clock.systemUTC().instant().toEpochMilli()
            // The device's default zone decides where "today" begins and ends.
            val userTz = ZoneId.systemDefault().toKotlinTimeZone()
            record.takeIf {
                // A lastShownAt of 0 or less passes; otherwise a stamp from a previous local day
                // passes, and one from the same day yields null.
                it.lastShownAt <= 0 || localDayOf(it.lastShownAt, userTz) != localDayOf(now, userTz)
            }?.takeIf {
                !(it.longVideoGuided && it.longWatchingGuided && it.darkScreenGuided)
            }
        }.getOrElse { e ->
            Logger2.log(
                LogLevel2.ERROR,
                "EyeCareGuideLocalStore",
                "read guide record failed: ${e.message}",
            )
            null
        }
    }

    /**
     * The timestamp replaces whatever lastShownAt the record already holds.
     */
    fun writeRecord(record: EyeCareGuideRecord, timestamp: Long) {
        EventTracker.Analytics.putString(
            AnalyticsKey.DEFAULT,
            KEY_RECORD,
            JsonProvider.json().encodeToString(
                EyeCareGuideRecord.serializer(),
                record.copy(lastShownAt = timestamp),
            ),
        )
    }
}
