/*
 * Queues restores for a play item; both parts are null when nothing is pending.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/**
 * 播放条目上等待执行的恢复：subtitleInherit 为待应用的继承设置（字幕加载后应用），
 * resumeRequest 为待恢复的播放位置。
 */
data class PendingState2(
    val subtitleInherit: InheritedPlaySettings? = null,
    val resumeRequest: InheritedSetting.Position? = null,
) {
    /** 继承的字幕已处理后的状态 */
    val item: PendingState2 get() = copy(subtitleInherit = null)

    companion object {
        // Exposed to Java as a static field; equal to PendingState2().
        @JvmField
        val DEFAULT: PendingState2 = PendingState2()
    }
}
