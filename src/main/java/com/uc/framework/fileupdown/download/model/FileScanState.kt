package com.uc.framework.fileupdown.download.model

/**
 * The scan state of a folder download: a folder is first scanned for its files, then its files are
 * downloaded. The int state is what the download tables store in scan_state.
 */
enum class FileScanState(val state: Int) {
    UNDEFINED(0),
    SCAN_QUEUEING(1),
    SCANNING(2),
    SCAN_PAUSE(3),
    SCAN_SUSPEND(4),
    SCAN_SUCCESS(5),
    SCAN_FAIL(6);

    companion object {
        /** The scan state stored as [state]; an unknown value reads as [UNDEFINED]. */
        @JvmStatic
        fun fromState(state: Int): FileScanState = entries.firstOrNull { it.state == state } ?: UNDEFINED

        @JvmStatic
        fun fromValue(value: Int): FileScanState = fromState(value)
    }
}
