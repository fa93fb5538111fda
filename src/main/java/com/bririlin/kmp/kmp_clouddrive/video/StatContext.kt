package com.bririlin.kmp.kmp_clouddrive.video

/** 统计用的页面与条目信息，即 [PlayerStats] */
typealias StatContext = PlayerStats
