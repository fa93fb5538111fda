/*
 * Feeds each item state's sources and clarity, as one pair, to an ItemDataEmitter built for this
 * manipulator.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.base.kmp_base.collectBy

import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectItems() {
    itemStore.getState()
        .map { it.sources to it.clarity }
        .collectBy(ItemDataEmitter(this))
}
