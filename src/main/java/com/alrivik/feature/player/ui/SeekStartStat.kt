/*
 * Records a seek-start stat with the screen source from the page and item stores, then calls
 * initRunnable.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

internal suspend fun Manipulator.reportSeekStartThenInit() {
    KmpVideoUtStatHelper.onSeekStartStat(
        fromStores(pageStore, itemStore),
        "screen"
    )
    initRunnable()
}
