/*
 * Immutable holder of an audio effect trial's stage, ids and expiry, with empty and zero defaults.
 */
package app.audio.trial

data class AudioEffectTrialState(
    val stage: TrialStatus = TrialStatus.Idle,
    val fid: String = "",
    val rightKey: String = "",
    val expiredAt: Long = 0L,
)
