/*
 * Downloads one file to a given destination and reports the outcome to the caller as a single
 * boolean. fetchFile builds a download request carrying the URL, save path and expected MD5, with
 * the caller's callback wrapped in a GridIconOnceBooleanCallback that shares a fresh
 * AtomicBoolean. It then hands the request to the shared downloader. A failure to build or to
 * enqueue reports false straight away. Otherwise FileDownloadCallback reports the downloader's
 * failure or success.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import com.alrivik.feature.download.DownloadCallback
import com.alrivik.feature.download.DownloadManager
import com.alrivik.feature.download.DownloadRequest
import com.alrivik.feature.download.Downloader
import functional.Callback2
import logging.LogLevel2
import logging.Logger2
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal object DefaultIconPackDownloader : GridIconFileFetcher {
    override fun fetchFile(
        url: String,
        expectedMd5: String,
        destination: File,
        onResult: Callback2<in Boolean, Unit>,
    ) {
        // A new flag is made for each call, so the wrapper state of one fetch never mixes with
        // another.
        val called = AtomicBoolean(false)
        val callback = GridIconOnceBooleanCallback(called, onResult)
        val task = runCatching {
            DownloadRequest.Builder().apply {
                setUrl(url)
                setSavePath(destination.path)
                setMd5(expectedMd5)
                setCallback(FileDownloadCallback(destination, callback))
            }.build()
        }.getOrNull() ?: run {
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[download] 下载请求构建失败",
            )
            // Returning here is required because there is no request to enqueue.
            callback(false)
            return
        }

        // A result of -1, or any exception mapped to -1 (including a failed cast of the
        // downloader), counts as rejection. Any other value leaves the outcome to
        // FileDownloadCallback.
        if (runCatching {
                (DownloadManager.getInstance().getDownloader() as Downloader).enqueue(task)
            }.getOrDefault(-1) == -1
        ) {
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[download] 下载请求入队失败",
            )
            callback(false)
        }
    }

    private class FileDownloadCallback(
        private val file: File,
        private val callback: Callback2<in Boolean, *>,
    ) : DownloadCallback() {
        override fun onFailed(id: Int, code: Int, errMsg: String) {
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[download] 下载器失败回调，id=$id, code=$code",
            )
            callback(false)
        }

        override fun onSuccess(id: Int, filePath: String, md5: String?) {
            // Success only counts when the file landed at the requested destination.
            val expectedFile = runCatching {
                // Canonical paths are compared so that relative, dotted or symlinked spellings of
                // the same file still match. Any exception from resolving them counts as a
                // mismatch.
                File(filePath).canonicalFile == file.canonicalFile
            }.getOrDefault(false)
            // The destination must also exist as a regular file at this moment. If it is a
            // directory or missing, the result is false even when the paths match.
            val resultFile = file.isFile && expectedFile
            callback(resultFile)
        }
    }
}
