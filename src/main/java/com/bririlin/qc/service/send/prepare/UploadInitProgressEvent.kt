package com.bririlin.qc.service.send.prepare

import upload.UploadProgress

/** The progress of all of the question's resources when their upload task starts. */
data class UploadInitProgressEvent(val listProgress: List<UploadProgress>)
