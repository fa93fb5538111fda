/*
 * Unpacks each combined flag pair and passes the first value as show and the second as seeking to
 * renderManipulator.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.FlowCollector

internal class ManipulatorRenderCollector(
    private val manipulator: FloatingMiniManipulator,
) : FlowCollector<Pair<Boolean, Boolean>> {
    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        manipulator.renderManipulator(value.component1(), value.component2())
    }
}
