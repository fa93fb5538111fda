package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ClearSubtitleStateReducer

/** 清除待加载（pending）的字幕，即 [ClearSubtitleStateReducer] */
typealias ClearSubtitleReducer = ClearSubtitleStateReducer
