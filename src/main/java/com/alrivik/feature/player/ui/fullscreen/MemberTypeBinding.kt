/*
 * Watches the page store's member type, drops repeated values with distinctUntilChanged, and
 * passes each change to a collector given both the bottom and title bars.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun bindMemberType(
    manipulator: FullScreenManipulator,
    bottomBarView: FullBottomControls,
    titleBarView: FullTitleControls,
) {
    manipulator.pageStore.stateFlow
        .map { it.memberType }
        .distinctUntilChanged()
        .collect(MemberTypeCollector(bottomBarView, titleBarView))
}
