package media

/** Why a real-time subtitle session ended. */
sealed class EndReason {

    /** The user closed the subtitles. */
    object UserEndReason : EndReason()

    /** The free trial ran out. */
    object TrialEndedReason : EndReason()

    /** The subtitle session could not be loaded. */
    object LoadFailedReason : EndReason()

    /** Another subtitle track took its place. */
    object ReplacedReason : EndReason()

    /** The recognizer failed with error number [errNo]. */
    data class RuntimeErrorReason(val errNo: Int) : EndReason()
}
