/*
 * Forwards each distance Reading to the controller's store, unfiltered, by wrapping it in a
 * DistanceReducer and dispatching it.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import kotlinx.coroutines.flow.FlowCollector
import app.display.Reading
import reducer.DistanceReducer

/**
 * 测距结果 -> store dispatch
 * */
internal class DistanceStateCollector(private val controller: EyeCarePageController) :
    FlowCollector<Reading> {

    override suspend fun emit(value: Reading) {
        val reducer = DistanceReducer(distance = value)
        controller.store.dispatch(reducer)
    }
}
