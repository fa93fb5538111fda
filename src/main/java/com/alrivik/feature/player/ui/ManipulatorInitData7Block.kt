/*
 * Feeds view-model state, mapped by initData7Mapped, into the collector that initData7Collector
 * builds for this Manipulator.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

suspend fun Manipulator.initData7Block() {
    FlowCollectHelper.collect(initData7Mapped(viewModel.stateFlow()), initData7Collector(this))
}
