/*
 * Runs OCR on one scanned page by building a ProcessChain and submitting it as a PaperNodeTask.
 * runScan copies the request's capture fields into an AlgorithmResult that acts as the chain's
 * shared global data. The chain runs a first stage from createProcessChain, then FusionOcrNode,
 * ErrorHandlingNode, the bridge from createOcrParams, and finally SetCacheIdNode. The first stage
 * either loads a cached image, pairs it with the crop rectangle and crops it, or wraps a new image
 * path as a cache entry. ScanOcrNodeListener turns finish or cancel into calls on the two optional
 * callbacks.
 */
package app.scan.ocr

import android.text.TextUtils
import android.util.Pair
import app.ocr.process.CropRectApplyNode
import app.ocr.process.FusionOcrNode
import app.cloud.request.ErrorHandlingNode
import app.result2.ProcessListener
import algorithm.AlgorithmResult
import app.scan.model.BitmapHolder
import app.scan.model.CropQuad
import app.scan.model.ImageSource
import app.scan.session.OcrOptions
import ocrtab.OcrRequest
import scansession.ScanSession
import util.StringUtils2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.main.CachedPathResolver
import com.alrivik.feature.study.edit.task.process.AlgorithmNode
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback
import com.alrivik.feature.study.edit.task.process.NamedInputNode
import com.alrivik.feature.study.edit.task.process.PipelineStep
import com.alrivik.feature.study.edit.task.process.ProcessChain
import com.alrivik.feature.study.main.camera.CameraConfig
import com.alrivik.feature.study.main.dococr.DocOcrCallback
import com.alrivik.feature.study.main.resultpage.ResultPageCallback
import com.alrivik.brivanix.cache.CacheEntry2
import com.alrivik.brivanix.cache.CacheEntry2.FileCacheEntry
import com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry
import com.alrivik.brivanix.cache.CacheManager
import crop.jsapi.DetectRequestBuilder

/**
 * Subclasses only choose the OCR bridge through createOcrParams; the values given to the
 * constructor are kept and read again on every runScan call.
 */
abstract class BaseScanOcrTask : ScanOcrTaskProvider {

    constructor(cameraParams: CameraConfig?, resultPageData: ResultPageCallback?, cropResultId: String?, ocrOptions: OcrOptions?, cacheKey: String?, builder: DetectRequestBuilder?) {
        this.cameraParams = cameraParams
        this.resultPageData = resultPageData
        imageId = cropResultId
        this.ocrOptions = ocrOptions
        sourceTag = cacheKey
        scanConfig = builder
    }

    /**
     * Only autoCrop and autoRotate are read from this config; when it is null, both FusionOcrNode
     * flags are false.
     */
    private var cameraParams: CameraConfig? = null
    private var resultPageData: ResultPageCallback? = null
    /**
     * Holds the constructor's cropResultId and goes to createOcrParams as its imageId, separate
     * from request.imageId, which the chain nodes use.
     */
    private var imageId: String? = null
    private var ocrOptions: OcrOptions? = null
    /**
     * Holds the constructor's cacheKey and is handed to the bridge through setSourceTag.
     */
    private var sourceTag: String? = null
    /**
     * Can be replaced by setScanConfig; if it is still null when runScan runs, a default builder
     * is stored here and reused by later runs.
     */
    private var scanConfig: DetectRequestBuilder? = null

    override fun setScanConfig(builder: DetectRequestBuilder?) {
        scanConfig = builder
    }

    override fun runScan(
        request: OcrRequest,
        callback: DocOcrCallback?,
        bridgeCallback: ValueCallback2<BaseTabOcrManager.OcrResult>?,
        scanSession: ScanSession?
    ) {
        // This object is shared state for the whole run: the init nodes write rects and the r_url
        // extra into it, SetCacheIdNode reads cachePath from it, and the listener reads title,
        // detectRect and rotation at the end.
        val resultRef = AlgorithmResult().apply {
            captureMode = request.captureMode
            sequence = request.sequence
            photoSource = request.photoSource
            autoDetected = request.autoDetected
            adjustedRect = request.adjustedRect
            imageMatrix = request.imageMatrix
            metaSource = request.metaSource
            timestamp = request.timestamp
            sourceFrom = request.sourceFrom
        }
        // The chain input is request.imageId, and the factory casts each input key to String, so
        // the key must be a string. Multi-page mode is on only when pageCount is above 1: 2 pages
        // gives true, while 1 or 0 gives false.
        val chain = ProcessChain.fromInput<Any, Any, Any>(request.imageId, AlgorithmResult::class.java)
            .withFactory<Any, Any, Any> { inputKey, stage -> createProcessChain(request, inputKey as String, stage) }
            .then<Any, Any, Any>(
                FusionOcrNode()
                    .setFromFilter(true)
                    .setGenerateWord(true)
                    .setMultiPage(request.pageCount > 1)
                    .setAutoCrop(cameraParams?.autoCrop == true)
                    .setAutoRotate(cameraParams?.autoRotate == true)
            )
            .then<Any, Any, Any>(
                ErrorHandlingNode<Any, Any>()
                    .setScanSession(scanSession)
                    .setErrorEnable(true)
            )
            .then<Any, Any, Any>(createOcrParams(resultPageData, imageId, request.pageCount, request.mode, request.mode, ocrOptions)
                .setNeedCache(true)
                .setImageId(request.imageId)
                .setAutoDetect(false)
                .setSourceTag(sourceTag)
            )
            .then<Any, Any, Any>(SetCacheIdNode(request))

        // The listener gets resultRef itself, so its callbacks report the fields that the chain
        // nodes filled in during the run.
        val paperTask = PaperNodeTask(chain)
            .setTag(request.tag)
            .setPaperId("scan_document_ocr")
            .addListener(ScanOcrNodeListener(request, callback, bridgeCallback, result = resultRef))
            .setPaperId("ScanDocumentOcr")
            .setTag(request.tag)

        // A new manager is built for each runScan call; nothing is kept between scans except the
        // scanConfig field.
        val taskManager = PaperTaskManager.PaperTaskBuilder<AlgorithmResult>().build()

        // This default detect config applies only when neither the constructor nor setScanConfig
        // gave one; storing it in the field keeps it for later runs.
        if (scanConfig == null) {
            val algorithmConfig = DetectRequestBuilder()
                .setSourcePath("scan_document")
                .setOutputPath("default")
                .setExtra("default")
                .setTag("photo")
            scanConfig = algorithmConfig
        }
        // This is assigned before submit, so the detect config is already on resultRef when the
        // task is handed over.
        resultRef.scanResult = scanConfig

        // The outcome comes back through ScanOcrNodeListener's callbacks, not through a return
        // value.
        taskManager.submit(resultRef, paperTask)
    }

    /**
     * The default bridge is built straight from the arguments. runScan passes request.pageCount as
     * isMulPage and request.mode as both startPage and curPage. Subclasses override this to return
     * their own manager.
     */
    open fun createOcrParams(
        resultPageData: ResultPageCallback?,
        imageId: String?,
        isMulPage: Int,
        startPage: Int,
        curPage: Int,
        ocrOptions: OcrOptions?
    ): BaseTabOcrManager.ScanResultBridge {
        return BaseTabOcrManager.ScanResultBridge(resultPageData, imageId, isMulPage, startPage, curPage, ocrOptions)
    }

    /**
     * Maps chain outcomes onto both callbacks, and either callback may be null. result is the same
     * AlgorithmResult that the chain nodes fill in.
     */
    class ScanOcrNodeListener(
        private val request: OcrRequest,
        private val docOcrCallback: DocOcrCallback?,
        private val bridgeCallback: ValueCallback2<BaseTabOcrManager.OcrResult>?,
        result: AlgorithmResult
    ) : ProcessListener {
        private val result: AlgorithmResult = result

        /**
         * Cancellation always reports failure, with an error message, to docOcrCallback and an
         * invalid result to bridgeCallback.
         */
        override fun onCancelled(node: IProcessNode<*, *, *>?) {
            docOcrCallback?.onResult(false, "识别出错")

            bridgeCallback?.run {
                val ocrResult = BaseTabOcrManager.OcrResult()
                ocrResult.valid = false
                // 用于标识onCancelled回调中，cancel的场景
                if (node != null) ocrResult.text = "cancel"

                onReceiveValue(ocrResult)
            }
        }

        override fun onStart() {
        }

        /**
         * docOcrCallback gets true with no message on success, or false with an error message. The
         * bridge result carries title, detectRect as corners and rotation in count, and valid
         * mirrors success.
         */
        override fun onFinished(success: Boolean, node: IProcessNode<*, *, *>?) {
            if (docOcrCallback != null) {
                if (success) {
                    docOcrCallback.onResult(true, null)
                } else {
                    docOcrCallback.onResult(false, "识别出错")
                }
            }
            bridgeCallback?.run {
                val ocrResult = BaseTabOcrManager.OcrResult()
                ocrResult.title = result.title
                ocrResult.corners = result.detectRect
                ocrResult.count = result.rotation
                ocrResult.valid = success
                // text holds the node's errorCode whenever a node is passed, even on success; with
                // a null node, text stays unset.
                if (node != null) ocrResult.text = node.errorCode

                onReceiveValue(ocrResult)
            }
        }

        override fun onNodeDone(node: IProcessNode<*, *, *>) {
        }
    }

    companion object {
        /**
         * Builds the first stage for runScan's factory. The branch depends only on
         * request.imagePath: a null or empty path takes the cached-image route, and any other
         * value takes the new-image route.
         */
        @JvmStatic
        fun createProcessChain(
            request: OcrRequest,
            input: String,
            context: NodeContext<*>?
        ): ProcessChain<Any, Any, Any> {
            return if (TextUtils.isEmpty(request.imagePath)) {
                // 非新插入的，直接使用cachedImageId作为输入
                PipelineStep(
                    ProcessChain.startWith<Any, Any, Any>(ImageCacheInitNode(request))
                        .then<Any, Any, Any>(NamedInputNode<Any>().build())
                        .then<Any, Any, Any>(DocEdgePairNode(request))
                        .then<Any, Any, Any>(CropRectApplyNode())
                        .then<Any, Any, Any>(AlgorithmNode<Any, AlgorithmResult, Any>().build())
                )
            } else {
                // 新插入的，输入为文件路径
                PipelineStep(
                    ProcessChain.startWith<Any, Any, Any>(NewImageInitNode(request))
                )
            }
        }

        /**
         * Wraps the request's crop rectangle as a CropQuad and pairs it with the incoming bitmap
         * holder, so CropRectApplyNode gets both. It always reports success, even when the holder
         * is null.
         */
        private class DocEdgePairNode(private val mRequest: OcrRequest) :
            IProcessNode<BitmapHolder?, Pair<CropQuad, BitmapHolder?>?, Any?>("SetDocEdgePair") {
            override fun processInner(
                context: NodeContext<Any?>,
                input: BitmapHolder?,
                stageCallback: ResultCallback<Pair<CropQuad, BitmapHolder?>?, Any?>
            ) {
                val result =
                    Pair(CropQuad(mRequest.cropRect), input)
                stageCallback.onResult(true, context, result)
            }
        }

        /**
         * Prepares the shared result for a newly inserted image. It copies detect and crop rects
         * from the request, sets r_url to "1", and emits an ImageCacheEntry built from the
         * request's imageId and imagePath.
         */
        private class NewImageInitNode(private val mRequest: OcrRequest) :
            IProcessNode<String?, CacheEntry2?, Any?>("InitPageInfo") {
            override fun processInner(
                context: NodeContext<Any?>,
                imagePath: String?,
                stageCallback: ResultCallback<CacheEntry2?, Any?>
            ) {
                // This cast assumes globalData is the AlgorithmResult that runScan submitted.
                val stage = context.globalData as AlgorithmResult
                stage.setDetectRect(mRequest.detectRect)
                stage.setCropRect(mRequest.cropRect)

                val cacheEntry: ImageCacheEntry = ImageCacheEntry()
                cacheEntry.setImageId(mRequest.imageId)
                cacheEntry.setImagePath(mRequest.imagePath)
                stage.putExtra("r_url", "1")
                stageCallback.onResult(true, context, cacheEntry)
            }
        }

        private class ImageCacheInitNode(private val mRequest: OcrRequest) :
            IProcessNode<String?, ImageSource?, Any?>("InitPageInfo") {
            override fun processInner(
                context: NodeContext<Any?>,
                operationCacheId: String?,
                stageCallback: ResultCallback<ImageSource?, Any?>
            ) {
                // The image is looked up by request.imageId, not by the operationCacheId value
                // passed into the node.
                val imageSourceCacher = CacheManager.getInstance().getImageSourceCacher()
                val imageSourceCacheEntry =
                    imageSourceCacher.findEntry(mRequest.imageId)
                // Both cache entry kinds supply a path; a missing entry or any other entry type
                // leaves imagePath null.
                val imagePath: String?
                if (imageSourceCacheEntry is ImageCacheEntry) {
                    imagePath = imageSourceCacheEntry.path
                } else if (imageSourceCacheEntry is FileCacheEntry) {
                    imagePath = imageSourceCacheEntry.path
                } else {
                    imagePath = null
                }
                // A null or empty path fails the node with code ScanTabOcrManager_0 and returns
                // before the shared result is touched, so the rects and r_url stay unset.
                if (StringUtils2.isEmpty(imagePath)) {
                    setErrorMessage("ScanTabOcrManager_0", "no image file")
                    stageCallback.onResult(false, context, null)
                    return
                }
                (context.globalData as AlgorithmResult?)?.setDetectRect(mRequest.detectRect)
                (context.globalData as AlgorithmResult?)?.setCropRect(mRequest.cropRect)
                (context.globalData as AlgorithmResult?)?.putExtra("r_url", "0") //"0"代表走了缓存

                // The path is wrapped as an ImageSource for the NamedInputNode that comes next in
                // the sub-chain.
                stageCallback.onResult(true, context, ImageSource(imagePath))
            }
        }

        /**
         * As the last step in the chain, it maps request.imageId to the cachePath that earlier
         * nodes left on the shared result, then succeeds with no output.
         */
        private class SetCacheIdNode(private val mRequest: OcrRequest) :
            IProcessNode<Boolean?, Void?, Any?>("temp_set_cache_id") {
            override fun processInner(
                context: NodeContext<Any?>,
                operation: Boolean?,
                stageCallback: ResultCallback<Void?, Any?>
            ) {
                val algorithmResult = context.globalData as AlgorithmResult
                CachedPathResolver.getInstance()
                    .addMapping(mRequest.imageId, algorithmResult.cachePath)

                stageCallback.onResult(true, context, null)
            }
        }
    }
}
