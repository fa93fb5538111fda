package app.bridge4

/**
 * Gives the track id (chid) of a sub request: a fresh id from [RequestIdGenerator] for each call.
 */
object SubTrackManager {
    @JvmStatic
    fun getTrackId(): String = RequestIdGenerator.generate()
}
