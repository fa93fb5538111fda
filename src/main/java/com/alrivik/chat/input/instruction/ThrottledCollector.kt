/*
 * Passes clicked positions to onInstructionClick only when more than 500 ms have passed since the
 * last accepted one. For example, clicks at 1000 and 1501 are accepted, while a click at 1400 is
 * dropped.
 */
package com.alrivik.chat.input.instruction

import kotlinx.coroutines.flow.FlowCollector

internal class ThrottledCollector(private val vModel: InstructionViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - vModel.lastUpdateTime > 500) {
            vModel.lastUpdateTime = currentTime
            vModel.onInstructionClick(value)
        }
    }
}
