/*
 * Feeds clicked positions from refreshEvents through the 500 ms throttle into onInstructionClick.
 */
package com.alrivik.chat.input.instruction

internal suspend fun InstructionViewModel.collectRefreshEvents() {
    refreshEvents.collect(ThrottledCollector(this))
}
