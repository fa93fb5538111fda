package app.audio.trial

import com.bririlin.kmp.kmp_clouddrive.video.trial.model.TrialStartSource

/**
 * The stage of a rights trial (a resolution or an audio effect tried for a while before
 * paying). The player's reducers move it along: Idle (offered) -> Pending / Available ->
 * Active (running) -> Exhausted / Ended, or Purchased when the right was bought.
 * The other names are the stages the toasts, stats and launchers test for.
 */
sealed interface TrialStatus {

    /** No trial offered or running. */
    object Idle : TrialStatus

    /** A trial can be started (the guide may be shown). */
    object Available : TrialStatus

    /** The trial waits for its right to be checked; [payload] tells why it waits. */
    data class Pending(val payload: TrialPayload = TrialPayload.Default) : TrialStatus {
    }

    /**
     * The trial runs: [trialResolutionName] is tried for [collectDuration] ms counted by
     * [openMode] ("position" counts from [startPos], otherwise only normal playback ticks add to
     * [playedMs]).
     */
    data class Active(
        val trialResolutionName: String = "",
        val collectDuration: Long = 0L,
        val openMode: String = "",
        val freeTimeMode: String = "",
        val trialStartPosition: Int = 0,
        val source: TrialStartSource = TrialStartSource.AUTO,
        val playedMs: Long = 0L,
        val startPos: Long = trialStartPosition.toLong(),
        val seriesId: String? = null,
    ) : TrialStatus {
        val durationMs: Long get() = collectDuration
        val startSource: TrialStartSource get() = source
        fun resolutionName(): String = trialResolutionName
    }

    /** The trial has just started ([key] is the right tried). */
    data class Started(val key: String? = null, val payload: TrialPayload = TrialPayload.Standard) : TrialStatus

    /** The trial is being played ([source]: how it was started). */
    data class Trialing(val source: TrialStartSource = TrialStartSource.AUTO) : TrialStatus

    /** The user was asked to buy, for [reason]. */
    data class Prompted(val reason: TrialPayload = TrialPayload.Default) : TrialStatus

    /** The trial could not start, for [reason]. */
    data class Failed(val reason: TrialPayload = TrialPayload.Default) : TrialStatus

    /** The trial time is used up ([payload]: Granted when played out, Denied when cut short). */
    data class Exhausted(val payload: TrialPayload = TrialPayload.Granted) : TrialStatus

    object Trying : TrialStatus
    object Running : TrialStatus
    object Showing : TrialStatus
    /** The trial is over, for [reason]. */
    data class Ended(val reason: TrialPayload = TrialPayload.Default) : TrialStatus

    object Finished : TrialStatus
    object Expired : TrialStatus
    object Used : TrialStatus
    object Passed : TrialStatus

    /** The right was bought: no trial any more. */
    object Purchased : TrialStatus
}
