package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer

/** 替换整个字幕状态，即 [SubtitleStateReducer] */
typealias UpdateSubtitleState = SubtitleStateReducer
