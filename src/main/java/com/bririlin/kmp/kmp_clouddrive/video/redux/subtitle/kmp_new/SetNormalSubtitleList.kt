package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

/** 替换面板的普通字幕列表，即 [SetSubtitleListReducer] */
typealias SetNormalSubtitleList = SetSubtitleListReducer
