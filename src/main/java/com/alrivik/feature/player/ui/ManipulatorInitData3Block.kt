/*
 * Collects the initData3Map flow into a ManipulatorInitData3Collector, skipping consecutive equal
 * values.
 */
package com.alrivik.feature.player.ui

import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun Manipulator.initData3Block() {
    (pageState.state.initData3Map()).distinctUntilChanged().collect(ManipulatorInitData3Collector(this))
}
