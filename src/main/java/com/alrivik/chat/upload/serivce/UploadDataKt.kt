/*
 * Builds UploadData from UploadFileMeta, leaving uri and fileMD5 null; a null name throws
 * IllegalStateException through checkNotNull.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.UploadFileMeta

fun UploadFileMeta.toUploadData(data: UploadFile2): UploadData {
    return UploadData(
        data = data,
        filePath = checkNotNull(name),
        fileName = url,
        suffixType = hash,
        fileSize = size
    )
}
