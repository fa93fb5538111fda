/*
 * Records the none-space card as shown for an id by launching the call on the main dispatcher,
 * immediately when already on the main thread.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground

import functional.Callback2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 记录无空间卡片已展示
 */
class NoneSpaceCardShownReporter : Callback2<String, Unit> {
    override fun invoke(uniqueId: String) {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            NoneSpaceCardHelper.recordNoneSpaceCardShown(uniqueId)
        }
    }
}
