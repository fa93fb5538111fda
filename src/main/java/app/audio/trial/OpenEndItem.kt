package app.audio.trial

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of a trial right's open_end_array: the toast shown when the trial ends, with its
 * text, its button kind ("price", "never", "hide" ...), the button text template and how many
 * seconds it stays. Missing keys decode to the empty or zero defaults.
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.trial.model.OpenEndItem")
data class OpenEndItem(
    @SerialName("title") val title: String = "",
    @SerialName("type") val type: String = "",
    @SerialName("template") val template: String = "",
    @SerialName("seconds") val seconds: Int = 0,
)
