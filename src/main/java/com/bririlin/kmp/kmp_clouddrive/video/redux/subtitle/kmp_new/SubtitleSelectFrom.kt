/*
 * Tells a selection apart by its origin.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

/** 选中字幕的来源：自动（恢复、匹配等）或用户切换 */
enum class SubtitleSelectFrom {
    /**
     * Set by the code itself.
     */
    Auto,
    /**
     * The user picked the subtitle.
     */
    UserSwitch
}
