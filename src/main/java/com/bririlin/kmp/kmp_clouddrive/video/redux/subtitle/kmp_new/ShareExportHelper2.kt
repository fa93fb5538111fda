package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleSettingAction

/** 展开或收起字幕设置面板，即 [ShowSubtitleSettingAction] */
typealias ShareExportHelper2 = ShowSubtitleSettingAction
