/*
 * Keeps the layer in step with the upload panel state, passing only distinct panel values to
 * UploadStateCollector.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend inline fun bindUploadState(
    store: InputBarVModel,
    layer: ChatInputBarLayer,
) {
    store.state
        .map { it.uploadPanel }
        .distinctUntilChanged()
        .collect(UploadStateCollector(layer))
}
