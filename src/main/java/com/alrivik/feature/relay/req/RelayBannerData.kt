package com.alrivik.feature.relay.req

/**
 * What another device relayed to this one, as its banner shows it: the task type (1 text, 2 link,
 * 3 files), the text or link ([content]) and its name, the files ([fileInfos], of [fileSize]
 * bytes), the sending device ([deviceName], [appId]) and when the offer ends ([expireAt], epoch
 * ms; 0 for the default ten minutes).
 */
class RelayBannerData {
    var taskType: Int = 0
    var content: String? = null
    var contentName: String? = null
    var fileInfos: List<FileInfo>? = null
    var fileSize: Long = 0L
    var deviceName: String? = null
    var appId: String? = null
    var expireAt: Long = 0L
}
