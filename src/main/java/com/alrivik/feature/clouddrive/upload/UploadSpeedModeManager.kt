package com.alrivik.feature.clouddrive.upload

/**
 * Speed mode of the uploads, like CDSpeedModeHelper for downloads: while it runs the upload engine
 * chooses its concurrency within the configured limits; leaving it puts back the task mode the
 * user had.
 */
object UploadSpeedModeManager {
    /** The task mode from before speed mode; 0 while speed mode is off. */
    private var savedMode: Int = 0

    fun enable() {
        if (savedMode != 0) return
        val manager = UploadManager.getInstance()
        savedMode = manager.getConcurrency()
        manager.setConcurrency(-1)
    }

    /** Leaves speed mode; a second call changes nothing. */
    fun restart() {
        if (savedMode == 0) return
        UploadManager.getInstance().setConcurrency(savedMode)
        savedMode = 0
    }
}
