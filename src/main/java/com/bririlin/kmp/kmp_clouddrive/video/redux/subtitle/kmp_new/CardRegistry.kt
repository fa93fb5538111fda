package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.PageSubtitleSwitchAction

/** 打开或关闭整个播放页的字幕显示，即 [PageSubtitleSwitchAction] */
typealias CardRegistry = PageSubtitleSwitchAction
