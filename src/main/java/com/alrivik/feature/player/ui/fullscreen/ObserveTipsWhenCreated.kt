/*
 * Listens to page effects from creation onward and, for each bottom bar tips update, shows its
 * tips in the title bar, while other effects are ignored.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import app.clouddrive.video.PlayerEvent

/**
 * 收集提示数据并展示在标题栏
 * */
internal suspend fun FullScreenManipulator.observeTipsWhenCreated() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
        pageStore.effectFlow().collect { effect ->
            if (effect is PlayerEvent.UpdateCurFullPlayerBottomBarTips) {
                // 页面未处于前台时，先按投屏状态刷新标题栏
                if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                    // needOrigin is true when the item is not projecting, so projection off gives
                    // updateProjectionState(true, true, false).
                    val needOrigin =
                        !(itemStore.stateFlow().value as CloudPlayerItemState).projection.isProjection()
                    titleBarView.updateProjectionState(
                        needOrigin, true, false
                    )
                }
                // Runs whether or not the page is resumed.
                titleBarView.showTipsData(effect.tipsData as TipsData, effect.useCmsData)
            }
        }
    }
}
