/*
 * Handles the end of a subtitle download on the IO dispatcher. If the downloaded subtitle is not
 * the one pending in the subtitle state, its file path is saved as that fid's subtitle language in
 * the history store, and nothing else happens. For the pending subtitle, a failed download is
 * reported and shown as a tip. A successful one is handed to the player as a JSON add_subtitle
 * option whose finish action is a SubtitleLoadMiddleware for the same subtitle.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.ServiceLocator
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleLoadMiddleware
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.AppLogger
import subtitles.SubtitleFileService
import subtitle4.SubtitleHistoryStore

class DownloadFinishMiddlewareAction(
    private val context: PlayerStats,
    store: Store<CloudPlayerItemState>,
    private val success: Boolean,
    subtitle: SubtitleInfo,
    error: String?
) : Middleware<CloudPlayerItemState> {

    private val subtitle: SubtitleInfo = subtitle

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        withContext(Dispatchers.IO) {
            val pendingInfo: SubtitleInfo? = store.state.value.subtitleState.pendingSubtitleInfo
            val latestInfo = pendingInfo

            // Matching is by fid only: no pending subtitle, or a pending one with another fid,
            // takes this branch, and a subtitle without a fid records nothing here.
            if (latestInfo == null || latestInfo.fid != subtitle.fid) {
                // 下载完成的字幕不是当前待加载的字幕
                subtitle.fid?.let { fid ->
                    ServiceLocator.get(SubtitleHistoryStore::class)
                        .setSubtitleLanguage(fid, subtitle.filePath.orEmpty())
                }
                return@withContext
            }

            AppLogger.debug(
                "SubtitleMiddlewareAction",
                "on subtitle download finish success=$success info=${subtitle.fid} ${subtitle.fileName}"
            )

            // On failure the subtitle is reported as not loaded, with the same message the tip
            // shows.
            if (!success) {
                KmpVideoUtStatHelper.reportSubtitleLoad(
                    context,
                    subtitle,
                    false,
                    "字幕下载失败"
                )
                store.postEffect(ShowSubtitleLoadStatusTipsEvent("字幕下载失败"))
            } else {
                // Both subtitle_id and subtitle_context carry the fid. The subtitle is passed by
                // URL when SubtitleFileService accepts its path; otherwise its content is read and
                // embedded.
                val params = buildJsonObject {
                    put("subtitle_id", subtitle.fid)
                    put("subtitle_context", subtitle.fid)
                    if (SubtitleFileService.canLoadByUrl(subtitle.filePath)) {
                        put("subtitle_url", subtitle.filePath)
                    } else {
                        put(
                            "subtitle_content",
                            SubtitleFileService.readContent(subtitle)
                        )
                    }
                }

                // The callback gets the downloaded subtitle's path.
                val finalCallback = SubtitleLoadMiddleware(
                    context,
                    subtitle,
                    subtitle.filePath.orEmpty()
                )

                // The JSON becomes the value of option key rw.instance.add_subtitle, with
                // finalCallback as the finish action; the callback gets an empty path when
                // filePath is null.
                store.postEffect(
                    PlayerIntent.SetApolloOption(
                        key = "rw.instance.add_subtitle",
                        value = params.toString(),
                        finishAction = finalCallback
                    )
                )
            }
        }
    }
}
