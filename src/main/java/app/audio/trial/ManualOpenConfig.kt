/*
 * Serializable config whose properties map to snake_case keys; each has an empty or zero default,
 * so keys missing from the input decode to those defaults.
 */
package app.audio.trial

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.trial.model.ManualOpenConfig")
data class ManualOpenConfig(
    @SerialName("manual_open_title") val manualOpenTitle: String = "",
    @SerialName("manual_open_show_sec") val manualOpenShowSec: Int = 0,
    @SerialName("manual_open_btn_action") val manualOpenBtnAction: String = "",
    @SerialName("manual_open_btn_title") val manualOpenBtnTitle: String = "",
    @SerialName("manual_open_never_day") val manualOpenNeverDay: Int = 0,
)
