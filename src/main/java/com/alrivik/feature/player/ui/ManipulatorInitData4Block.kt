/*
 * Feeds the initData4Map flow of itemState into a ManipulatorInitData4Collector through
 * collectWith.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.collectWith

suspend fun Manipulator.initData4Block() {
    itemState.state.initData4Map().collectWith(ManipulatorInitData4Collector(this))
}
