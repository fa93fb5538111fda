package com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit

/**
 * The options the timing-exit panel shows, in order, each with its selection.
 */
data class TimingExitState(
    val items: List<TimingExitItem>,
) {
    companion object {
        /** No options until the page state is first read. */
        fun initial(): TimingExitState = TimingExitState(emptyList())
    }
}
