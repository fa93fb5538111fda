package com.bririlin.qc.service.send

import com.bririlin.qc.service.send.prepare.UploadInitProgressEvent
import com.bririlin.qc.service.send.prepare.UploadProgressEvent

/**
 * Hears how the files of a question go up while the send task waits for them
 * (QcSendUploadProcessor.prepare).
 */
interface UploadListener {

    /** One resource reported new progress. */
    fun onUploadProgress(event: UploadProgressEvent)

    /** The progress of every resource of the task, as the upload starts. */
    fun onUploadInitProgress(event: UploadInitProgressEvent)
}
