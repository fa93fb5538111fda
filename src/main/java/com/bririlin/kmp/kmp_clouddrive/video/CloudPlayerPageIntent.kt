package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 发给播放页的意图 */
sealed class CloudPlayerPageIntent : Effect {
    /** 显示后台播放引导提示 */
    object ShowBgPlayGuideToast : CloudPlayerPageIntent()
}
