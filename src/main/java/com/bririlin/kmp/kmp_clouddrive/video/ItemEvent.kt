package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 播放条目发给界面的一次性事件 */
sealed class ItemEvent : Effect, UiEvent {
    /** 弹出 toast */
    data class ShowToast(val msg: String) : ItemEvent()

    /** 在播放器中央显示提示 */
    data class ShowTips(val msg: String) : ItemEvent()

    /** 弹出“转存后使用”对话框，msg 为说明文案 */
    data class ShowSaveDialog(val msg: String, val from: ShowVideoPreviewSaveDialogFrom) : ItemEvent()

    /** 把一项配置（key / value）下发给播放器 */
    data class SaveConfig(val key: String, val value: String) : ItemEvent()
}
