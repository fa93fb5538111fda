package com.alrivik.feature.player.ui

import kotlinx.coroutines.flow.f_2

suspend fun Manipulator.initData3Block() {
    // A new collector is built on every call, so no collector state survives across resumes.
    f_2.i(pageState.state.initData3Map()).collect(ManipulatorInitData3Collector(this))
}
