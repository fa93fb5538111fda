package com.bririlin.kmp.kmp_clouddrive.video

/** 定时退出的状态，即自动播放状态 [AutoPlayStatus]（倒计时、播完当前、不开启） */
typealias TimingExitState = AutoPlayStatus
