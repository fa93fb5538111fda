package com.alrivik.chat.upload

/** A file brought back into the input bar, and whether it still has to be uploaded. */
data class RestoredFile(val file: UploadFile2, val needUpload: Boolean)
