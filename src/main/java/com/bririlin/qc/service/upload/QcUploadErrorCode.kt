package com.bririlin.qc.service.upload

/**
 * Why uploading a file of a question failed. [code] is the error code reported to the upload
 * callback and kept as the code of the prepare error; [errorMsg] is its message.
 */
enum class QcUploadErrorCode(val code: Int, val errorMsg: String) {
    /** The file did not pass the audit. */
    AUDIT_ERROR(1001, "audit error"),

    /** The upload failed on the network. */
    NETWORK_ERROR(1002, "network error"),

    /** No upload task has the given id. */
    TASK_NOT_EXIST(1003, "task not exist"),

    /** The file to upload is gone. */
    FILE_NOT_EXIST(1004, "file not exist"),

    /** The upload task has no upload configuration. */
    CONFIG_NOT_EXIST(1005, "config not exist"),
}
