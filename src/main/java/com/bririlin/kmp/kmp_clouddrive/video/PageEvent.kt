package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 播放页发给界面的一次性事件 */
sealed class PageEvent : Effect, UiEvent {
    /** 关闭当前打开的面板 */
    object DismissPanel : PageEvent()
}
