package com.bririlin.qc.service.send.prepare

/**
 * How the upload task of a question ended: whether all its resources went up, their meta (the
 * "resource_infos" JSON the image messages carry) and, on failure, the upload's code and message.
 */
data class UploadResult(
    val taskId: String,
    val success: Boolean,
    val metaInfo: String?,
    val errorCode: Int,
    val errorMsg: String?,
)
