package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetAISubtitleLanguage

/** 设置 AI 字幕的识别与翻译语言，即 [SetAISubtitleLanguage] */
typealias SubtitleLanguageReducer = SetAISubtitleLanguage
