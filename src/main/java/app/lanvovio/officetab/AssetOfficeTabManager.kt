/*
 * Connects a LanvoVioState store, an optional web view and a web result page for one asset's Word,
 * Excel and PDF tabs. At construction it registers with AccountChangeRegistry. When an
 * ASSET_DOC_READY notification carries an OcrResult for the asset in the store, onNotify writes
 * the matching doc item into the store and sendAssetInfoToWeb pushes a JSON summary of the asset
 * to the page. The store's tabIndex decides the tab type, the scene selected on refresh and how
 * focus is read, while createPipeline builds one OCR task provider per scene and caches it. Most
 * other overrides forward straight to view-model emitters or store dispatches.
 */
package app.lanvovio.officetab

import algorithm.AlgorithmResult2
import com.bririlin.kmp.base.kmp_base.OcrResult
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.UpdateLanvoVioStateReducer
import com.alrivik.feature.cameraasset.detail.LanvoVioLiveData
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.edit.CyleRioHelper
import com.alrivik.feature.study.edit.PictureSource
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.ucweb.common.util.thread.ThreadManager
import crop.jsapi.DetectRequestBuilder
import app.notification.NotificationIds
import mediatype.MediaTypeUtil
import notification.AccountChangeRegistry
import notification.NotificationReceiver
import app.study.edit.ResultListModel
import app.scan.ocr.BaseScanOcrTask
import app.scan.ocr.DocOcrTaskBuilder
import app.scan.ocr.ImageOcrTaskBuilder
import app.scan.ocr.PictureWordTabHandler
import app.scan.ocr.ScanOcrTaskProvider
import org.json.JSONArray
import org.json.JSONObject
import pagecache.PageCacheWriterImpl
import java.util.Locale

class AssetOfficeTabManager(
    private val store: Store<LanvoVioState>,
    private val webViewWrapper: WebViewWrapper?,
    i: Int,
    private val viewModel: LanvoVioLiveData,
) : BaseTabOcrManager(SCENE), NotificationReceiver, PictureSource {
    /**
     * Created on first access, which is the setListener call in init, so the same writer serves as
     * listener for the whole life of this manager.
     */
    private val cyleRioHelper by lazy {
        PageCacheWriterImpl()
    }
    /**
     * Stays true until the first updateItemList call, so only that first append is flagged to
     * appendItems as the initial load.
     */
    private var needInit: Boolean
    /**
     * Holds only providers built for a known scene; the default loader returned for other scenes
     * is never stored here.
     */
    private val tabLoaders: MutableMap<String?, ScanOcrTaskProvider> = HashMap()

    init {
        // Registering here is what lets onNotify receive notifications at all.
        AccountChangeRegistry.getInstance().register(this as NotificationReceiver)
        setInitialIndex(i)
        setListener(cyleRioHelper)
        // The manager itself answers the OCR core's picture requests through the PictureSource
        // interface.
        ocrCore.setPictureSource(this as PictureSource)
        setSourceScene(SCENE)
        needInit = true
    }

    override fun onNotify(id: Int, param: Any?) {
        // Every other notification id is ignored.
        if (id != NotificationIds.ASSET_DOC_READY) {
            return
        }
        // A param of any other type is dropped without effect.
        if (param is OcrResult) {
            val state = store.state.value
            val assetId = param.fid?.toString()
            // A missing docUrl becomes an empty string, so the item still gets a one-element list;
            // sendAssetInfoToWeb sees that list as non-empty and still sends this asset.
            val remote = param.docUrl?.toString() ?: ""
            val docType = param.docType?.toString()
            val fileName = param.fileName?.toString()
            // Results without a fid, or for a different asset than the one in the store, are
            // discarded.
            if (assetId != null && assetId == state.assetInfo?.fid) {
                var newDocItem: AssetDocItem? = null
                // Only the types excel, docx and pdf are handled; any other value leaves
                // newDocItem null, so no state change and no web event follow.
                when(docType) {
                    "excel" -> {
                        // xlsx
                        newDocItem = state.excelDocItem?.copy() ?: AssetDocItem()
                        // The URL list is replaced rather than appended, so only the latest
                        // document URL is kept for this format.
                        newDocItem.docUrl = listOf(remote)
                        newDocItem.fileName = fileName
                        newDocItem.fileType = "xlsx"
                        store.dispatch(
                            UpdateLanvoVioStateReducer(
                                excelDocItem = newDocItem
                            ))
                    }

                    "docx" -> {
                        // docx
                        newDocItem = state.wordDocItem?.copy() ?: AssetDocItem()
                        newDocItem.docUrl = listOf(remote)
                        newDocItem.fileName = fileName
                        newDocItem.fileType = "docx"
                        store.dispatch(
                            UpdateLanvoVioStateReducer(
                                wordDocItem = newDocItem
                            )
                        )
                    }

                    "pdf" -> {
                        // pdf
                        newDocItem = state.pdfDocItem?.copy() ?: AssetDocItem()
                        newDocItem.docUrl = listOf(remote)
                        newDocItem.fileName = fileName
                        newDocItem.fileType = "pdf"
                        store.dispatch(
                            UpdateLanvoVioStateReducer(
                                pdfDocItem = newDocItem
                            )
                        )
                    }
                }
                // sendAssetInfoToWeb reads store.state.value again, so it includes the new item
                // only if dispatch has updated the state before returning.
                if (newDocItem != null) {
                    sendAssetInfoToWeb()
                }

            }
        }
    }

    /**
     * Returns the cached provider when this scene was built before, so each scene keeps a single
     * task builder for the manager's lifetime.
     */
    protected override fun createPipeline(scene: String?): ScanOcrTaskProvider {
        var provider = tabLoaders[scene]
        if (provider != null) {
            return provider
        }
        var taskBuilder: BaseScanOcrTask? = null
        // pictureword and table use the same handler class but are cached under separate keys, so
        // each gets its own instance.
        if (scene == "pictureword" || scene == "table") {
            taskBuilder =
                PictureWordTabHandler(ocrEngine, resultPage, sessionId, this, sceneName, detectRequestBuilder)
        } else if (scene == "pdf") {
            taskBuilder =
                DocOcrTaskBuilder(ocrEngine, resultPage, sessionId, this, sceneName, detectRequestBuilder)
        } else if (scene == "pdf_origin") {
            taskBuilder =
                ImageOcrTaskBuilder(ocrEngine, resultPage, sessionId, this, sceneName, detectRequestBuilder)
        }
        // Scenes with no builder, such as word, null or an empty string, get mDefaultTabLoader,
        // which is not cached.
        if (taskBuilder == null || scene === null || scene.isEmpty()) {
            return mDefaultTabLoader
        }
        provider = taskBuilder
        tabLoaders[scene] = provider
        return provider
    }

    override fun showLoading() {
        viewModel.refreshEvent.emit(true)
    }

    override fun setSaveEnabled() {
        store.dispatch(UpdateLanvoVioStateReducer(saveEnable = true))
    }

    /**
     * The result arrives through EditNoExportCallback after the script runs; without a web view
     * the callback receives null at once.
     */
    fun fetchEditNoExportContent(callback: ValueCallback2<String>) {
        val webView = webViewWrapper
        if (webView != null) {
            webView.evaluateJs(
                "window.embedRestoreWord.editNoExportTab",
                EditNoExportCallback(callback)
            )
            return
        }
        callback.onReceiveValue(null)
    }

    /**
     * The incoming index is shifted before it reaches the store: 1 becomes 2, 2 becomes 3 and 3
     * wraps to 1; 0 or any other value dispatches nothing.
     */
    override fun switchTab(i: Int) {
        when (i) {
            1 -> {
                store.dispatch(
                    UpdateLanvoVioStateReducer(
                        tabIndex = 2
                    )
                )
            }

            2 -> {
                store.dispatch(
                    UpdateLanvoVioStateReducer(
                        tabIndex = 3
                    )
                )
            }

            3 -> {
                store.dispatch(
                    UpdateLanvoVioStateReducer(
                        tabIndex = 1
                    )
                )
            }
        }
    }

    /**
     * tabIndex 1 selects pdf and 3 selects excel; 0, 2 and any other value fall back to word.
     */
    fun refreshCurrentTab() {
        var scene = "word"
        val currentIndex = store.state.value.tabIndex
        if (currentIndex == 1) {
            scene = "pdf"
        } else if (currentIndex == 3) {
            scene = "excel"
        }
        resultPage.selectTab(scene)
    }

    /**
     * Here tabIndex 3 maps to table, not excel as in refreshCurrentTab. pdf, table and pictureword
     * are the scenes createPipeline builds dedicated pipelines for.
     */
    override fun getCurrentTabType(): String {
        return when (store.state.value.tabIndex) {
            1 -> "pdf"
            3 -> "table"
            0 -> "scan_document"
            else -> "pictureword"
        }
    }

    override fun getFocusIndexAsync(
        callback: ValueCallback2<Int>,
    ) {
        // The stored focusIndex is read before any posting and passed to PageIndexCallback along
        // with the caller's callback.
        val state = store.state.value
        val pos = state.focusIndex
        when (state.tabIndex) {
            1, 2 -> {
                if (webViewWrapper != null) {
                    // The script evaluation is posted instead of run inline, so the callback fires
                    // only after this method has returned.
                    ThreadManager.post(2) {
                        webViewWrapper!!.evaluateJs(
                            "window.embedRestoreWord.curPageIndex",
                            PageIndexCallback(pos, callback)
                        )
                    }
                    return
                }
                callback.onReceiveValue(pos)
                return
            }

            3 -> {
                if (webViewWrapper != null) {
                    ThreadManager.post(2) {
                        webViewWrapper!!.evaluateJs(
                            "window.embedRestoreWord.curPageIndex",
                            PageIndexCallback(pos, callback)
                        )
                    }
                    return
                }
                callback.onReceiveValue(pos)
                return
            }

            // The scan tab answers synchronously with the stored focus index.
            0 -> {
                callback.onReceiveValue(pos)
                return
            }

            else -> {
                // For any other tabIndex the callback is never invoked, so a caller waiting on it
                // gets no value.
                return
            }
        }
    }

    /**
     * Builds one assetsDetail-sendAssetInfo event from the current store state and hands it to the
     * result page.
     */
    fun sendAssetInfoToWeb() {
        val state = store.state.value
        val itemDataState = state.currentItemState
        try {
            val `object` = JSONObject()
            `object`.put("evtName", "assetsDetail-sendAssetInfo")
            // org.json leaves out a key whose value is null, so a missing fid or name produces no
            // key rather than a JSON null.
            `object`.put("assets_fid", state.assetInfo?.fid)
            `object`.put("assets_name", state.fileName)
            `object`.put("preview_path", itemDataState?.getShowImagePath(state.showOriginImage))
            `object`.put("preview_url", itemDataState?.getShowImageUrl(state.showOriginImage))
            // Each format is added only when its item exists and has at least one URL; a format
            // with no document is absent from the event.
            if (state.wordDocItem != null && !state.wordDocItem?.docUrl.isNullOrEmpty()) {
                val doc_url = JSONArray()
                state.wordDocItem?.docUrl?.forEach { url -> doc_url.put(url) }
                val doc_asset = JSONObject()
                val fileType = MediaTypeUtil.getExtension(state.wordDocItem?.fileType)?.lowercase(Locale.ROOT)
                // A non-empty store fileName wins: with fileName Report and an extension
                // lowercased to docx, the name sent is Report.docx; otherwise the item's own
                // fileName is used.
                val assetName =
                    if (!state.fileName.isNullOrEmpty()) "${state.fileName}.$fileType" else state.wordDocItem?.fileName
                doc_asset.put("file_name", assetName)
                doc_asset.put("file_type", fileType)
                doc_asset.put("doc_url", doc_url)
                doc_asset.put("doc_id", state.wordDocItem?.docId)
                doc_asset.put("file_size", state.wordDocItem?.fileSize)
                `object`.put("word_asset", doc_asset)
            }
            if (state.excelDocItem != null && !state.excelDocItem?.docUrl.isNullOrEmpty()) {
                val excelAsset = JSONObject()
                val doc_url = JSONArray()
                state.excelDocItem?.docUrl?.forEach { url -> doc_url.put(url) }
                val fileType = MediaTypeUtil.getExtension(state.excelDocItem?.fileType)?.lowercase(Locale.ROOT)
                val assetName =
                    if (!state.fileName.isNullOrEmpty()) "${state.fileName}.${fileType}" else state.excelDocItem?.fileName
                excelAsset.put("file_name", assetName)
                excelAsset.put("doc_id", state.excelDocItem?.docId)
                excelAsset.put("file_type", fileType)
                excelAsset.put("file_size", state.excelDocItem?.fileSize)
                excelAsset.put("doc_url", doc_url)
                `object`.put("excel_asset", excelAsset)
            }
            if (state.pdfDocItem != null && !state.pdfDocItem?.docUrl.isNullOrEmpty()) {
                val pdfAsset = JSONObject()
                val doc_url = JSONArray()
                state.pdfDocItem?.docUrl?.forEach { url -> doc_url.put(url) }
                val fileType = MediaTypeUtil.getExtension(state.pdfDocItem?.fileType)?.lowercase(Locale.ROOT)
                val assetName =
                    if (!state.fileName.isNullOrEmpty()) "${state.fileName}.${fileType}" else state.pdfDocItem?.fileName
                pdfAsset.put("file_name", assetName)
                pdfAsset.put("doc_id", state.pdfDocItem?.docId)
                pdfAsset.put("file_type", fileType)
                pdfAsset.put("file_size", state.pdfDocItem?.fileSize)
                pdfAsset.put("doc_url", doc_url)
                // Of the three assets, only the PDF one carries standard_pdf_flag.
                pdfAsset.put("standard_pdf_flag", state.pdfDocItem?.standardPdfFlag)
                `object`.put("pdf_asset", pdfAsset)
            }
            // Any exception while building or sending is caught and ignored, so the event is
            // simply not delivered and the caller is not told.
            resultPage.sendWebEvent(`object`)
        } catch (e: Exception) {
        }
    }

    /**
     * Every tab content change resends the full asset summary, not only the part that changed.
     */
    override fun onTabContentChanged() {
        sendAssetInfoToWeb()
    }

    /**
     * Ids with no entry in itemStateMap are skipped, but pageIndex comes from the position in the
     * full list. With ids a, b, c where b is missing, the results are a at 0 and c at 2.
     */
    fun updateItemList() {
        val ocrCore: ResultListModel = this.ocrCore
        val state = store.state.value
        ocrCore.appendItems(state.itemIdList.let {
            it.mapIndexedNotNull { index, id ->
                val item = state.itemStateMap[id]
                item?.let { itemState ->
                    AlgorithmResult2().apply {
                        setFid(
                            if (!id.localFid.isNullOrEmpty()) {
                                id.localFid
                            } else {
                                id.fid
                            }
                        )
                        pageIndex = index
                        // The cache id and image URL both depend on showOriginImage, so toggling
                        // it changes which image each result points to.
                        setCacheId(CyleRioHelper.createCacheId(itemState.getShowImagePath(state.showOriginImage)))
                        setImageUrl(itemState.getShowImageUrl(state.showOriginImage))
                        detectRequest = DetectRequestBuilder().apply {
                            setSourcePath(SCENE)
                        }
                    }
                }
            }
        }, needInit)
        // Cleared after the first append, so later calls pass false.
        needInit = false
    }

    override fun getFocusIndex2(): Int {
        return store.state.value.focusIndex
    }

    override fun setDocTitle(s: String?) {
        viewModel.pageName.emit(s)
    }

    override fun showEditEnabled() {
        viewModel.saveEnabled.emit(true)
    }

    override fun showSaving() {
        viewModel.editable.emit(true)
    }

    override fun setErrorMessage(str: String?) {
        viewModel.assetTitle.emit(str)
    }

    /**
     * readyToSave is dispatched before the change flags are read; the page reloads only if the
     * image or the item list changed.
     */
    override fun onSaveRequested() {
        store.dispatch(UpdateLanvoVioStateReducer(readyToSave = true))
        if (store.state.value.isImageChange || store.state.value.isListChange) {
            resultPage.reload()
        }
    }

    override fun setEditable(z: Boolean) {
        viewModel.toastState.postValue(z)
    }

    companion object {
        /**
         * Serves as the base-class scene, the source scene set in init and the source path of
         * every detect request built in updateItemList.
         */
        private const val SCENE = "asset_officetab"
    }
}
