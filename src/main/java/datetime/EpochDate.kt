package datetime

/**
 * A point in time as milliseconds since the epoch (UTC); [DateCalc.atZone] places it in a zone.
 */
class EpochDate private constructor(val epochMillis: Long) {

    companion object {
        fun fromEpochMillis(epochMillis: Long): EpochDate = EpochDate(epochMillis)
    }
}
