package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

/** 只替换当前字幕，即 [SetCurSubtitleReducer] */
typealias UpdateCurSubtitleInfo = SetCurSubtitleReducer
