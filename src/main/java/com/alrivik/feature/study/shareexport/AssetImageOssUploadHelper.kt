/*
 * Uploads the original and result images of a list of export entries, writes each returned link
 * back into its entry, and calls the listener once every upload has ended. Each upload is an
 * AsyncCall. At most 6 run at a time while the rest wait, and each finishing call frees its slot
 * and starts a waiting one. Originals go through a process chain submitted to PaperTaskManager,
 * and result images go straight to OssUploader. Both queues are guarded by the helper's own lock.
 */
package com.alrivik.feature.study.shareexport

import android.webkit.ValueCallback
import com.alrivik.feature.study.edit.export.ExportPaths
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.ProcessChain
import com.alrivik.feature.study.edit.task.process.ProcessNodeBuilder
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo
import com.ucweb.common.util.thread.ThreadManager
import app.cms3.FileUtils
import java.util.ArrayDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import app.upload5.OssUploader

class AssetImageOssUploadHelper(private val uploadFinishListener: () -> Unit) {

    /**
     * Created on first use, so a list with nothing to upload never builds a thread pool.
     */
    private val executor = lazy { createUploadExecutor() }

    private val waitingQueue = ArrayDeque<AsyncCall>()
    private val runningQueue = ArrayDeque<AsyncCall>()
    private var exportImages: List<ExportPaths>? = null

    private fun notifyUploadFinished() {
        uploadFinishListener.invoke()
    }

    /**
     * Runs on whatever thread delivers an upload result. Removing the call and checking both
     * queues under one lock means only the last call to finish sees both queues empty.
     */
    private fun onCallFinished(call: AsyncCall) {
        synchronized(this@AssetImageOssUploadHelper) {
            runningQueue.remove(call)

            if (runningQueue.isEmpty() && waitingQueue.isEmpty()) {
                ThreadManager.post(2) {
                    notifyUploadFinished()
                }
            } else {
                // Example: with 20 calls, 6 run and 14 wait; each finish drops running to 5, moves
                // one waiting call across and returns at 6, so the slots refill one for one.
                if (runningQueue.size < 6 && waitingQueue.isNotEmpty()) {
                    val iterator = waitingQueue.iterator()
                    while (iterator.hasNext()) {
                        val e = iterator.next()
                        iterator.remove()
                        runningQueue.add(e)
                        executor.value.execute(e)
                        if (runningQueue.size >= 6) {
                            return
                        }
                    }
                }
            }
        }
    }

    private fun enqueueCall(call: AsyncCall) {
        synchronized(this@AssetImageOssUploadHelper) {
            // Starts the call at once while fewer than 6 are running; otherwise it waits until
            // onCallFinished promotes it.
            if (runningQueue.size < 6) {
                runningQueue.add(call)
                executor.value.execute(call)
            } else {
                waitingQueue.add(call)
            }
        }
    }

    fun uploadImages(list: List<ExportPaths>) {
        exportImages = list
        // The lock is held across every enqueue, so a call that finishes early cannot find empty
        // queues and fire the listener before the rest are queued.
        val nothingQueued = synchronized(this@AssetImageOssUploadHelper) {
            //返回的云端链接
            for (pair in exportImages!!) {
                // 上传原图
                if (pair.first.isNullOrEmpty() && FileUtils.fileExists(pair.originImagePath)) {
                    // Images whose link is already set, or whose file is missing, are skipped, so
                    // calling this again uploads only what is still missing.
                    enqueueCall(AsyncCall(pair, pair.originImagePath, true))
                }
                // 上传处理图原图
                if (pair.third.isNullOrEmpty() && FileUtils.fileExists(pair.resultImagePath)) {
                    enqueueCall(AsyncCall(pair, pair.resultImagePath, false))
                }
            }

            // 持锁入队，此处队列为空表示没有需要上传的图片
            runningQueue.isEmpty() && waitingQueue.isEmpty()
        }
        // With nothing queued no finish callback would ever run, so the listener is called here
        // directly on the caller's thread, and this includes an empty list.
        if (nothingQueued) {
            uploadFinishListener()
        }
    }

    inner class AsyncCall constructor(
        private val imageData: ExportPaths,
        val path: String,
        private val isOriginal: Boolean
    ) : Runnable {
        override fun run() {
            if (isOriginal) {
                val callback = ValueCallback<String?> { originUrl ->
                    if (originUrl != null) {
                        imageData.first = originUrl
                    }
                    this@AssetImageOssUploadHelper.onCallFinished(this@AsyncCall)
                }

                // The chain first wraps this call's path, then runs the origin node with 2 as its
                // retry count, and finally hands the resulting string to the callback above.
                val task = ProcessChain.of(ImageNodeCacheProcessNode(this))
                    .add(
                        ProcessNodeBuilder<Void?>("origin").build()
                            .retryTimes(2)
                            .callback(AlbumShareCallbackWrapper())
                            .setErrorEnable(true)
                    )
                    .add(ImageUrlUpdateNode(callback))
                    .let {
                        PaperNodeTask(it)
                            .setPaperId("image_image_upload")
                            .setBizName("paper")
                    }

                PaperTaskManager.PaperTaskBuilder()
                    .setListener(AutoTtsClickListener())
                    .build()
                    .submit(PaperImageInfo(), task)
            } else {
                // The error branch also calls onCallFinished, so a failed upload still frees its
                // slot and lets the finish notice fire, with third left unset.
                OssUploader.loadFileAsync(path, null, PaaProviderHolder())
                    .timeout(2)
                    .subscribe(
                        {
                            imageData.third = it
                            onCallFinished(this@AsyncCall)
                        },
                        {
                            this@AssetImageOssUploadHelper.onCallFinished(this@AsyncCall)
                        }
                    )
            }
        }
    }

    companion object {
        /**
         * With a core size of 0 and a SynchronousQueue, each task runs on an idle thread or a new
         * one, and any thread idle for 60 seconds is removed.
         */
        private fun createUploadExecutor(): ThreadPoolExecutor {
            return ThreadPoolExecutor(
                0,
                100,
                60,
                TimeUnit.SECONDS,
                SynchronousQueue(),
                ThreadFactory { createUploadThread(it) }
            )
        }
        fun createUploadThread(runnable: Runnable): Thread {
            return Thread(runnable, "image_upload")
        }
    }
}
