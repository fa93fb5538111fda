package com.bririlin.kmp.kmp_clouddrive.video

/** 访客页的分享信息，即 [GuestPageExtraInfo] */
typealias GuestPageInfo = GuestPageExtraInfo
