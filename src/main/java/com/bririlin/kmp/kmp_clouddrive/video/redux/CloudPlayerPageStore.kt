package com.bririlin.kmp.kmp_clouddrive.video.redux

/** 播放页的 Store，即 [cloudplayer.state.PageStore] */
typealias CloudPlayerPageStore = cloudplayer.state.PageStore
