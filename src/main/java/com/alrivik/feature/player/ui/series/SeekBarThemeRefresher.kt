/*
 * Wires page state through MemberTypeFlow, deduplication and SeekBarThemeCollector, but only while
 * the lifecycle is at least RESUMED.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * While resumed, re-applies the seek bar theme whenever the page's member type changes.
 */
internal class SeekBarThemeRefresher(
    private val manipulator: SeriesMiniManipulator,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Collection is cancelled below RESUMED and restarted on return; each restart starts a
        // fresh distinctUntilChanged, so its first value always reapplies the theme.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            MemberTypeFlow(manipulator.pageStore.stateFlow())
                .distinctUntilChanged()
                .collect(SeekBarThemeCollector(manipulator))
        }
    }
}
