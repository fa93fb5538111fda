package datetime

import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * A point in time read in the calendar of a zone ([atZone]); [startOfDay] is the calendar day it
 * falls on.
 */
class DateCalc private constructor(private val dateTime: ZonedDateTime) {

    /** The day, in the zone's calendar, whose span holds this point in time. */
    fun startOfDay(): LocalDate = dateTime.toLocalDate()

    companion object {
        fun atZone(date: EpochDate, zone: ZoneCalendar): DateCalc =
            DateCalc(Instant.ofEpochMilli(date.epochMillis).atZone(zone.zoneId))
    }
}
