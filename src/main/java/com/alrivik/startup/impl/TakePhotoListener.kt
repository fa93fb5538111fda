/*
 * Turns camera process callbacks into the single PickOriginResult for a suspended picker call.
 * Both result callbacks convert pages through buildImageInfo, drop pages without a usable file,
 * and resume with code 0 and the items, or -3 when none remain. onRetry resumes with -2. Every
 * resume is preceded by an isCompleted check, so a callback arriving after completion or
 * cancellation changes nothing.
 */
package com.alrivik.startup.impl

import album.AlbumMediaItem
import android.text.TextUtils
import app.model.PickOriginResult
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.main.ai.VqaCameraProcess
import com.alrivik.feature.study.main.standard.StandardImageInfo
import kotlinx.coroutines.CancellableContinuation
import app.scan.model.PaperPageNode
import chat.bridge.ImageSource
import kotlin.coroutines.resume
import java.io.File
import java.util.HashMap

/**
 * Holds the continuation from ChatFilePicker.pickFiles, which may be resumed only once.
 */
class TakePhotoListener(private val continuation: CancellableContinuation<PickOriginResult>) :
    VqaCameraProcess.ProcessCallback {
    override fun onResultsReady2(imageList: List<PaperPageNode>, source: String) {
        // Pages are converted before the completion check, so conversion runs even when the result
        // is then discarded.
        val imageInfos = ArrayList<AlbumMediaItem>()
        for (document in imageList) {
            val imageInfo = buildImageInfo(document)
            if (imageInfo != null) {
                imageInfos.add(imageInfo)
            }
        }
        // Any exception from resuming is logged rather than thrown back into the camera process.
        try {
            if (continuation.isCompleted) {
                return
            }
            if (imageInfos.isNotEmpty()) {
                continuation.resume(
                    PickOriginResult(
                        0,
                        imageInfos
                    )
                )
            } else {
                // Example: if both of two pages point to deleted files, each converts to null and
                // the caller gets -3 instead of an empty success.
                continuation.resume(
                    PickOriginResult(
                        -3
                    )
                )
            }
        } catch (e: Exception) {
            ULog.e(
                "TakePhotoServiceImp",
                "takePhoto error: " + e.message
            )
        }
    }

    /**
     * StandardImageInfo results, finish and item events are ignored.
     */
    override fun onResultsReady(imageList: List<StandardImageInfo>, source: String) {}
    override fun finish() {}
    override fun onRetry() {
        if (continuation.isCompleted) {
            return
        }
        continuation.resume(
            PickOriginResult(
                -2
            )
        )
    }

    /**
     * Converts pages like onResultsReady2, but a success is flagged as an AI request and carries
     * the query, scene, suggestion list and document id.
     */
    override fun onAiRequest(
        imageList: List<PaperPageNode>,
        source: String,
        service: ImageSource?,
        aiToolScene: String,
        sugQuestions: List<String>?,
        docId: String?
    ) {
        val imageInfos = ArrayList<AlbumMediaItem>()
        for (imagePath in imageList) {
            val imageInfo = buildImageInfo(imagePath)
            if (imageInfo != null) {
                imageInfos.add(imageInfo)
            }
        }

        try {
            if (continuation.isCompleted) {
                return
            }
            if (imageInfos.isNotEmpty()) {
                // With no ImageSource, the query text is empty and the source type is null.
                val text = service?.query ?: ""
                val scene1 = service?.sourceType
                continuation.resume(
                    PickOriginResult(
                        0,
                        imageInfos,
                        true,
                        text,
                        aiToolScene,
                        scene1,
                        sugQuestions,
                        docId
                    )
                )
            } else {
                continuation.resume(
                    PickOriginResult(
                        -3
                    )
                )
            }
        } catch (e: Exception) {
            ULog.e(
                "TakePhotoServiceImp",
                "takePhoto error: " + e.message
            )
        }
    }

    override fun onItemAdded(item: PaperPageNode) {}

    override fun onItemsUpdated(imageList: List<PaperPageNode>) {}

    /**
     * Returns null when the page has no file image, has an empty path, or its file no longer
     * exists. Otherwise the item gets the path, the page extras and the page's imagePath under
     * "source", which is put last and so overrides any "source" in extras.
     */
    private fun buildImageInfo(paperPageNode: PaperPageNode): AlbumMediaItem? {
        val fileImage = paperPageNode.fileImage
        if (fileImage != null && !TextUtils.isEmpty(paperPageNode.fileImage.path)) {
            val imagePath = paperPageNode.fileImage.path
            if (!File(imagePath).exists()) {
                return null
            }
            val bean = AlbumMediaItem()
            bean.mFilePath = imagePath
            if (bean.mExtInfo == null) {
                bean.mExtInfo = HashMap()
            }
            if (paperPageNode.extras != null) {
                bean.mExtInfo.putAll(paperPageNode.extras)
            }
            bean.mExtInfo.put("source", paperPageNode.imagePath)
            return bean
        }
        return null
    }
}
