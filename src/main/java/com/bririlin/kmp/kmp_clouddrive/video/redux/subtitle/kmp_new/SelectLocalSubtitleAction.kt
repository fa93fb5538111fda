/*
 * Builds a JSON option that describes a local subtitle and posts it to the player as an option
 * effect, with a SubtitleLoadMiddleware attached as the finish action. The subtitle goes either by
 * its file path, when SubtitleFileService says it can be loaded by URL, or as its content read by
 * the service. The whole build runs on the IO dispatcher.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import subtitles.SubtitleFileService

class SelectLocalSubtitleAction(
    private val context: PlayerStats,
    private val subtitle: SubtitleInfo
) : Middleware<CloudPlayerItemState> {
    /**
     * Runs on Dispatchers.IO because readContent may read the subtitle file while the JSON is
     * built.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val service = SubtitleFileService
        withContext(Dispatchers.IO) {
            val optionMap = buildJsonObject {
                put("subtitle_id", subtitle.fid)
                // Both the id and the context keys carry the subtitle's fid.
                put("subtitle_context", subtitle.fid)
                if (PlayerGlobalSettings.isSubtitleFormulaEnabled()) {
                    put("subtitle_preserve_formula", "1")
                }
                // 能直接按地址加载的交给播放器，否则读出字幕内容后传入
                if (service.canLoadByUrl(subtitle.filePath)) {
                    put("subtitle_url", subtitle.filePath)
                } else {
                    put("subtitle_content", service.readContent(subtitle))
                }
            }

            // The JSON object is sent as its string form under the add-subtitle key. The same
            // subtitle and its path, with null turned into an empty string, go to the finish
            // middleware.
            store.postEffect(
                PlayerIntent.SetApolloOption(
                    key = "rw.instance.add_subtitle",
                    value = optionMap.toString(),
                    finishAction = SubtitleLoadMiddleware(
                        context = context,
                        subtitle = subtitle,
                        filePath = subtitle.filePath.orEmpty()
                    )
                )
            )
        }

    }

}
