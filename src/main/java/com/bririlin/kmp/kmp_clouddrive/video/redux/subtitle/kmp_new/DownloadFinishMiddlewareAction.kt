/*
 * Handles the end of a subtitle download for the player item. Inside the IO dispatcher it compares
 * the finished subtitle with the pending one by fid. On a match with success, it builds a JSON
 * payload and posts an add-subtitle option whose finish action is a SubtitleLoadMiddleware. On a
 * match with failure, it reports a failed load and shows a tip. When the finished subtitle is not
 * the pending one, it only records the download with the stats tracker.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import logging.LogLevel2
import stats.ItemStatsTracker
import subtitles.SubtitleFileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class DownloadFinishMiddlewareAction(
    private val context: PlayerStats,
    store: Store<CloudPlayerItemState>,
    private val success: Boolean,
    private val subtitle: SubtitleInfo,
    s: String?,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val service = SubtitleFileService
        // Everything below, including the readContent call, runs inside
        // withContext(Dispatchers.IO).
        withContext(Dispatchers.IO) {
            // The pending subtitle is read when this runs, not when the download began, so if it
            // changed meanwhile the result goes to the tracker branch.
            val pendingSubtitle = store.stateFlow.value.subtitleState.pendingSubtitleInfo
            // A null pending subtitle or a different fid falls through to the else branch.
            if (pendingSubtitle != null && pendingSubtitle.fid == subtitle.fid) {
                    LogLevel2.instance.log(
                        "NewSubtitleMiddlewareAction", "on subtitle download finish success=$success info=${subtitle?.fid} ${subtitle?.fileName}"
                    )
                    // On success, the finish action gets the file path, with null turned into an
                    // empty string by orEmpty.
                    if (success) {
                        val data = buildJsonObject {
                            put("subtitle_id", subtitle.fid)
                            put("subtitle_context", subtitle.fid)
                            // The formula key is added only while the global setting is on.
                            if (PlayerGlobalSettings.isSubtitleFormulaEnabled()) {
                                put(
                                    "subtitle_preserve_formula",
                                    "1"
                                )
                            }
                            // Exactly one of subtitle_url or subtitle_content is put: the path
                            // when the service can load it by URL, otherwise the file's content
                            // read and embedded.
                            if (service.canLoadByUrl(subtitle.filePath)) {
                                put("subtitle_url", subtitle.filePath)
                            } else {
                                put("subtitle_content", service.readContent(subtitle))
                            }
                        }

                        // SubtitleLoadMiddleware is attached as the subTask, using the downloaded
                        // subtitle's filePath.
                        store.postEffect(
                            PlayerIntent.SetApolloOption(
                                key = "rw.instance.add_subtitle",
                                value = data.toString(),
                                finishAction = SubtitleLoadMiddleware(
                                    context,
                                    subtitle,
                                    subtitle.filePath.orEmpty()
                                )
                            )
                        )
                    } else {
                        // The failure path reports the load with success false, then posts only
                        // the tip and no option.
                        KmpVideoUtStatHelper.reportSubtitleLoad(
                            context,
                            subtitle,
                            false,
                            "字幕下载失败"
                        )
                        store.postEffect(
                            ShowSubtitleLoadStatusTipsEvent("字幕下载失败")
                        )
                    }
                } else {
                // 下载完成的字幕不是当前待加载的字幕
                subtitle?.let {
                    // The download is tracked only when the subtitle has a non-null fid.
                    it.fid?.let { it1 ->
                        ItemStatsTracker.instance.onSubtitleDownloaded(
                            it1,
                            it.filePath
                        )
                    }
                }
                }
        }

    }
}
