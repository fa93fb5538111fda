/*
 * Refreshes the SVip display each time the page store's member type changes.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.clouddrive.member.MemberModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import playertheme.ThemeDataHolder

/**
 * There is no lifecycle guard, so this suspends until the calling coroutine is cancelled.
 */
internal suspend fun FullScreenManipulator.initData91() {
    (pageStore.stateFlow().map { it.memberType }).distinctUntilChanged().collect {
        // The plus masks are always hidden, and the button state comes from MemberModel rather
        // than the emitted value.
        titleBarView.setSVipPlusMask(false)
        bottomBarView.setSVipButton(MemberModel.getInstance().isSVip())
        bottomBarView.setSVipPlusMask(false)
        bottomBarView.run {
            seekBar.setThemeData(ThemeDataHolder.currentThemeData())
        }
    }
}
