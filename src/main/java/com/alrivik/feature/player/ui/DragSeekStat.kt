/*
 * Reports the end of a drag seek with the screen source, using context built from the
 * manipulator's page and item stores.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

internal suspend fun Manipulator.reportDragSeekEnd() {
    KmpVideoUtStatHelper.onSeekEndStat(
        fromStores(pageStore, itemStore),
        "screen",
        "drag"
    )
}
