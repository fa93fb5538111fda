package switchsource

import org.json.JSONObject

/**
 * What a download backend reports about switching a record's download source: the speed race
 * after a slow-speed switch, the result of a switch after a task error, or the answer to a
 * request for a new IP. Each carries whether it succeeded.
 */
sealed class SwitchSourceResult(val success: Boolean) {

    /**
     * A speed race between the old and the new source. Speeds and times are the backend's
     * numbers as text; json is the raw race object when there is one.
     */
    open class Detail(
        result: Boolean,
        val errorCode: String,
        val raceTime: String,
        val oldSpeedBeforeRacing: String,
        val oldSpeedRacing: String,
        val newSpeed: String,
        val json: JSONObject?,
        val type: String,
    ) : SwitchSourceResult(result) {

        /** Whether the race chose the new source. */
        fun isRaceSuccess(): Boolean = success
    }

    /** A race result as the Apollo backend builds it from its switch callback. */
    class RaceResult(
        result: Boolean,
        errorCode: String,
        raceTime: String,
        oldSpeedBeforeRacing: String,
        oldSpeedRacing: String,
        newSpeed: String,
        json: JSONObject?,
        type: String,
    ) : Detail(result, errorCode, raceTime, oldSpeedBeforeRacing, oldSpeedRacing, newSpeed, json, type)

    /** A source switch after a task error. */
    class ErrorResult(success: Boolean, val errorCode: String) : SwitchSourceResult(success)

    /** The answer to a request for a new IP. */
    class IpRequestResult(
        success: Boolean,
        val errorCode: String,
        val type: String,
        val json: JSONObject?,
    ) : SwitchSourceResult(success)
}
