/*
 * Wraps itemStore's state flow in RegisterUiData8Flow and passes it with a RegisterUiData8Emitter
 * to FlowCollectHelper.collectFlow.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun CenterViewManipulator.registerUiData8Body() {
    FlowCollectHelper.collectFlow(flow = RegisterUiData8Flow(itemStore.stateFlow()), RegisterUiData8Emitter(this@registerUiData8Body))
}
