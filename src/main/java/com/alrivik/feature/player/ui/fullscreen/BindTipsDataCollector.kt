/*
 * Forwards every value of the manipulator's activity entry to a tips data collector bound to the
 * title bar.
 */
package com.alrivik.feature.player.ui.fullscreen

internal class BindTipsDataCollector(
    private val manipulator: FullScreenManipulator,
    private val titleBarView: FullTitleControls,
) {

    suspend operator fun invoke() {
        manipulator.activityEntry.collect(TipsDataCollector(titleBarView))
    }
}
