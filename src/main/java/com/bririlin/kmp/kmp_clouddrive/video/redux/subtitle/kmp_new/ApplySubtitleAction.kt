/*
 * Applies a chosen subtitle to the current player item. Graphic subtitles are rejected when Dolby
 * Vision resolution is on and image subtitles are not rendered natively. Otherwise a record of the
 * choice is saved under the item's fid, and the selection itself is handed to
 * SelectSubtitleAction. The kind of record depends on subtitleType and importFrom. A toast and a
 * load stat follow only when the subtitle feature flag is on.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.ExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.InlineSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.LocalExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleToastEffect
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import app.log.FallbackDelegatingLogger
import app.log.Logger2
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import subtitle.TalteTiaHelper
import subtitlecore.SubtitleFeatureFlags
import subtitle2.SubtitleFileUtil

class ApplySubtitleAction(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo,
    orientation: ScreenOrientation? = null,
) : ActionMiddleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Early exit: no record is saved and SelectSubtitleAction is not dispatched, so the
        // current subtitle stays unchanged and the user only sees the toast.
        if (subtitleInfo.isGraphic && store.state.value.isUsingDolbyVisionResolution && !TalteTiaHelper.instance.isImageSubtitleNativeRender()) {
            store.sendEffect(SubtitleToastEffect("杜比视界模式下不支持sup字幕"))
            return
        }
        // An empty item fid skips saving the record, but the selection below still runs.
        if (store.state.value.fid.isNotEmpty()) {
            Logger2.info(FallbackDelegatingLogger.instance, "NewSubtitleMiddlewareAction", "apply subtitles ${subtitleInfo.fid}:${subtitleInfo.subtitleType}",)
            // Type 1 is stored as an inline track identified by its index; every other type goes
            // to the importFrom split.
            if (subtitleInfo.subtitleType == 1) {
                SubtitleFileUtil.saveRecord(
                    store.state.value.fid,
                    InlineSubtitleRecord(
                        title = subtitleInfo.fileName,
                        subtitleType = 1,
                        index = subtitleInfo.index
                    )
                )
            } else {
                when (subtitleInfo.importFrom) {
                    0 -> {
                        // importFrom 0 stores a reference by the subtitle's own fid, using an
                        // empty string when it is null, and an empty md5.
                        SubtitleFileUtil.saveRecord(
                            store.state.value.fid,
                            ExternalSubtitleRecord(
                                title = subtitleInfo.fileName,
                                subtitleType = 3,
                                fid = subtitleInfo.fid ?: "",
                                md5 = ""
                            )
                        )
                    }

                    in 1..3 -> {
                        // importFrom 1 to 3 stores the file path and md5 instead; any other
                        // importFrom value saves no record.
                        SubtitleFileUtil.saveRecord(
                            store.state.value.fid,
                            LocalExternalSubtitleRecord(
                                title = subtitleInfo.fileName,
                                subtitleType = 3,
                                filePath = subtitleInfo.filePath,
                                importFrom = subtitleInfo.importFrom,
                                md5 = subtitleInfo.md5 ?: "",
                            )
                        )
                    }

                    else -> {
                        // nothing to do
                    }
                }
            }
        }

        // Runs even when no record was saved, e.g. when the fid is empty or importFrom is 4.
        store.dispatch(SelectSubtitleAction(context, subtitleInfo))

        if (SubtitleFeatureFlags.instance.isSubtitleFeatureEnabled()) {
            // success holds when the subtitle is type 1 or has a positive index; e.g. type 3 with
            // index 0 gives false, which shows the loading toast and skips the load report.
            val success = !(subtitleInfo.subtitleType != 1 &&
                    subtitleInfo.index <= 0)
            val text = if (success) "字幕加载成功" else "字幕加载中"
            store.sendEffect(SubtitleToastEffect(text))
            if (success) {
                KmpVideoUtStatHelper.reportSubtitleLoad(context, subtitleInfo, success, "")
            }
        }
    }
}
