package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Action
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import panel.PanelType

/** 播放器界面要执行的动作 */
sealed class PlayerAction : Effect {
    /** 弹出付费对话框，付费成功后执行 retryAction */
    data class OnShowPayDialog(
        val scene: ShowPayDialogScene,
        val retryAction: Action<CloudPlayerItemState>? = null,
    ) : PlayerAction()

    /** 弹出 toast */
    data class OnShowToast(val msg: String) : PlayerAction()

    /** 打开播放器面板，fromUser 为用户主动打开 */
    data class ShowPlayerPanelEvent(val panelType: PanelType, val fromUser: Boolean = false) : PlayerAction()
}
