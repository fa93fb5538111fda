package app.audio.trial

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 单个档位的字段字典，所有字段缺省为空字符串。
 *
 * - `tail_stage`：档位标识。
 * - `open_icon`：图标。
 * - `open_banner_title`：开启时的横幅标题。
 * - `banner_type`：横幅类型。
 * - `banner_right_title`：横幅右侧标题。
 * - `banner_action_title`：横幅操作标题。
 * - `open_end_banner_count`：开启结束横幅次数（字符串形式）。
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.trial.model.ResolutionPanelStageConfig")
data class ResolutionPanelStageConfig(
    @SerialName("tail_stage") val tailStage: String = "",
    @SerialName("open_icon") val openIcon: String = "",
    @SerialName("open_banner_title") val openBannerTitle: String = "",
    @SerialName("banner_type") val bannerType: String = "",
    @SerialName("banner_right_title") val bannerRightTitle: String = "",
    @SerialName("banner_action_title") val bannerActionTitle: String = "",
    @SerialName("open_end_banner_count") val openEndBannerCount: String = "",
)
