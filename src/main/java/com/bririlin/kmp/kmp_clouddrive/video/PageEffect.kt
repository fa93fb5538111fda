package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 播放页的副作用 */
sealed class PageEffect : Effect {
    /** 清除画面上的临时效果（提示、手势反馈等） */
    object ClearVideoEffects : PageEffect()

    /** 手势等设置已生效 */
    object SettingApplied : PageEffect()
}
