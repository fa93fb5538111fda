package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放页的网络状态：是否联网、是否 Wi-Fi，以及 Wi-Fi 是否已连通 */
data class PlayerNetworkState(
    val isConnected: Boolean = true,
    val isWifi: Boolean = true,
    val isWifiConnected: Boolean = false,
) {
    /** 正在使用移动网络 */
    val isUsingMobileData: Boolean get() = isConnected && !isWifi
}
