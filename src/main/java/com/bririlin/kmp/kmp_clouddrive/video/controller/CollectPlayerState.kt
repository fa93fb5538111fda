/*
 * Feeds the item store's state, mapped to Ints, into a ProgressCollector for this controller.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun MorePanelController.collectPlayerState() {
    collectFlow(PlayerStateMapFlow(itemStore.state), ProgressCollector(this))
}
