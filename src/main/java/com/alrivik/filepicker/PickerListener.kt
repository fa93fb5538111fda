package com.alrivik.filepicker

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
}
