package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 播放页的副作用 */
sealed class CloudPlayerPageEffect : Effect {
    /** 已切换到另一个视频 */
    object VideoSwitched : CloudPlayerPageEffect()

    /** 当前 tab 播完，自动跨 tab 播放 playItem */
    data class CrossTabAutoNext(val playItem: PlayItem) : CloudPlayerPageEffect()

    /** 播放推荐内容 */
    data class PlayRecommend(val play: Boolean) : CloudPlayerPageEffect()

    /** 打开或关闭选集面板 */
    data class ShowAnthologyPanel(val show: Boolean) : CloudPlayerPageEffect()

    /** 定时退出时间到 */
    object TimingExitFinish : CloudPlayerPageEffect()
}
