package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each collected event on to the view model.
 */
internal class InputStateCollector(
    private val model: InputBarVModel
) : FlowCollector<InputBarEvents> {

    /**
     * Runs on the collecting coroutine, so events reach the model in emission order.
     */
    override suspend fun emit(value: InputBarEvents) {
        model.handleNavigationEvent(value)
    }
}
