package com.bririlin.kmp.kmp_clouddrive.video.redux

/** 播放条目的 Store，即 [cloudplayer.state.CloudPlayerItemStore] */
typealias CloudPlayerItemStore = cloudplayer.state.CloudPlayerItemStore
