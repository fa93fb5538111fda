/*
 * Feeds view-model state, mapped by initData6Mapped, into a PlayStatusCollector bound to this
 * Manipulator.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

suspend fun Manipulator.initData6Block() {
    FlowCollectHelper.collect(initData6Mapped(viewModel.stateFlow()), PlayStatusCollector(this))
}
