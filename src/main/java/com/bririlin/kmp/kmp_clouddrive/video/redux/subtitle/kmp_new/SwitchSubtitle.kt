/*
 * Switches the item to a given subtitle. The whole call goes to `SubtitleApplyMiddleware` with the
 * stats, orientation and origin. The origin defaults to a user switch, and by the class comment a
 * user switch shows a loading tip.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/** 切换到指定字幕：应用并选中，from 为用户切换时给出加载提示 */
class SwitchSubtitle(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo,
    private val orientation: ScreenOrientation?,
    private val from: SubtitleSelectFrom = SubtitleSelectFrom.UserSwitch,
) : Middleware<CloudPlayerItemState> {
    /**
     * Holds no state of its own. Every value is passed on as given, and the orientation may be
     * null.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // All applying and selecting is done inside `SubtitleApplyMiddleware`.
        store.dispatchSuspend(SubtitleApplyMiddleware(context, subtitleInfo, orientation, from))
    }
}
