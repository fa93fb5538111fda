/*
 * Applies a player result to the subtitle waiting in pendingSubtitleInfo. When subtitle display is
 * disabled, it only records the index and graphic flag and stores the subtitle through
 * SetCurSubtitleReducer. Otherwise, it accepts only a result whose id matches the pending
 * subtitle. In select mode 0 it forwards the index to the player. It then makes the subtitle
 * current, reports non-AI loads and shows at most one status tip.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.AiSubtitleLoadEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import subtitle4.FeatureFlags

class SelectPendingSubtitleAction(
    private val context: PlayerStats,
    private val selectMode: Int,
    private val extraParams: Map<String, String>?,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Without params or a pending subtitle, the call does nothing.
        val params = extraParams ?: return
        val pending = store.state.value.subtitleState.pendingSubtitleInfo ?: return

        if (!store.state.value.subtitleState.panelState.showSubtitleEnable) {
            params["subtitle_index"]?.let {
                try {
                    // A non-numeric index leaves the previous index unchanged.
                    pending.index = it.toInt()
                } catch (_: Exception) {
                }
                // The graphic flag is true only when subtitle_sub_type is exactly "2".
                pending.graphic = "2" == params["subtitle_sub_type"]
                store.dispatch(SetCurSubtitleReducer(pending))
            }
            // This branch always returns, so the id check and tips below never run while subtitle
            // display is disabled.
            return
        }

        // Only handle the result that belongs to the pending subtitle
        val id = params["subtitle_id"].takeIf { !it.isNullOrBlank() } ?: params["subtitle_context"]
        // The id is accepted if it equals the pending fid, or, for an AI subtitle, its aiInfo
        // uniqueId. For example, id "x" against a non-AI pending fid "y" returns early.
        if (id != pending.fid && (!pending.isAI || id != pending.aiInfo!!.uniqueId)) {
            return
        }

        if (selectMode == 0) {
            params["subtitle_index"]?.let {
                // The raw index string is sent as a player option before it is parsed, so the
                // option is sent even when parsing fails.
                store.postEffect(PlayerIntent.SetApolloOption("rw.instance.select_subtitle", it))
                try {
                    pending.index = it.toInt()
                } catch (_: Exception) {
                }
            }
            pending.graphic = "2" == params["subtitle_sub_type"]
        }

        store.dispatch(SetCurrentSubtitleReducer(pending))

        // Only non-AI subtitles are reported here.
        if (!pending.isAI) {
            KmpVideoUtStatHelper.reportSubtitleLoad(
                context,
                pending,
                selectMode == 0,
                "",
            )
        }

        // Tip priority: an AI success toast first, then the AI loadTips text. After those, an
        // auto-resumed current subtitle dispatches PendingState instead of a tip, and any other
        // case gets a mode-dependent message.
        if (FeatureFlags.isLoadTipsEnabled()) {
            val ai = pending.isAI
            val aiInfo = pending.aiInfo

            if (ai && aiInfo != null && aiInfo.showLoadSuccessToast) {
                store.postEffect(AiSubtitleLoadEvent(true, 0, ""))
            } else {
                val loadTips = if (ai) pending.aiInfo?.loadTips else null
                if (!loadTips.isNullOrEmpty()) {
                    store.postEffect(ShowSubtitleLoadStatusTipsEvent(loadTips))
                } else {
                    // The current subtitle is read from state after the dispatch above.
                    val curSubtitle = store.state.value.subtitleState.curSubtitleInfo
                    if (curSubtitle?.isAutoResume == true) {
                        store.dispatch(PendingState())
                    } else {
                        // Mode 0 shows the loaded-successfully text, and every other mode shows
                        // the loading text.
                        val tips = if (selectMode == 0) {
                            "字幕加载成功"
                        } else {
                            "字幕加载中"
                        }
                        store.postEffect(ShowSubtitleLoadStatusTipsEvent(tips))
                    }
                }
            }
        }
    }
}
