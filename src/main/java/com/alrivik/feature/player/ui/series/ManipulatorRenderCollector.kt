/*
 * Collects the (show, seeking) pairs built by ManipulatorRenderRefresher and passes each one,
 * unpacked in order, to the manipulator's renderManipulator call.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.FlowCollector

internal class ManipulatorRenderCollector(
    private val manipulator: SeriesMiniManipulator,
) : FlowCollector<Pair<Boolean, Boolean>> {
    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        manipulator.renderManipulator(
            value.first,
            value.second,
        )
    }
}
