package com.bririlin.qc.service.send.prepare

import com.bririlin.qc.service.send.PrepareStart
import upload.UploadProgress

/** The progress of all of the question's resources when their upload task starts. */
data class UploadInitProgressEvent(val listProgress: List<UploadProgress>) : PrepareStart
