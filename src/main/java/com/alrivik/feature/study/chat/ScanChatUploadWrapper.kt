/*
 * Lets callers outside a coroutine run an upload. runBlocking holds the calling thread until
 * executeTask returns, then hands back its UploadResult.
 */
package com.alrivik.feature.study.chat

import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat.upload.serivce.UploadSessionManager
import com.alrivik.chat.upload.serivce.UploadTask
import kotlinx.coroutines.runBlocking

/**
 * 对 [UploadSessionManager.executeTask]的包装器，用于执行上传
 *
 */
class ScanChatUploadWrapper {


    companion object {

        /**
         * The caller's thread is blocked for the whole upload.
         */
        fun upload(task: UploadTask, loader: UploadSessionManager): UploadResult {
            return runBlocking {
                return@runBlocking loader.executeTask(task)
            }
        }
    }

}
