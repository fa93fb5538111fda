/*
 * Supplies crop parameters for the pages held in a ResultListModel, as one ListenableFuture per
 * page in list order. Each CropParams is built from the page's crop rect, detect rect and
 * rotation, and any missing quad is replaced by the full-image corners. Pages without an image id
 * resolve asynchronously: a pending crop future on the page is awaited on the provider's cached
 * thread pool, and a page with a URL has its image downloaded first, with the local path used as
 * the image id. The error listener hears about pages that lack an image id or crop rect and also
 * have no crop future.
 */
package app.study.edit

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import com.alrivik.feature.study.edit.crop.CropParams
import com.alrivik.brivanix.utils.ImageDownloadTask
import com.ucweb.common.util.thread.ThreadManager
import algorithm.AlgorithmResult2
import scanedit.CropResultSource
import util.StringUtils2
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CropResultProvider : CropResultSource {
    /**
     * While this is null, getCropRect returns null and getPageCropFutures returns an empty list.
     */
    private var pageRepository: ResultListModel? = null
    private val executor: ExecutorService
    private var listener: ErrorHandler? = null

    // 没有裁剪框时使用整张图的四个角
    private fun withDefaultPoints(points: FloatArray?): FloatArray {
        // The default is the four corners of the unit square: (0,0), (1,0), (1,1), (0,1).
        return points ?: floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
    }

    override fun getCropRect(pageId: Int): FloatArray? {
        val info = pageRepository?.getItem(pageId)
        return info?.cropRectF
    }

    override fun getPageCropFutures(): List<ListenableFuture<CropParams?>> {
        val futures: MutableList<ListenableFuture<CropParams?>> = ArrayList()
        // Counts pages in list order and is passed to report as the page's position.
        var i = 0
        pageRepository?.items?.forEach { page ->
            if (StringUtils2.isEmpty(page?.imageId) || page.cropRectF == null) {
                if (page?.cropFuture == null) {
                    listener?.report(i, "pictureword", null)
                }
                val future = page?.cropFuture
                // 等待页面的裁剪结果就绪后再生成裁剪参数
                if (future == null) {
                    futures.add(buildCropFuture(page))
                } else {
                    // The crop future's value is ignored; the page is rebuilt after that future
                    // completes, so it reads the page fields as they stand then, and a failed crop
                    // future fails this page's future.
                    futures.add(Futures.transformAsync(future, { _ -> buildCropFuture(page) }, executor))
                }
            } else {
                futures.add(buildCropFuture(page))
            }
            i++
        }
        return futures
    }

    fun buildCropFuture(pageInfo: AlgorithmResult2): ListenableFuture<CropParams?> {
        // There are three cases: an image id gives an immediate result, no image id and no URL
        // also give an immediate result, and a URL triggers a download first.
        return if (!StringUtils2.isEmpty(pageInfo.imageId)) {
            Futures.immediateFuture<CropParams?>(buildCropResult(pageInfo))
        } else {
            val url = pageInfo.url
            if (StringUtils2.isEmpty(url)) {
                return Futures.immediateFuture<CropParams?>(buildCropResult(pageInfo))
            }
            // 先下载图片，再用本地路径生成裁剪参数
            val future = SettableFuture.create<String?>()
            // The download task receives the SettableFuture, and the transform below runs once
            // that future is set, taking its value as the local path.
            ThreadManager.execute(ImageDownloadTask(url!!, future))
            // This expression is the value of the else branch and is what gets returned.
            Futures.transformAsync<String?, CropParams?>(future, { input -> cropFromUrl(pageInfo, input) }, MoreExecutors.a())
        }
    }

    private fun cropFromUrl(pageInfo: AlgorithmResult2, input: String?): ListenableFuture<CropParams?> {
        val cropResult = buildCropResult(pageInfo)
        // The downloaded path goes into the result's imageId and the page's imagePath; the page's
        // own imageId is left unchanged.
        cropResult.imageId = input
        pageInfo.imagePath = input
        return Futures.immediateFuture<CropParams?>(cropResult)
    }

    fun buildCropResult(pageInfo: AlgorithmResult2): CropParams {
        val cropParams = CropParams()
        cropParams.imageId = pageInfo.imageId
        cropParams.cropQuad = withDefaultPoints(pageInfo.cropRectF)
        // outputQuad comes from detectRect, while cropQuad and originalQuad both come from
        // cropRectF, so the original quad and rotation start equal to the current ones.
        cropParams.outputQuad = withDefaultPoints(pageInfo.detectRect)
        cropParams.rotation = pageInfo.rotation
        cropParams.originalQuad = withDefaultPoints(pageInfo.cropRectF)
        cropParams.originalRotation = pageInfo.rotation
        return cropParams
    }

    fun setPageRepository(pageRepository: ResultListModel?) {
        this.pageRepository = pageRepository
    }

    fun setListener(listener: ErrorHandler?) {
        this.listener = listener
    }

    init {
        // This cached pool is used only to wait on page crop futures.
        executor = Executors.newCachedThreadPool()
    }
}
