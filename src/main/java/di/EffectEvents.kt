package di

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed

/** What the player's effect panels send to the "more" panel controller. */
sealed class EffectEvents : VideoIntent {
    /** An item of the playback feedback panel was picked: its id and title. */
    data class FeedbackItemClick(val id: Int, val title: String) : EffectEvents()

    /** The effect at this index of the effect panel was picked. */
    data class SelectEffect(val index: Int) : EffectEvents()

    /** The advanced settings' "default full screen" switch was turned on or off. */
    data class SetFullScreen(val enabled: Boolean) : EffectEvents()

    /** The advanced settings' "resume last play" switch was turned on or off. */
    data class SetResumeLastPlay(val enabled: Boolean) : EffectEvents()

    /** The advanced settings' blind-play entry was tapped. */
    data object SetFullBlindPlay : EffectEvents()

    /** A speed of the play speed menu was picked. */
    data class SpeedSelected(val speed: PlaySpeed) : EffectEvents()
}
