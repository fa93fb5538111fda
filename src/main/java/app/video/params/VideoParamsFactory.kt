/*
 * Picks a VideoPlayParams subclass from the controller and the article. The AI chat source check
 * runs first and wins over any article type. Novel videos get NovelVideoParams defaults.
 * Mini-series articles get CroppingVideoParams, whose initial scale mode, play type and start
 * offset are worked out here. Any other case, including a null article, gets base defaults.
 */
@file:JvmName("VideoParamsFactory")

package app.video.params

import com.alrivik.feature.video.constant.VideoConstant
import com.alrivik.feature.video.PlaySourceHelper
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil
import solvirex.article.SolviRexController
import pelnedor.ChatEntryManager
import pelnedor.EntryDataSource
import playback.CacheStatus
import playback.CacheStatusExtra

fun createParams(
    controller: SolviRexController?,
    article: QkVideoPlayArticle?): VideoPlayParams {
    // With a null controller or missing extraInfo, the safe call yields null. That never equals
    // the string, so the check falls through.
    if (controller?.extraInfo?.optString("from") == "ai_chat_v2"){
        return FixedScaleVideoParams()
    }
    if (article != null && (article is MiniSeriesArticle || article is NovelVideoArticle)) {
        if (article is NovelVideoArticle) {
            return NovelVideoParams()
        }
        var initScaleMode: VideoConstant.VideoScaleMode = VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
        val playInfo = article.playInfo
        // Missing or non-positive sizes keep FIT_WITH_CROPPING. For 720×1280, 864 < 1280, so it
        // keeps cropping. For 1080×1080, 1296 ≥ 1080, so it switches to FIT.
        if (playInfo != null && playInfo.videoWidth > 0 && playInfo.videoHeight > 0) {
            val videoWidth = playInfo.videoWidth
            val videoHeight = playInfo.videoHeight
            if (videoWidth * 1.2 >= videoHeight) {
                initScaleMode = VideoConstant.VideoScaleMode.FIT
            }
        }
        val playFrom: CacheStatusExtra = CacheStatusExtra.MINI_SERIES
        val playType = if (controller is ChatEntryManager) CacheStatus.SERIES_ENTRY else CacheStatus.SERIES
        val playerType = PlaySourceHelper.getDefaultConfig()
        val topMargin = DimenUtil.dpToPx(70.0f)
        // Entry data sources start 70 dp down, converted to pixels. Other controllers start at 0.
        val startPosition = if (controller is EntryDataSource) topMargin else 0
        // The arguments are passed by position, so disableSocketGroupLimit keeps its "0" default.
        return CroppingVideoParams(initScaleMode, playFrom, playType, startPosition)
    }
    // 普通视频
    return VideoPlayParams()
}
