package com.alrivik.filepicker

import com.alrivik.filepicker.model.FileData

/**
 * A pick in a file picker: the files picked, in the order they were picked, and where they were
 * picked from (album, camera, local files, cloud drive...).
 */
class PickedFile(val files: List<FileData>, val source: String) {
    /** The first file picked, or null when none. */
    val first: FileData?
        get() = files.firstOrNull()
}
