/*
 * Forwards each light AlgorithmState to the store as a BrightnessThresholdReducer built from its
 * blue-light intensity and brightness target.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import kotlinx.coroutines.flow.FlowCollector
import app.display.AlgorithmState
import eyecare.BrightnessThresholdReducer

/**
 * 光照调节结果 -> store dispatch
 * */
internal class LightStateCollector(private val controller: EyeCarePageController) :
    FlowCollector<AlgorithmState> {

    override suspend fun emit(value: AlgorithmState) {
        // Only these two fields of the state are passed on.
        val reducer = BrightnessThresholdReducer(
            value.blueLightIntensity,
            value.brightnessTarget
        )
        controller.store.dispatch(reducer)
    }
}
