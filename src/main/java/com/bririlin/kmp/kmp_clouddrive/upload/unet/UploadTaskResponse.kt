package com.bririlin.kmp.kmp_clouddrive.upload.unet

/**
 * What the server returns once a relay upload task has finished: the task id and a result for
 * each uploaded file.
 *
 * A file the server did not hash has a null [FileResult.fileSha256]; callers drop those entries.
 */
data class UploadTaskResponse(
    val taskId: String? = null,
    val fileResults: Map<String, FileResult>? = null,
) {

    /** The server's result for one uploaded file. */
    data class FileResult(
        val fileSha256: String? = null,
    )
}
