/*
 * Selects the item's last used subtitle again by handing it to `SelectSubtitle` with this item's
 * stats.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SelectSubtitle

/** 重新选中上一次使用的字幕；没有上一次的字幕时不做任何事 */
class RetryLastSubtitleAction(private val context: PlayerStats) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // If there is no last subtitle, the call ends here and nothing is dispatched.
        val last = store.currentState().subtitleState.lastSubtitleInfo ?: return
        // The selection itself, including any loading, is left to `SelectSubtitle`.
        store.dispatchSuspend(SelectSubtitle(context, last))
    }
}
