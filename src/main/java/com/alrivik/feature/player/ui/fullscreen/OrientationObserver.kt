/*
 * Feeds page orientation pairs to the orientation collector, dropping each one equal to the
 * previous.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun FullScreenManipulator.observeOrientation() {
    OrientationMapFlow(pageStore.stateFlow())
        .distinctUntilChanged()
        .collect(OrientationCollector(this@observeOrientation))
}
