package com.bririlin.kmp.kmp_clouddrive.video

/** 页面回到前台时再执行的动作 */
sealed class ApplySubtitleAction {
    /** 显示后台播放引导 */
    object ShowBgPlayGuide : ApplySubtitleAction()
}
