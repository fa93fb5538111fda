package app.audio.trial

/**
 * Why a rights trial (resolution or audio effect) reached its state: it is carried by the
 * Pending, Started, Prompted, Failed and Exhausted stages of [TrialStatus] and by the
 * SetTrialReason / TrialReasonAction / ResetTrialMiddleware actions.
 */
sealed interface TrialPayload {

    /** The ordinary start of a trial. */
    object Standard : TrialPayload

    /** No particular reason (the player's default when it sets up the trial states). */
    object Default : TrialPayload

    /** The trial time was used up by playing. */
    object Granted : TrialPayload

    /** The trial can't go on (the video moved to another series). */
    object Denied : TrialPayload

    /** The trial right expired. */
    object Expired : TrialPayload

    /** The trial was reset (the user picked another resolution). */
    object Reset : TrialPayload

    /** The reasons that Java callers name as constants. */
    enum class Reason : TrialPayload {
        DEFAULT,
        EXPIRED,
        RESET
    }
}
