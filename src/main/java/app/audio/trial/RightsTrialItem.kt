/*
 * Holds the settings for one trial right as an immutable, kotlinx-serializable record whose
 * snake_case keys map onto camelCase properties. Every property has a default, so a payload that
 * omits a key decodes to an empty string, zero, false or an empty list. The loop settings (enable,
 * day, count, day limit) stay strings, so callers must parse them.
 */
package app.audio.trial

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.trial.model.RightsTrialItem")
data class RightsTrialItem(
    @SerialName("right_name") val rightName: String = "",
    @SerialName("right_key") val rightKey: String = "",
    @SerialName("open_mode") val openMode: String = "",
    @SerialName("trial_mode") val trialMode: String = "",
    @SerialName("open_auto_check_new_video_only") val openAutoCheckNewVideoOnly: Boolean = false,
    @SerialName("free_min") val freeMin: Int = 0,
    @SerialName("free_time_mode") val freeTimeMode: String = "",
    @SerialName("open_loop_enable") val openLoopEnable: String = "",
    @SerialName("open_loop_day") val openLoopDay: String = "",
    @SerialName("open_loop_count") val openLoopCount: String = "",
    @SerialName("open_loop_day_limit") val openLoopDayLimit: String = "",
    @SerialName("open_pre_array") val openPreArray: List<OpenPreItem> = emptyList(),
    @SerialName("open_title") val openTitle: String = "",
    @SerialName("open_show_sec") val openShowSec: Int = 0,
    @SerialName("open_btn_action") val openBtnAction: String = "",
    @SerialName("open_btn_title") val openBtnTitle: String = "",
    @SerialName("open_never_day") val openNeverDay: Int = 0,
    @SerialName("manual_open_array") val manualOpenArray: List<ManualOpenConfig> = emptyList(),
    @SerialName("open_end_array") val openEndArray: List<OpenEndItem> = emptyList(),
    @SerialName("use_server_trial_time") val useServerTrialTime: Boolean = false
)
