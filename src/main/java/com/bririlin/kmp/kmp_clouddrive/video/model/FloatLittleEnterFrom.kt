package com.bririlin.kmp.kmp_clouddrive.video.model

/** 进入小窗的来源 */
enum class FloatLittleEnterFrom {
    /** 用户手动进入 */
    Manual,
    /** 滑出屏幕等场景自动进入小窗 */
    AutoLittleWin
}
