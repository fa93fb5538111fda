/*
 * Carries one upload's outcome; only auditStatus is mutable, so it can be set after construction.
 */
package com.alrivik.chat.upload.serivce

data class UploadResult(
    val success: Boolean,
    val code: Int = 0,
    val msg: String? = null,
    val errorCode: UploadErrorCode? = null,
    val resKey: String? = null,
    val url: String? = null,
    val data: UploadData? = null,
    var auditStatus: AuditStatus? = null
)
