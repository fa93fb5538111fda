package b03

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** Turns a count of some time unit into a duration. */
object DurationConverter {
    @JvmStatic
    fun convert(value: Long, unit: DurationUnit): Duration = value.toDuration(unit)
}
