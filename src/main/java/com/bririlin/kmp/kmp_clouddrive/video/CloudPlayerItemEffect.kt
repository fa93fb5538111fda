package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus

/** 播放条目的副作用 */
sealed class CloudPlayerItemEffect : Effect {
    /** 收起智能画质面板 */
    object HideSmartQualityPanel : CloudPlayerItemEffect()

    /** 让播放器执行一个播放动作 */
    data class PlayAction(val status: PlayActionStatus) : CloudPlayerItemEffect()

    /** 试看结束 */
    object PreviewFinished : CloudPlayerItemEffect()

    /** 提示即将自动播放下一个，showWithoutDurationGate 为不受剩余时长限制地显示 */
    data class ShowAutoNextTips(val text: String, val showWithoutDurationGate: Boolean) : CloudPlayerItemEffect()

    /** 在播放器上显示一行提示文字 */
    data class ShowTipsText(val text: String) : CloudPlayerItemEffect()

    /** 显示提示条 */
    data class ShowToastHintView(val scene: ShowToastHintViewScene) : CloudPlayerItemEffect()
}
