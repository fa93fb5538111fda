/*
 * Mutable play-history record whose fields start null or zero and are set after construction.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 网盘视频的播放历史记录：用户、文件、标题与封面、访问时间、播放位置与记录类型 */
class CDPlayHistoryRecord {
    var uid: String? = null
    var fid: String? = null
    var title: String? = null
    var thumbnail: String? = null
    var visitTime: Long = 0L
    var position: Int = 0
    var type: Int = 0
}
