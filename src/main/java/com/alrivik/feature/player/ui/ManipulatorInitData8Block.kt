/*
 * Collects view-model effects, handing each one to an MviStateCollector for this Manipulator.
 */
package com.alrivik.feature.player.ui

suspend fun Manipulator.initData8Block() {
    viewModel.effectFlow().collect(MviStateCollector(this))
}
