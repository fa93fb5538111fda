/*
 * Fetches the registered VideoPlaybackInfo from the locator and throws NullPointerException if
 * none is registered.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import locator.ServiceLocator

/**
 * 获取视频服务.
 */
fun getVideoService(): VideoPlaybackInfo {
    return ServiceLocator.getService(VideoPlaybackInfo::class.java)!!
}
