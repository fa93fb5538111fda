package app.audio.trial

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of a trial right's open_pre_array: the loop settings of the pre-open prompt, read
 * where the right itself leaves its open_loop_* keys empty. Missing keys decode to "".
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.trial.model.OpenPreItem")
data class OpenPreItem(
    @SerialName("enable") val enable: String = "",
    @SerialName("day") val day: String = "",
    @SerialName("count") val count: String = "",
    @SerialName("day_limit") val dayLimit: String = "",
)
