/*
 * For each recommended subtitle, registers a SubtitleItem bound to the video fid with the shared
 * download manager and caches a copy flagged isRecommend. An empty list does nothing.
 */
package com.alrivik.feature.player.panel

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import subtitle.SubtitleDownloadManager
import subtitleconfig.SubtitleInfoCache
import subtitle4.SubtitleItem

/**
 * 推荐字幕，直接下载
 */
internal suspend fun downloadRecommendSubtitles(
    recommendSubtitleList: List<SubtitleInfo>,
    videoFid: String
) {
    recommendSubtitleList.forEach { data ->
        val captionInfo = data.copy(isRecommend = true)
        val captionItem = SubtitleItem(
            data.fid ?: "",
            data.fileName,
            videoFid,
            data.externalExtraInfo
        )
        val manager = SubtitleDownloadManager.lazyInstance.value
        manager.putSimpleSubtitle(captionItem)
        SubtitleInfoCache.put(captionInfo)
    }
}
