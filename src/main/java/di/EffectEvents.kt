package di

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent

/** What the player's effect panels send to the "more" panel controller. */
sealed class EffectEvents : VideoIntent {
    /** An item of the playback feedback panel was picked: its id and title. */
    data class FeedbackItemClick(val id: Int, val title: String) : EffectEvents()
}
