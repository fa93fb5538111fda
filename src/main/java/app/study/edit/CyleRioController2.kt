/*
 * Edit-result controller for one biz that mirrors the processed result pages into a
 * PaperScanTabOcrManager and dispatches each new page for OCR. The constructor activates the
 * controller and gives the model a detect request keyed by biz. Each processResults call lets the
 * base class build the pages, appends one AlgorithmResult2 per page to the model's OCR core with
 * indexes continuing after the existing pages, then dispatches each new index and starts the
 * session timer.
 */
package app.study.edit

import com.alrivik.feature.study.edit.EditResultController
import com.alrivik.feature.study.edit.CyleRioContext
import com.alrivik.feature.study.edit.PaperScanTabOcrManager
import com.alrivik.feature.study.edit.result.PaperResultPage
import com.alrivik.feature.study.edit.result.data.PageEditState
import crop.jsapi.DetectRequestBuilder
import algorithm.AlgorithmResult2
import app.ocr.process.PerfTimers
import scansession.ScanSession

class CyleRioController2(
        context: CyleRioContext,
        private val biz: String
) : EditResultController(context) {
    /**
     * Owned by this controller and exposed through getModel, so callers share the same OCR state.
     */
    private val model: PaperScanTabOcrManager = PaperScanTabOcrManager()

    init {
        setActive(true)
        model.setResultPage(DetectRequestBuilder()
                .setSourcePath(biz)
                .setOutputPath("default")
                .setExtra("default").setTag("photo"))
    }

    override fun processResults(originPages: List<PaperResultPage.PaperPageProxy>?,
                                resetOrder: Boolean): List<PaperResultPage> {
        // The listener and type are set again on every call, before the base class processes the
        // pages.
        model.setListener(cacheWriter)
        model.switchType(biz)
        val pageInfos = super.processResults(originPages, resetOrder)
        val pageSize = pageInfos.size
        // Read before anything is appended, so it is the index offset for this batch; for example,
        // 3 existing pages plus 2 new ones give indexes 3 and 4.
        val pageCount = model.ocrCore.pageCount
        // Capacity is reserved only when the core is still empty, on the first batch.
        if (pageCount == 0) {
            model.ocrCore.prepareCapacity(pageSize)
        }
        // 新页面的序号接在已有页面之后
        var index = 0
        for (pageInfo in pageInfos) {
            val currentIndex = index + pageCount
            model.ocrCore.appendItem(AlgorithmResult2().also { result ->
                result.index = currentIndex
                result.setImagePath(pageInfo.originalImage?.path)
                result.setOriginalSize(pageInfo.originalImage?.size)
                // cropRectF is set only when the page has edit state; otherwise it keeps its
                // default.
                pageInfo.info.pageData?.let { editState: PageEditState ->
                    result.cropRectF = editState.corners
                }
                result.setTaskId(pageInfo.taskId)
                result.setPageIndex(pageInfo.pageIndex)
                result.setHeight(pageInfo.height)
                result.sourceFrom = pageInfo.pageId
                result.detectRequest = DetectRequestBuilder().also { builder ->
                    builder.setSourcePath(biz)
                }
            })
            index++
        }
        // The second loop runs after every item has been appended and reuses the same indexes, so
        // each dispatch refers to a page that already exists.
        index = 0
        for (pageInfo in pageInfos) {
            model.ocrManager.dispatch(index + pageCount, biz, null)
            index++
        }
        // The timer is keyed by the model's session id and starts after all pages are dispatched.
        PerfTimers.timer.start(model.sessionId)
        return pageInfos
    }

    fun getModel(): PaperScanTabOcrManager {
        return model
    }

    fun setTaskListener(reporter: ScanSession?) {
        model.setReporter(reporter)
    }
}
