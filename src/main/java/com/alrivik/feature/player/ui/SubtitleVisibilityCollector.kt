/*
 * Sets the subtitle frame layout's visibility from each Boolean the stream emits.
 */
package com.alrivik.feature.player.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleVisibilityCollector(private val manipulator: Manipulator) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        with (manipulator) {
            // True hides the subtitles with GONE, so they take no layout space, while false shows
            // them.
            if (value) {
                subtitleFrameLayout.visibility = View.GONE
            } else {
                subtitleFrameLayout.visibility = View.VISIBLE
            }
        }
    }
}
