package com.bririlin.qc.service.send.prepare

import com.bririlin.qc.service.send.PreparePartial
import upload.UploadProgress

/** The progress of one of the question's uploading resources. */
data class UploadProgressEvent(val progress: UploadProgress) : PreparePartial
