/*
 * Holds one file to upload: its UploadFile2, a path, and optional metadata that can be changed
 * later.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFile2

data class UploadData(
    val data: UploadFile2,
    var filePath: String,
    var uri: String? = null,
    var fileName: String? = null,
    var fileMD5: String? = null,
    var suffixType: String? = null,
    var fileSize: Long? = null,
)
