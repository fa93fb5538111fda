package com.bririlin.kmp.kmp_clouddrive.video

/** 播放下载速度的统计（加速前后的累计速度与次数），即 [SpeedUpState] */
typealias PlaybackBufferStats = SpeedUpState
