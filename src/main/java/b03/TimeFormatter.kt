package b03

import kotlin.time.Duration
import kotlin.time.DurationUnit

/** The parts of a duration as shown on a clock: whole hours, and the minutes, seconds and milliseconds within. */
object TimeFormatter {

    fun wholeHours(duration: Duration, unit: DurationUnit): Long = duration.toLong(unit)

    fun minutesPart(duration: Duration): Int = duration.toComponents { _, minutes, _, _ -> minutes }

    fun secondsPart(duration: Duration): Int = duration.toComponents { _, _, seconds, _ -> seconds }

    fun millisPart(duration: Duration): Int = duration.toComponents { _, _, _, nanoseconds -> nanoseconds / 1_000_000 }
}
