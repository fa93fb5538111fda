/*
 * Loads a URL's content as a string by suspending until OssUploader's async load reports, running
 * on the shared thread pool.
 */
package com.alrivik.startup.impl

import com.ucweb.common.util.thread.ThreadManager
import kmpservice.StringFetcherService
import functions.Consumer2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.upload5.OssUploader

class StringFetcher : StringFetcherService {
    override suspend fun fetchString(url: String): String? = suspendCoroutine { continuation ->
        val executorService = ThreadManager.getThreadPool()
        // Failures are retried before giving up; the error callback then resumes with null, so
        // callers get null rather than an exception.
        OssUploader.loadFileAsync(url, null, executorService, null)
            .retry(2L)
            .subscribe(
                Consumer2 { content ->
                    continuation.resume(content)
                },
                Consumer2 { _ ->
                    continuation.resume(null)
                }
            )
    }
}
