package com.alrivik.feature.relay.req

/**
 * One relayed task as the task detail request returns it: its type (1 text, 2 link, 3 files),
 * what was sent ([contentInfo]), the sending device ([deviceName], [appId]) and when the offer
 * ends ([expireAt], epoch ms).
 */
class TaskDetailData {
    var taskType: Int = 0
    var contentInfo: ContentInfo? = null
    var deviceName: String? = null
    var appId: String? = null
    var expireAt: Long = 0L

    /** The text or link sent ([content]) with its name, or the files sent. */
    class ContentInfo {
        var content: String? = null
        var contentName: String? = null
        var fileInfos: List<FileInfo>? = null
    }
}
