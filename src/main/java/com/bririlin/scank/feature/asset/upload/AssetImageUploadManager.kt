/*
 * Uploads the local images of asset picture records to OSS and writes the returned URLs back onto
 * the records. uploadOss first queues one task per missing origin or result URL into an unlimited
 * channel and closes it. It then starts six coroutines on the shared background scope that drain
 * the channel together, and suspends until all of them end. Each task may compress its file,
 * uploads it, stores the URL and reports progress.
 */
package com.bririlin.scank.feature.asset.upload

import app.sharecard.provider.FileCacheApi
import app.upload5.OssUploader
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.base.utils.ResultCallback
import filesystem.AppRuntime
import filesystem.QcWebServiceLazyImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import locator.ServiceLocator

class AssetImageUploadManager(private val list: List<AssetsPictureRecord>) {
    var processListener: ResultCallback<ProgressData>? = null

    private val backgroundScope: CoroutineScope by lazy { AppCoroutineScope.getSharedBackgroundScope() }
    private val uploadOssTaskChannel: Channel<AsyncCall> = Channel(Channel.UNLIMITED)

    suspend fun uploadOss() {
        // 收集需要上传oss的异步请求
        list.forEach {
            // 没有线上图片链接，且有本地的图片
            if (it.originUrl.isNullOrEmpty() && !it.originPath.isNullOrEmpty()) {
                // One record can queue two tasks, one for its origin image and one for its result
                // image.
                uploadOssTaskChannel.send(AsyncCall(it, it.originPath!!, true))
            }
            if (it.resultUrl.isNullOrEmpty() && !it.resultPath.isNullOrEmpty()) {
                uploadOssTaskChannel.send(AsyncCall(it, it.resultPath!!, false))
            }
        }
        // Closing after all sends lets each worker's for loop end once the channel is empty;
        // without it the joins below would never return.
        uploadOssTaskChannel.close()

        // 并发执行后台的上传数据
        val jobs = ArrayList<Job>(MAX_REQUEST_COUNT)
        repeat(MAX_REQUEST_COUNT) {
            // Each queued call is received by only one worker, so at most six uploads run at once.
            val job = backgroundScope.launch {
                for (asyncCall in uploadOssTaskChannel) {
                    asyncCall.uploadImageToOss()
                }
            }
            jobs.add(job)
        }
        jobs.forEach {
            it.join()
        }
    }

    inner class AsyncCall(
        private val record: AssetsPictureRecord,
        private val path: String,
        private val isOrigin: Boolean
    ) {
        suspend fun uploadImageToOss() {
            // A cache key stands for the file the host keeps under it.
            val localPath = ServiceLocator.get(FileCacheApi::class.java)?.loadPath(path) ?: path
            // A null metadata, such as for a missing file, skips compression and uploads the path
            // as it is.
            val imageData = AppRuntime.fileSystem.metadataOrNull(QcWebServiceLazyImpl.toPath(localPath))
            var uploadImagePath: String =
                if (imageData != null && imageData.size > MAX_UPLOAD_FILE_SIZE) {
                    // 如果压缩文件大于1.5M,则压缩
                    ImageCompressHelper.compressImageFile(localPath, MAX_UPLOAD_FILE_SIZE)
                } else {
                    localPath
                }
            // A failed upload leaves the url empty, like AssetImageOssUploadHelper; the task then fails.
            val url = runCatching { OssUploader.loadFileAsync(uploadImagePath).blockingFirst() }.getOrNull()
            if (isOrigin) {
                record.originUrl = url
                OssUploadRecorder.getInstance().record(localPath, record.originUrl)
            } else {
                record.resultUrl = url
                OssUploadRecorder.getInstance().record(localPath, record.resultUrl)
            }
            // 进度
            var count = 0
            // Counts records that now have both URLs, including ones that needed no upload. For
            // example, 3 records with 2 complete give ProgressData(3, 2).
            for (value in list) {
                if (!value.originUrl.isNullOrEmpty() && !value.resultUrl.isNullOrEmpty()) {
                    count++
                }
            }
            // The listener is read once, so the null check and the call use the same value.
            val result = processListener
            result?.onReceiveValue(ProgressData(list.size, count))
        }
    }

    companion object {
        private const val MAX_REQUEST_COUNT = 6
        private const val MAX_UPLOAD_FILE_SIZE = 1572864L//1.5M
    }
}
