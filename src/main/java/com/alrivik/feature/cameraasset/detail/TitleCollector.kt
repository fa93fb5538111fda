/*
 * Sets the window title text to each emitted value, which must be a String or null.
 */
package com.alrivik.feature.cameraasset.detail

import kotlinx.coroutines.flow.FlowCollector

class TitleCollector<T>(
    private val window: AssetDetailEditWindow
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        window.tvTitle.text = value as String?
    }
}
