package com.alrivik.filepicker

import album.AlbumMediaItem
import app.model.PickOriginResult
import cloudfile.CloudFileItem
import com.alrivik.filepicker.model.ImageSearchSampleConfig

/**
 * Hears what the user does in a file picker: a file picked, a sample image chosen, the picker
 * closed. Each callback does nothing unless the listener overrides it.
 */
interface PickerListener {

    /** A file was picked. */
    fun onFileSelected(event: PickedFile) {
    }

    /** A sample image was chosen instead of a file. */
    fun onSampleSelected(sample: ImageSearchSampleConfig.SampleItem) {
    }

    /** The picker was closed. */
    fun onPickerDismiss() {
    }

    /** Files picked from the cloud drive were loaded. */
    fun onItemsLoaded(items: List<CloudFileItem>) {
    }

    /** Pictures were taken for an AI tool: [sendText] goes with them to the tool's [aiToolScene]. */
    fun onAiToolResult(data: List<AlbumMediaItem>, sendText: String, aiToolScene: String, result: PickOriginResult) {
    }
}
