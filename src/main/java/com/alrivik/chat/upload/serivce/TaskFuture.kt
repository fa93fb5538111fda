/*
 * Pairs an upload file with the deferred result of its upload.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFile2
import kotlinx.coroutines.Deferred

data class TaskFuture(val data: UploadFile2, val future: Deferred<UploadResult>)
