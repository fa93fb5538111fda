package datetime

import java.time.ZoneId

/**
 * The calendar of a time zone: where [DateCalc.atZone] draws the day boundaries.
 */
class ZoneCalendar private constructor(val zoneId: ZoneId) {

    companion object {
        fun of(zoneId: ZoneId): ZoneCalendar = ZoneCalendar(zoneId)
    }
}
