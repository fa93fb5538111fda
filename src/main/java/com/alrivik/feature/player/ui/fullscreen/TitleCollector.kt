/*
 * Writes each emitted title onto the title bar; null is passed on, while non-string values throw
 * ClassCastException.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

class TitleCollector<T>(
    private val titleBarView: FullTitleControls,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val title = value as String?
        titleBarView.setTitle(title)
    }
}
