/*
 * Connects the search bar's attached-file area (ability) with album pickers, the uploader and
 * statistics. Picked album items are parsed into upload items by the page presenter on a worker
 * thread, then passed to addFiles on the main thread, which drops duplicates, sets the per-type
 * cap and shows them in the bar. The selection held by ability is the shared state: remaining
 * counts, retry checks, suggestions and document selectability are all derived from it. The
 * uploader is built lazily on first use and rebuilt when AI panel mode changes. setPageView should
 * be called first, because without a presenter many flows return early and the remaining count is
 * 0.
 */
package com.alrivik.feature.searchpage.searchbar

import brarelor.BrareLorView
import brarelor.UploadCallback
import album.AlbumItem
import picker.PickRequest
import albumstat.ClickTracker
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.AssetBatchRunnable
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.BackupActionIconClickListener
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploaderConfigBuilder
import com.alrivik.aiuploader.fileupload.BatchIdStore
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.upload.serivce.ChatFileUploaderFactory
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadSessionManager
import com.alrivik.chat_native.input.imgsug.SugWords
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.feature.searchpage.model.fileupload.UploadLogger
import com.alrivik.filepicker.AlbumPickerPresenter
import com.alrivik.filepicker.FilePickerView
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import brarelor.filebar.EditorProvider
import filebar.FileSelectionFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import searchimage.SearchImgState
import imagesearch.ImageSearchItem
import searchupload.PickConfigManager
import search.SearchDocItem
import searchupload.SearchReceiveMsgUtil
import searchitem.SearchResultItem
import uploader.UploadListener

/**
 * SearchBarFileProcessor — manages file uploads of the search bar:
 * uploader creation/release, duplicate filtering, album picker coordination,
 * upload statistics and upload result queries.
 */
class SearchBarFileProcessor(
    private val editor: SearchEditor,
    private val ability: BrareLorView,
) : UploadListener<UploadItem>, UploadCallback, EditorProvider, FileSelectionFilter, FilePickerView {

    /**
     * Page presenter; when null, getRemainingCount reports 0, and picker, album and permission
     * flows return early without acting.
     */
    private var pageView: SearchBarPresenter? = null
    /**
     * Selects which uploader flavour is built; only setAiMode changes it, rebuilding on change.
     */
    private var aiPanel = false
    private var albumPicker: AlbumPickerPresenter? = null
    /**
     * When false, a granted image-picker permission only shows clickToastMsg instead of opening
     * the picker.
     */
    var toastEnabled: Boolean = true
        private set
    private var clickToastMsg: String = ""
    /**
     * Stored for callers to read; nothing in this class shows it.
     */
    var searchToastMsg: String = ""
        private set

    // region Configuration

    fun setPageView(view: SearchBarPresenter?) {
        pageView = view
    }

    /**
     * Comparing first avoids releasing and recreating the uploader when the same mode is set
     * again; force is needed because rebuildUploader otherwise keeps an existing instance.
     */
    fun setAiMode(enabled: Boolean) {
        if (aiPanel != enabled) {
            aiPanel = enabled
            rebuildUploader(force = true)
        }
    }

    /**
     * Follows the editor's current action, independent of aiPanel.
     */
    fun isAiWriteMode(): Boolean = editor.curAction == SearchAction.AI_WRITE

    fun setToastConfig(enabled: Boolean, clickToastMsg: String, searchToastMsg: String) {
        toastEnabled = enabled
        this.clickToastMsg = clickToastMsg
        this.searchToastMsg = searchToastMsg
    }

    /**
     * The picker is configured before this object registers as its listener, so its limits already
     * match the current selection.
     */
    fun setAlbumPicker(albumPicker: AlbumPickerPresenter) {
        this.albumPicker = albumPicker
        updateAlbumPicker()
        albumPicker.albumContext.addListener(this)
    }

    private fun updateAlbumPicker() {
        val picker = albumPicker ?: return
        // Documents cannot be added next to images outside AI write mode
        if (hasImageFile() && !isAiWriteMode()) {
            picker.setDocumentSelectable(false)
        } else {
            picker.setDocumentSelectable(true)
        }
        // The cap is what is left of the current limit, so it must be refreshed after each
        // addition, which onItemAdded does.
        picker.albumContext.config.setMaxPickCount(getRemainingCount())
    }

    // endregion

    // region Configuration queries

    fun getDocumentConfig(): UploadConfig.Limit = PickConfigManager.getDocumentConfig()
    fun getImageConfig(): UploadConfig.Limit = PickConfigManager.getImageConfig()

    fun getSelectedDataList(): List<UploadItem> = ability.getUploadItems()

    /**
     * Returning 0 without a presenter makes onAddFileClick open nothing.
     */
    private fun getRemainingCount(): Int {
        val presenter = pageView ?: return 0
        val aiMode = isAiWriteMode()
        var isImage = false
        // The first selected item decides the kind for the whole selection; an empty selection
        // counts as images.
        if (getSelectedDataList().isNotEmpty()) {
            getSelectedDataList().firstOrNull()?.let { first ->
                isImage = first.getFileType() == 0
            }
        } else {
            isImage = true
        }
        // AI write mode uses the presenter's own limit whatever the file type. Example: image
        // limit 9 with 3 images selected gives 6; the result goes negative if the selection
        // exceeds the limit.
        val maxCount = if (aiMode) {
            presenter.getMaxFileCount()
        } else if (isImage) {
            getImageConfig().maxCount
        } else {
            getDocumentConfig().maxCount
        }
        return maxCount - getSelectedDataList().size
    }

    // endregion

    // region Uploader lifecycle

    private var uploader: ChatUploader<UploadItem, SearchImgState>? = null

    /**
     * force false keeps an existing uploader; force true releases it first. Each new uploader gets
     * this object attached as its listener.
     */
    private fun rebuildUploader(force: Boolean) {
        val current = uploader
        if (current != null && !force) return
        current?.release()
        uploader = null
        // AI panel mode builds from a fixed source and page; otherwise a session manager from the
        // upload config is required.
        val created = if (aiPanel) {
            AssetBatchRunnable().build(
                (BackupActionIconClickListener().setSource("search") as BackupActionIconClickListener)
                    .setPage("search_mid_page")
            )
        } else {
            // Without an upload config the method returns with uploader left null, so the next
            // getUploader call tries again.
            val manager = createUploader() ?: return
            AssetBatchRunnable().build(
                ChatUploaderConfigBuilder()
                    .setKey(BizType.getInstance().bizType)
                    .setKey("chat")
                    .setSessionManager(manager)
            )
        }
        uploader = created
        created?.attach(this)
    }

    /**
     * Returns null when PickConfigManager has no upload config.
     */
    private fun createUploader(): UploadSessionManager? {
        val config = PickConfigManager.getUploadConfig() ?: return null
        return ChatFileUploaderFactory.createUploader(
            BizType.getInstance().bizType, BizType.getInstance().scene, "", config
        )
    }

    /**
     * Built on the first call; later calls return the same instance until a rebuild or release.
     */
    fun getUploader(): ChatUploader<UploadItem, SearchImgState>? {
        rebuildUploader(force = false)
        return uploader
    }

    /**
     * Unlike release, this also resets the PickConfigManager state that the limit queries read.
     */
    fun releaseUploader() {
        uploader?.release()
        uploader = null
        PickConfigManager.reset()
    }

    fun release() {
        uploader?.release()
        uploader = null
    }

    // endregion

    // region File operations

    fun addFiles(fileList: List<UploadItem>) {
        // An empty list returns before any stats, caps or toasts.
        val first = fileList.firstOrNull() ?: return
        // Drops items whose path matches an already selected item or, for search result items,
        // whose groupKey matches; repeats within fileList itself are not compared with each other.
        val filtered = fileList.filter { item ->
            getSelectedDataList().none {
                it.filePath == item.filePath ||
                        (it is SearchResultItem && item is SearchResultItem && it.groupKey == item.groupKey)
            }
        }
        // Type, label and tag come from the first item only, and the stat reports the unfiltered
        // count, so a batch of 3 with 1 duplicate still reports 3.
        val isImage = first.getFileType() == 0
        var sourceLabel: String? = ""
        if (isImage) sourceLabel = pageView?.getSourceLabel(fileList)
        val tag = if (first is SearchResultItem) first.sourceTag else ""
        SearchPageStat.reportUploadResultDetail(
            convertFileId(""), if (isImage) "pic" else "doc",
            fileList.size, sourceLabel, tag, first.getFileSize()
        )
        // The bar's cap follows the first incoming item's type, replacing any earlier cap.
        if (first.getFileType() != 0) {
            ability.setMaxCount(getDocumentConfig().maxCount)
        } else {
            ability.setMaxCount(getImageConfig().maxCount)
        }
        // Any dropped item triggers one toast, worded for images or files by the first item's
        // type.
        if (filtered.size != fileList.size) {
            val msg = if (isImage) "请勿重复上传相同图片" else "请勿重复上传相同文件"
            ToastManager.getInstance().showToast(msg, 0)
        }
        editor.showKeyboard()
        // The bar is disabled while the AI panel is open; setItems receives only the filtered
        // items, possibly none.
        ability.setEnabled(!editor.isAiPanelOpen)
        ability.setItems(filtered)
    }

    /**
     * Retry requires the bar to be idle and ready and to hold an item of the matching kind.
     */
    fun canRetryImage(): Boolean =
        hasImageFile() && !ability.isBusy() && ability.isReady()

    fun canRetryDoc(): Boolean =
        hasNonImageFile() && !ability.isBusy() && ability.isReady()

    /**
     * Null for an empty selection, a busy or not-ready bar, or a result that is not an
     * UploadSession.
     */
    fun getUploadResultTask(): UploadSession? {
        if (getSelectedDataList().isEmpty() || (!canRetryImage() && !canRetryDoc())) return null
        return ability.getUploadResult() as? UploadSession
    }

    /**
     * Same guard as getUploadResultTask, cast to the batch state type instead.
     */
    fun getUploadResultBatch(): SearchImgState? {
        if (getSelectedDataList().isEmpty() || (!canRetryImage() && !canRetryDoc())) return null
        return ability.getUploadResult() as? SearchImgState
    }

    fun hasImageFile(): Boolean =
        getSelectedDataList().any { it.getFileType() == 0 }

    fun hasNonImageFile(): Boolean =
        getSelectedDataList().any { it.getFileType() != 0 }

    /**
     * Only checked when the first item is a SearchDocItem; a selection led by any other kind
     * reports false even with failed items.
     */
    fun hasFailedItem(): Boolean {
        val items = getSelectedDataList()
        return if (items.firstOrNull() is SearchDocItem) {
            items.any { it.status == UploadItem.STATUS_FAILED }
        } else false
    }

    /**
     * Always uses the document limit rather than getRemainingCount. Example: document limit 5 with
     * 2 selected opens the album for 3.
     */
    fun openAiToolAlbum() {
        SearchReceiveMsgUtil.openAlbumByCount(
            getDocumentConfig().maxCount - getSelectedDataList().size,
            getDocumentConfig().supportFormat,
            getPageSource(),
            false
        )
        ClickTracker.track("ai_tool")
    }

    /**
     * Passed as the page source for every album opened from this class.
     */
    fun getPageSource(): String =
        if (isAiWriteMode()) "middle_searchpage_ai_write" else "middle_searchpage"

    /**
     * Folds the id into the editor's stat query used by each report.
     */
    private fun convertFileId(id: String?): String = editor.buildStatQuery(id)

    // endregion

    // region Picker and suggestion requests

    override fun requestImagePicker(multiSelect: Boolean) {
        // The result is handled by onImagePermissionResult with the original multiSelect value.
        PermissionsUtil.requestPermission(ValueCallback<Boolean> { result ->
            onImagePermissionResult(multiSelect, result)
        }, PermissionRequest2(PermissionRequest2.PermissionRequestBuilder().apply {
            setShowDialog(true)
            setScene("SearchPage_OpenImagePicker")
        }), StorageScene.FILE_MANAGER)
    }

    /**
     * Suggestions are recomputed from the current selection and pushed through ability.updateSug.
     */
    override fun requestSug(fileItems: List<UploadItem>, callback: (ImageSug) -> Unit) {
        updateSug()
    }

    private fun updateSug() {
        // AI write mode clears suggestions.
        if (isAiWriteMode()) {
            ability.updateSug(null)
            return
        }
        // Suggestions follow the first waiting item; with none, it only logs.
        val item = getSelectedDataList().firstOrNull { it.status == UploadItem.STATUS_WAITING }
        if (item == null) {
            Log.e("SearchBarFileProcessor", "updateSug fileItems is empty")
            return
        }
        loadSugData(item)
    }

    private fun loadSugData(item: UploadItem) {
        // Non-image items get document words synchronously.
        if (item.getFileType() != 0) {
            ability.updateSug(SugWords.getDocSugWords())
            return
        }
        // Image suggestions are loaded off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val words = SugWords.getImageSugWords()
            // updateSug touches the view, so the words are posted back to the main thread.
            ThreadManager.runOnMain { ability.updateSug(words) }
        }
    }

    // endregion

    // region UploadCallback

    override fun onAddFileClick() {
        // Holds AI write mode, which always takes the pick-request path below.
        val isImageMode = isAiWriteMode()
        // An empty selection counts as images; otherwise the first item's type decides.
        var singleImage = true
        if (getSelectedDataList().isNotEmpty()) {
            getSelectedDataList().getOrNull(0)?.let { first ->
                singleImage = first.getFileType() == 0
            }
        }
        val remaining = getRemainingCount()
        // With nothing remaining no picker opens, but the stat below is still reported.
        if (remaining > 0) {
            if (singleImage || isImageMode) {
                pageView?.refreshLocation()
                val request = PickRequest()
                request.setMaxCount(remaining)
                request.setOnConfirm { list -> filterAndAddAsync(list) }
                // Confirm and select-all are disabled only when, outside AI write mode, the
                // selection is non-empty and holds only images.
                request.options.setConfirmEnabled(
                    isAiWriteMode() || getSelectedDataList().isEmpty() || hasNonImageFile()
                )
                request.options.setSelectAllEnabled(
                    isAiWriteMode() || getSelectedDataList().isEmpty() || hasNonImageFile()
                )
                request.options.setAiMode(isAiWriteMode())
                // Camera and format entries reuse the remaining count computed above.
                request.setOnCamera { openAlbumForCount(remaining) }
                request.setOnFormat { openFormatAlbum(remaining) }
                request.setMultiPick(false)
                request.setOnSample { onSampleClicked(it) }
                SearchReceiveMsgUtil.openPickRequest(request)
            } else {
                // A document-led selection outside AI write mode goes straight to the full album,
                // limited by the remaining count.
                SearchReceiveMsgUtil.openAlbumByCount(
                    remaining,
                    getDocumentConfig().supportFormat,
                    getPageSource(),
                    false
                )
                ClickTracker.track("full_album")
            }
        }
        // Reported on every click, by whether any image is selected.
        SearchPageStat.reportErrorType(if (hasImageFile()) "pic" else "doc")
    }

    override fun onHalfAlbumSampleClick(sampleItem: ImageSearchSampleConfig.SampleItem) {
        pageView?.onSampleImageSelected(sampleItem, "half_album")
    }

    override fun onAlbumPopSampleClick(sampleItem: ImageSearchSampleConfig.SampleItem) {
        pageView?.onSampleImageSelected(sampleItem, "album_pop")
    }

    /**
     * Each album result path parses on a worker and adds on the main thread; onResultItems also
     * shows the keyboard at once, before parsing finishes.
     */
    override fun onBatchResult(items: List<AlbumItem>) {
        addItemsAsync(items)
    }

    override fun onSingleResult(data: AlbumItem) {
        addItemsAsync(listOf(data))
    }

    override fun onResultItems(result: List<AlbumItem>) {
        addItemsAsync(result)
        editor.showKeyboard()
    }

    /**
     * Each addition refreshes the picker's selectable kinds and remaining cap.
     */
    override fun onItemAdded(item: UploadItem) {
        updateAlbumPicker()
        val mediaType = if (item.getFileType() == 0) "pic" else "doc"
        // Only search result items are reported.
        if (item is SearchResultItem) {
            SearchPageStat.reportTypeScene(mediaType, convertFileId(item.fileId))
        }
    }

    override fun onItemClick(item: UploadItem) {
        if (item !is SearchResultItem) return
        // A SearchResultItem that is not an ImageSearchItem counts as a document.
        val typeCode = if (item is ImageSearchItem) "pic" else "doc"
        SearchPageStat.reportTypeSceneClick(typeCode, convertFileId(item.fileId))
    }

    /**
     * Clears the stored batch id when a change leaves the selection empty.
     */
    override fun onFilesChanged(changeItems: List<UploadItem>, curItems: List<UploadItem>) {
        if (changeItems.isNotEmpty() && curItems.isEmpty()) {
            if (BatchIdStore.getBatchId("search", "search_mid_page").isNotEmpty()) {
                BatchIdStore.clearBatchId("search", "search_mid_page")
            }
        }
    }

    /**
     * Clears the batch id only if the selection is already empty when removal is requested;
     * returns false in every case.
     */
    override fun onItemRemoveRequested(item: UploadItem): Boolean {
        if (getSelectedDataList().isEmpty()) {
            BatchIdStore.clearBatchId("search", "search_mid_page")
        }
        return false
    }

    /**
     * Returns false for any input.
     */
    override fun canAddItems(items: List<UploadItem>): Boolean = false

    // endregion

    // region UploadListener

    override fun onUploadSucceeded(fileItem: UploadItem, startTs: Long, endTs: Long, isBackground: Boolean, extra: Map<*, *>) {
        // Only SearchResultItem uploads are reported; images use their sourceTag, documents the
        // tracker's current source name.
        UploadLogger.logInfo(
            "SearchBarFileProcessor",
            "uploadFiles onSucceed() called with: filePath = " + fileItem.filePath
        )
        if (fileItem is SearchResultItem) {
            val isImage = fileItem is ImageSearchItem
            val type = if (isImage) "pic" else "doc"
            val tag = if (isImage) fileItem.sourceTag else ClickTracker.sourceName()
            SearchPageStat.reportUploadFinish(
                convertFileId(fileItem.fileId), type, fileItem.label, tag,
                startTs, endTs, isBackground, fileItem.getFileSize(), extra
            )
        }
    }

    /**
     * Same reporting split as a success, adding the failure code.
     */
    override fun onUploadFailed(fileItem: UploadItem, code: String, msg: String, extra: Map<*, *>) {
        UploadLogger.logError(
            "SearchBarFileProcessor",
            "uploadFiles onFailed() called with: filePath = " + fileItem.filePath + ", code = " + code + ", msg = " + msg
        )
        if (fileItem is SearchResultItem) {
            val isImage = fileItem is ImageSearchItem
            val type = if (isImage) "pic" else "doc"
            val tag = if (isImage) fileItem.sourceTag else ClickTracker.sourceName()
            SearchPageStat.reportUploadError(
                convertFileId(fileItem.fileId), type, fileItem.label, tag, code, fileItem.getFileSize(), extra
            )
        }
    }

    /**
     * Deletions are reported as "pic" whatever the item's type.
     */
    override fun onDeleteSucceeded(fileItem: UploadItem) {
        UploadLogger.logInfo(
            "SearchBarFileProcessor",
            "uploadFiles onDeleteSucceed() called with: filePath = " + fileItem.filePath
        )
        SearchPageStat.reportTypeOnly("pic")
    }

    override fun onDeleteFailed(fileItem: UploadItem, code: String, msg: String, extra: Map<*, *>) {
        UploadLogger.logError(
            "SearchBarFileProcessor",
            "uploadFiles onDeleteFailed() called with: filePath = " + fileItem.filePath + ", code = " + code + ", msg = " + msg
        )
        SearchPageStat.reportErrorDetail("pic", code, extra)
    }

    // endregion

    // region Internal item processing

    private fun filterAndAddAsync(results: List<AlbumItem>) {
        // Parsing by the presenter runs on a worker thread; addFiles is posted back to the main
        // thread because it updates the bar, keyboard and toasts.
        ThreadManager.runOnWorker { filterAndAddPicked(results) }
    }

    private fun filterAndAddPicked(results: List<AlbumItem>) {
        // Nothing is added when the presenter is gone or parsing yields null or an empty list.
        val view = pageView ?: return
        val items = view.parsePhotoItems(results, true)
        if (items != null && items.isNotEmpty()) {
            ThreadManager.runOnMain { addFilesOnMain(items) }
        }
    }

    /**
     * Same worker-then-main handoff as filterAndAddAsync, used by the album result callbacks.
     */
    private fun addItemsAsync(items: List<AlbumItem>) {
        ThreadManager.runOnWorker { processBatch(items) }
    }

    private fun processBatch(items: List<AlbumItem>) {
        val view = pageView ?: return
        val photoItems = view.parsePhotoItems(items, true)
        if (photoItems != null && photoItems.isNotEmpty()) {
            ThreadManager.runOnMain { addFilesFromPost(photoItems) }
        }
    }

    private fun addFilesOnMain(items: List<UploadItem>) {
        addFiles(items)
    }

    private fun addFilesFromPost(items: List<UploadItem>) {
        addFiles(items)
    }

    // endregion

    // region Permission callbacks

    private fun onImagePermissionResult(multiSelect: Boolean, granted: Boolean?) {
        // A denied or null result does nothing.
        if (granted != true) return
        // With toasts disabled, the click message is shown and no uploader or picker work happens.
        if (!toastEnabled) {
            ToastManager.getInstance().showToast(clickToastMsg, 0)
            return
        }
        // The batch id is reset before the uploader is built, which happens only if none exists
        // yet.
        BatchIdStore.reset("search", "search_mid_page", false)
        rebuildUploader(force = false)
        val view = pageView ?: return
        updateAlbumPicker()
        val aiMode = isAiWriteMode()
        val selected = getSelectedDataList()
        var isImage = true
        if (selected.isNotEmpty()) {
            selected.getOrNull(0)?.let { first ->
                isImage = first.getFileType() == 0
            }
        }
        // Mirrors getRemainingCount, except that a missing presenter already returned above.
        // Example: image limit 9 with 9 images selected gives 0, so the limit toast shows instead
        // of the page.
        var maxCount = if (isImage) getImageConfig().maxCount else getDocumentConfig().maxCount
        if (aiMode) maxCount = view.getMaxFileCount()
        val remaining = maxCount - getSelectedDataList().size
        if (remaining <= 0) {
            val msg = if (isImage) "图片选择数量已达上限" else "文件选择数量已达上限"
            ToastManager.getInstance().showToast(msg, 0)
        } else {
            view.setPageVisible(multiSelect)
        }
        // Reported whether or not the page was shown.
        SearchPageStat.reportUploadExpand(convertFileId(""), multiSelect)
    }

    // endregion

    // region Album helpers

    override fun onHalfAlbumMoreClick(view: View) {
        // AI write mode takes formats from the presenter's docFileConfig, whose formatList must be
        // non-null because of !!; otherwise the document limit and supported formats apply.
        val presenter = pageView ?: return
        if (isAiWriteMode()) {
            val formatList = presenter.docFileConfig.formatList
            val remaining = getRemainingCount()
            SearchReceiveMsgUtil.openAlbumByCount(remaining, formatList!!, getPageSource(), false)
        } else {
            SearchReceiveMsgUtil.openAlbumByCount(
                getDocumentConfig().maxCount - getSelectedDataList().size,
                getDocumentConfig().supportFormat,
                getPageSource(),
                false
            )
        }
        ClickTracker.track("half_album")
    }

    /**
     * Opens by format with the general remaining count; a null formatList throws.
     */
    override fun onHalfAlbumFormatClick(view: View) {
        val presenter = pageView ?: return
        val formatList = presenter.docFileConfig.formatList
        val remaining = getRemainingCount()
        SearchReceiveMsgUtil.openAlbumByFormat(remaining, formatList!!, getPageSource(), false)
        ClickTracker.track("half_album")
    }

    /**
     * maxCount is used only in AI write mode; the other branch recomputes from the document limit.
     */
    private fun openAlbumForCount(maxCount: Int) {
        if (isAiWriteMode()) {
            val view = pageView ?: return
            SearchReceiveMsgUtil.openAlbumByCount(
                maxCount, view.docFileConfig.formatList!!, getPageSource(), false
            )
        } else {
            SearchReceiveMsgUtil.openAlbumByCount(
                getDocumentConfig().maxCount - getSelectedDataList().size,
                getDocumentConfig().supportFormat,
                getPageSource(),
                false
            )
        }
        ClickTracker.track("full_album")
    }

    /**
     * Requires a presenter and a non-null formatList.
     */
    private fun openFormatAlbum(maxCount: Int) {
        val view = pageView ?: return
        val format = view.docFileConfig.formatList
        SearchReceiveMsgUtil.openAlbumByFormat(maxCount, format!!, getPageSource(), false)
        ClickTracker.track("full_album")
    }

    /**
     * Samples chosen in the full picker are tagged "full_album".
     */
    private fun onSampleClicked(item: ImageSearchSampleConfig.SampleItem) {
        pageView?.onSampleImageSelected(item, "full_album")
    }

    // endregion
}
