package app.audio.trial

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 分辨率面板右侧配置：主 key + 档位列表，每项见 [ResolutionPanelStageConfig]。
 *
 * - `right_key`：对应 [rightKey]，缺省为空字符串。
 * - `stage_array`：对应 [stages]，缺省为空列表。
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.trial.model.ResolutionPanelRightConfig")
data class ResolutionPanelRightConfig(
    @SerialName("right_key") val rightKey: String = "",
    @SerialName("stage_array") val stages: List<ResolutionPanelStageConfig> = emptyList(),
)
