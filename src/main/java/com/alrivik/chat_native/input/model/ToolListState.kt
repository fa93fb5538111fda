package com.alrivik.chat_native.input.model

/**
 * The scroll state of the input bar's tool list: whether the user has scrolled it, and which
 * positions have been reported as shown, so each tool's display is reported once.
 */
class ToolListState {
    var scrolled: Boolean = false
        private set

    private val reported = mutableSetOf<Int>()

    /** A scroll of the list came to rest. */
    fun onScrollIdle() {
        scrolled = true
    }

    /** Marks [position] as reported; false when it already was. */
    fun markReported(position: Int): Boolean = reported.add(position)
}
