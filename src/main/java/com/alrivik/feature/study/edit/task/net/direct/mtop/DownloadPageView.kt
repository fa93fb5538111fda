package com.alrivik.feature.study.edit.task.net.direct.mtop

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out the OSS STS keys of the buckets, taken from [StsKeyCache], and remembers the last
 * error a key request for a bucket ended with, for the upload and download stats.
 */
class DownloadPageView private constructor() {

    private val errorMessages = ConcurrentHashMap<String, String>()

    /** The key for [bucket]; [headers] receives the request's stat values. */
    fun requestStsKey(bucket: String, headers: MutableMap<String, String>?): Observable<OssStsKey> {
        return StsKeyCache.getInstance().getKeyObservable(bucket, headers)
            .doOnNext { errorMessages.remove(bucket) }
            .doOnError { e -> errorMessages[bucket] = e.message ?: e.javaClass.simpleName }
    }

    /** The message of the last failed key request for [bucket], or empty after a success. */
    fun getErrorMessage(bucket: String): String = errorMessages[bucket] ?: ""

    /** Access to the shared instance under the name the OSS code uses. */
    object OssUrlResolverProvider {
        @JvmStatic
        fun getInstance(): DownloadPageView = DownloadPageView.getInstance()
    }

    companion object {
        private val INSTANCE = DownloadPageView()

        @JvmStatic
        fun getInstance(): DownloadPageView = INSTANCE
    }
}
