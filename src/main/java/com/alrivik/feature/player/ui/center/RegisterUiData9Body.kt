/*
 * Wraps itemStore's state flow in RegisterUiData9Flow and passes it with a RegisterUiData9Emitter
 * to FlowCollectHelper.collectFlow.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun CenterViewManipulator.registerUiData9Body() {
    FlowCollectHelper.collectFlow(flow = RegisterUiData9Flow(itemStore.stateFlow()), RegisterUiData9Emitter(this@registerUiData9Body))
}
