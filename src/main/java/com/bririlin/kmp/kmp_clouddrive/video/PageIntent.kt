package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 发给播放页的意图 */
sealed class PageIntent : Effect {
    /** 打开或关闭护眼的蓝光过滤 */
    data class SetBlueLightReductionEnabledEvent(val enabled: Boolean) : PageIntent()
}
