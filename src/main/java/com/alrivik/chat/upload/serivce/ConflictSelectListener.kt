package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFile2

/**
 * A chat file as the uploader sends it: the picked file, where its bytes are read from (a path or
 * a content uri), its size when known and its suffix.
 */
class ConflictSelectListener(
    private val file: UploadFile2,
    var filePath: String = file.filePath,
    var fileUri: String? = null,
    var fileSize: Long? = if (file.sizeBytes > 0) file.sizeBytes else null,
    var suffixType: String? = null,
) {
    /** The picked file's facts, its name among them. */
    val meta: UploadFile2 get() = file

    fun getFileInfo(): UploadFile2 = file
}
