package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFile2
import kotlinx.coroutines.Deferred

/** A file being uploaded and the result it will give. */
data class UploadFuture(val file: UploadFile2, val deferred: Deferred<UploadResult>)
