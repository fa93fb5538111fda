package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import playerpanel.PlayerPanelType

/** 播放页（播放器外层）的意图 */
sealed class PlayerPageIntent : Effect {
    /** 从全屏回到剧集播放 */
    object BackToSeriesPlay : PlayerPageIntent()

    /** 小窗上的拖动、缩放手势 */
    data class GestureActionEvent(val action: GestureAction) : PlayerPageIntent()

    /** 打开播放器面板 */
    data class ShowPanel(val panelType: PlayerPanelType, val animate: Boolean = true) : PlayerPageIntent()
}
