/*
 * Supplies stored crop points and crop-parameter futures for the pages shown in an edit preview.
 * getCropFutures chains each page's state future into cropWithDetection. For pages that have a URL
 * but no local path, cropWithDetection waits for a background task to produce an image id;
 * otherwise it completes at once from the page itself. The setters must be called first, since a
 * null view model or detector yields null points or an empty list.
 */
package study.edit.futures

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import com.alrivik.feature.study.edit.CyleRioHelper
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.crop.CropParams
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel
import com.alrivik.feature.study.edit.result.PaperResultPage
import com.alrivik.brivanix.utils.BookShelfFeedLoadCallback
import com.ucweb.common.util.thread.ThreadManager
import crop.CropResultSource
import result.control.PaperResultFacade
import util.StringUtils

class CropFutureProvider : CropResultSource {

    private var detector: PaperResultFacade? = null
    private var viewModel: CyleRioViewModel? = null

    fun setDetector(detector: PaperResultFacade?) {
        this.detector = detector
    }
    fun setViewModel(viewModel: CyleRioViewModel?){
        this.viewModel = viewModel
    }
    /**
     * Returns null when the preview list is empty, when index is out of range, or when any link in
     * the pageInfo chain is null.
     */
    override fun getCropPoints(index: Int): FloatArray? {
        val imagePageList: List<PaperImagePreviewViewModel<PaperResultPage>> =
            viewModel?.getPreviewList() ?: emptyList()
        return if (imagePageList.isEmpty()) {
            null
        } else imagePageList.getOrNull(index)?.pageInfo?.info?.perspective?.getPoints()
    }
    override fun getCropFutures(): List<ListenableFuture<CropParams>> {
        val imagePageList = viewModel?.getPreviewList()
        val pages = CyleRioHelper.unwrapPages(imagePageList)
        val pageStates = detector?.pageStates
        // The linked map keeps the pages in their original order. A page equal to an earlier one
        // overwrites that entry, so the returned list can be shorter than the page list.
        val cropFutures = linkedMapOf<PaperResultPage, ListenableFuture<CropParams>>()
        if (pageStates != null && pages != null) {
            for (fo in pages) {
                cropFutures[fo] = Futures.transformAsync(
                    pageStates.get(fo)!!,
                    { cropCore: Boolean ->
                        cropWithDetection(
                            fo,
                            cropCore
                        )
                    },
                    MoreExecutors.a()
                )
            }
        }
        return ArrayList(cropFutures.values)
    }

    private fun cropWithDetection(fo: PaperResultPage, cropCore: Boolean): ListenableFuture<CropParams>{
        // The download path is taken only when the local path is empty and the URL is not; every
        // other case completes immediately.
        return if (StringUtils.isEmpty(fo.originalImage.path)
            && !StringUtils.isEmpty(fo.originalImage.url)){
            val future = SettableFuture.create<String>()
            // The background task receives the SettableFuture, so the returned crop future stays
            // pending until that task sets or fails it.
            ThreadManager.execute(BookShelfFeedLoadCallback(fo.originalImage.url!!, future));
            Futures.transformAsync<String, CropParams>(
                future,
                { imageId: String -> cropFromUrl(fo, imageId)},
                MoreExecutors.a()
            )
        }else{
            Futures.immediateFuture(CropParams.fromEditResult(fo))
        }
    }

    /**
     * Builds the same parameters as the immediate path and then attaches the image id produced by
     * the background task.
     */
    private fun cropFromUrl(fo: PaperResultPage, imageId: String): ListenableFuture<CropParams>{
        val res = CropParams.fromEditResult(fo)
        res.imageId = imageId
        return Futures.immediateFuture(res)
    }
}
