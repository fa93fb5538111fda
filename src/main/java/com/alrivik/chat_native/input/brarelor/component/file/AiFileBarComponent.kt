/*
 * Shows the input bar's attached files as a horizontal row and keeps that row, upload state and
 * suggestion chips in step. New files enter through onItemsAdded, which appends them, starts
 * uploads and requests default suggestions. Uploader callbacks (onProgress, onComplete, onError,
 * onRemoved) are moved onto the main thread by postOnMain before any list or adapter is touched.
 * fileItems holds only real files, while fileAdapterItems holds the same files in the same order
 * plus at most one trailing AddFuncItem, so an index in fileItems is also the adapter position.
 * Visibility follows the input bar's status and line mode through onStartUpdate.
 */
package com.alrivik.chat_native.input.brarelor.component.file

import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.voice.AiVoiceBarComponent
import com.alrivik.chat_native.input.imgsug.SugWords
import com.alrivik.chat_native.input.tools.InputTextHelper
import component.BaseComponent
import app.chat.config.AiChatConfig
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.ItemListener
import app.brarelor.listener.StatusListener
import editor.panel.ValueListener
import funcitem.AddFuncItem
import chat.input.bar.ComposeInputBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ai.editor.util.BrareLorLogger
import app.brarelor.listener.CustomViewPlugin
import app.chat.report.ChatInputReporter
import view.transition.BrareLorStatusListener
import listener.UploadListener

/**
 * Reads an image's pixel size from its file header on the caller's dispatcher, then passes width
 * and height to callback on the main thread; being suspend, it must be called from a coroutine. If
 * BitmapFactory cannot decode the file, outWidth and outHeight are -1 and the callback still
 * receives those values.
 */
internal suspend fun getImageDimensions(imagePath: String, callback: (width: Int, height: Int) -> kotlin.Unit) {
    // Only the bounds are decoded, no bitmap is allocated.
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)
    val width = options.outWidth
    val height = options.outHeight

    withContext(Dispatchers.Main) {
        callback.invoke(width, height)
    }
}

/**
 * Acts as the file bar component and as the listener for status, text, item and upload events.
 * Each change to the file list ends in inputBar.notifyFilesChanged, so the input bar always gets
 * the current fileItems.
 */
open class AiFileBarComponent(val inputBar: AiChatInputBar) :
    BaseComponent(),
    StatusListener,
    BrareLorStatusListener,
    ItemListener,
    ValueListener,
    CustomViewPlugin,
    UploadListener<UploadItem> {

    val fileBarLayout = AiFileBarLayout(inputBar)
    /**
     * These are the layout's own list instances, so edits made here are what the RecyclerViews
     * show once the matching notify call is made.
     */
    val fileItems = fileBarLayout.fileItems
    private val fileAdapterItems = fileBarLayout.fileAdapterItems
    val fileAdapter = fileBarLayout.fileAdapter
    val fileSugItems = fileBarLayout.fileSugItems
    val fileSugAdapter = fileBarLayout.fileSugAdapter
    /**
     * Caps how many files may be attached before the trailing add item is withheld; with the
     * default of 1, a single file leaves no add item.
     */
    private var fileLimit = 1
    /**
     * Set once by tryUpdateBarrier; a non-null value means the bar is already constrained above
     * the input and voice views.
     */
    private var barrier: Barrier? = null
    /**
     * Used by postOnMain to move work from uploader threads to the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * When true, adding files scrolls the row to its last position instead of to the first new
     * file.
     */
    private var scrollToEnd = false

    init {
        fileBarLayout.id = View.generateViewId()
        fileBarLayout.visibility = View.GONE
        // initListeners is open and called from init, so an override runs before the subclass's
        // own properties are initialized.
        initListeners()
    }

    override fun getView(): View {
        return fileBarLayout
    }

    override fun apply() {
        super.apply()
        // Gives the input bar a file delegate that refers back to this component.
        inputBar.setFileDelegate(BrareLorFileDelegate(inputBar, this))
    }

    /**
     * Entering, leaving or changing a status all re-evaluate visibility in the same way.
     */
    override fun onEnter(status: BrareLorStatus) {
        onStartUpdate()
    }

    override fun onExit(status: BrareLorStatus) {
        onStartUpdate()
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        onStartUpdate()
    }

    fun updateSugs(sugs: ImageSug?) {
        // Suggestion results can arrive on a background callback, so they are applied on the main
        // thread.
        postOnMain { setFileSuggestion(sugs) }
    }

    fun setScrollToEnd(scrollToEnd: Boolean) {
        this.scrollToEnd = scrollToEnd
        removeEmptyFeatureItem()
    }

    override fun onMultiLineState(visible: Boolean, from: String) {
        onStartUpdate()
        // Attaches the barrier the first time the multi-line state changes after the voice and
        // input components exist; later calls return early.
        tryUpdateBarrier()
    }

    override fun onItemsAdded(fileList: List<UploadItem>) {
        if (fileList.isEmpty()) {
            return
        }
        // An optional ClickThrottle plugin may drop some of the new files; without the plugin, all
        // files pass through.
        val clickThrottle = inputBar.getPlugin(ClickThrottle::class.java)
        val filterFiles = clickThrottle?.filterFiles(fileList) ?: fileList
        if (filterFiles.isEmpty()) {
            return
        }
        BrareLorLogger.log(TAG, "onAiFilePick() called with: newFiles = ${filterFiles.size}")
        val originSize: Int
        // The uploader listener is added when the bar goes from no files to some.
        if (fileItems.isEmpty()) {
            getUploader()?.addListener(this)
        }
        // The add item is removed first so that originSize counts only files and the new files
        // follow them directly; for example, [a, b, Add] becomes [a, b], originSize is 2, and two
        // new files take positions 2 and 3.
        removeTrailingAddItem()
        originSize = fileAdapterItems.size
        fileItems.addAll(filterFiles)
        fileAdapterItems.addAll(filterFiles)
        fileAdapter.notifyItemRangeInserted(originSize, filterFiles.size)

        // Puts the add item back at the end if fileLimit still leaves room.
        removeEmptyFeatureItem()
        // Posted so the scroll runs after the RecyclerView has taken in the inserted rows.
        fileBarLayout.rvFileList.post { scrollToPositionIfNeeded(originSize) }
        inputBar.notifyFilesChanged(fileItems, fileItems)
        updateDefaultSugs()
        // The plugin can take over uploading; either way the files stay shown in the bar.
        if (clickThrottle?.interceptUpload(filterFiles) == true) {
            return
        }
        // Only items flagged needUpload go to the uploader; the rest are only shown.
        val needUploadItems = filterFiles.filter { it.needUpload }
        if (needUploadItems.isNotEmpty()) {
            getUploader()?.upload(needUploadItems.toMutableList())
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        fileBarLayout.onThemeChanged()
    }

    open fun initListeners() {
        // Registers this component with the input bar for attachments, file status, text, status
        // and upload events, and wires adapter taps to retry, remove, add and suggestion handling.
        inputBar.setAttachments(fileItems)
        inputBar.setFileStatusUpdateListener(this)
        inputBar.setTextCallback(this)
        inputBar.addStatusListener(this)
        fileAdapter.setOnRetryListener { onRetryItem(it) }
        fileAdapter.setOnRemoveListener { onRemoveItem(it) }
        fileAdapter.setOnAddClickListener { onAddClickImpl() }
        fileSugAdapter.setOnItemClickListener { onFileSugClickImpl(it) }
        inputBar.setUploadListener(this)
    }

    override fun reset() {
        super.reset()
        // Empties both lists and the suggestions and hides the bar, then reports the now-empty
        // file list.
        fileBarLayout.clearFiles()
        inputBar.notifyFilesChanged(fileItems, fileItems)
    }

    private fun onAddClickImpl() {
        // Tapping the add item calls inputBar.onRetry.
        inputBar.onRetry()
    }

    override fun onComplete(fileItem: UploadItem, cost: Long, fileSize: Long, ossUpload: Boolean, extra: Map<String, String>?) {
        BrareLorLogger.log(TAG, "onUploadSucceed() called with: fileItem = ${fileItem.path}, cost = $cost, fileSize = $fileSize, ossUpload = $ossUpload, extra = $extra")
        // After marking the file as succeeded, suggestions are requested again unless a subclass
        // turns this off through hasSugAvailable.
        postOnMain {
            onUploadSucceedImpl(fileItem)
            if (hasSugAvailable()) {
                refreshSugs()
            }
        }
    }

    override fun onError(fileItem: UploadItem, code: String, msg: String, extra: MutableMap<String, String>) {
        BrareLorLogger.log(TAG, "onUploadFailed() called with: fileItem = ${fileItem.path}, code = $code, msg = $msg, extra = $extra")
        postOnMain { onUploadFailedImpl(fileItem) }
    }

    override fun onRemoved(fileItem: UploadItem) {
        BrareLorLogger.log(TAG, "onDeleteSucceed() called with: fileItem = ${fileItem.path}")
        // The uploader confirmed removal; removeDeletedItem skips items that the bar has already
        // dropped.
        postOnMain { removeDeletedItem(fileItem) }
    }

    fun onDeleteFailed(fileItem: UploadItem, code: String, msg: String, extra: MutableMap<String, Any?>) {
        BrareLorLogger.log(TAG, "onDeleteFailed() called with: fileItem = ${fileItem.path}")
        postOnMain { refreshItem(fileItem) }
    }

    fun onItemStateChanged(fileItem: UploadItem) {
        postOnMain { refreshItem(fileItem) }
    }

    override fun onProgress(fileItem: UploadItem, progress: Int) {
        postOnMain { onProgressImpl(fileItem, progress) }
    }

    fun cancelAllFiles() {
        BrareLorLogger.log(TAG, "cancelAllFiles() called")
        // Each file's upload is cancelled before reset empties the lists, because afterwards
        // nothing is left to iterate.
        fileItems.forEach {
            getUploader()?.cancel(it)
        }
        reset()
    }

    protected open fun removeFileItem(item: UploadItem) {
        BrareLorLogger.log(TAG, "removeFileItem() called with: item = ${item.path}")
        val index = fileAdapterItems.indexOf(item)
        fileAdapter.notifyItemRemoved(index)
        fileAdapterItems.remove(item)
        fileItems.remove(item)
        removeEmptyFeatureItem()
        // Observers receive both a replace notice for the removed item and a change notice with
        // the remaining files.
        inputBar.notifyFileReplace(item, fileItems)
        inputBar.notifyFilesChanged(listOf(item), fileItems)

        // 8: upload succeeded
        val hasUploadItem = fileItems.any { it.status == 8 }
        // Suggestions are cleared whenever no remaining file has status 8, which includes the
        // empty case; for example, removing the only uploaded file while another sits at status 3
        // clears them.
        val allSuccess = fileItems.isEmpty() || !hasUploadItem
        if (fileItems.isEmpty() || allSuccess) {
            fileBarLayout.clearSugItems()
        }
        if (fileItems.isEmpty()) {
            fileBarLayout.visibility = View.GONE
        }
        updateDefaultSugs()
    }

    /**
     * A subclass returns true to keep the bar visible with no files, as onStartUpdate checks.
     */
    open fun hasFileLimit(): Boolean {
        return false
    }

    private fun onUploadSucceedImpl(item: UploadItem) {
        // 8: upload succeeded
        item.status = 8
        // The fileItems index works as the adapter position because files occupy the front of
        // fileAdapterItems in the same order.
        fileAdapter.notifyItemChanged(fileItems.indexOf(item))
        inputBar.notifyFilesChanged(listOf(item), fileItems)
    }

    private fun onUploadFailedImpl(item: UploadItem) {
        // 3: upload failed
        item.status = 3
        fileAdapter.notifyItemChanged(fileItems.indexOf(item))
        inputBar.notifyFilesChanged(listOf(item), fileItems)
    }

    private fun onProgressImpl(item: UploadItem, progress: Int) {
        item.progress = progress
        // Each progress tick rebinds the row and notifies the input bar.
        fileAdapter.notifyItemChanged(fileItems.indexOf(item))
        inputBar.notifyFilesChanged(listOf(item), fileItems)
    }

    /**
     * A subclass returns false to stop the suggestion refresh after each successful upload.
     */
    protected open fun hasSugAvailable() = true

    protected open fun onStartUpdate() {
        // Hidden when there are no files and no limit applies, in single-line mode, or while
        // recording; for example, one file in multi-line mode with no recording shows the bar.
        fileBarLayout.visibility =
            if ((fileItems.isEmpty() && !hasFileLimit()) || inputBar.isSingleLine() || inputBar.isRecording()) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    private fun tryUpdateBarrier() {
        if (barrier != null) {
            return
        }
        val voicePresenter = findComponent(AiVoiceBarComponent::class.java) ?: return
        val inputPresenter = findComponent(ComposeInputBar::class.java) ?: return
        val layout = ((fileBarLayout as View).layoutParams) as? ConstraintLayout.LayoutParams ?: return

        // A TOP barrier over the input and voice views follows whichever top edge is higher, and
        // the file bar's bottom is tied to it, so the bar sits above both.
        val newBarrier = Barrier(inputBar.androidContext).apply {
            id = View.generateViewId()
            type = Barrier.TOP
            referencedIds = intArrayOf(inputPresenter.getView().id, voicePresenter.getView().id)
        }
        (getEditor() as BrareLorContainer).getContainer().addView(
            newBarrier,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        )
        layout.bottomToTop = newBarrier.id
        fileBarLayout.layoutParams = layout
        barrier = newBarrier
    }

    /**
     * Keeps the add item consistent: it is removed when it is the first item (no files are left),
     * and otherwise appended when there is room. An empty list is left as it is.
     */
    private fun removeEmptyFeatureItem() {
        val firstItem = fileAdapterItems.firstOrNull() ?: return
        if (firstItem is AddFuncItem) {
            fileAdapterItems.remove(firstItem)
            fileAdapter.notifyItemRemoved(0)
        } else {
            val lastItem = fileAdapterItems.lastOrNull() ?: return
            // Example: with fileLimit 3 and two files in [a, b], an add item is appended at
            // position 2; with three files nothing is added.
            if (fileItems.size < fileLimit && lastItem !is AddFuncItem) {
                fileAdapterItems.add(AddFuncItem())
                fileAdapter.notifyItemInserted(fileAdapterItems.size - 1)
            }
        }
    }

    private fun removeTrailingAddItem() {
        val lastItem = fileAdapterItems.lastOrNull() as? AddFuncItem
        if (lastItem != null) {
            fileAdapterItems.remove(lastItem)
            // After the removal, size equals the old last index, so that index is reported as
            // removed.
            fileAdapter.notifyItemRemoved(fileAdapterItems.size)
        }
    }

    private fun scrollToPositionIfNeeded(position: Int) {
        // With the immediate-output config on, scrolling is skipped when scrollToEnd is set and
        // there are at most one row, or when the target lies past the end; for example, position 3
        // with itemCount 3 is skipped.
        val noEmptyPlaceholder = AiChatConfig.isMdImmediateOutputEnabled() && ((scrollToEnd && fileAdapter.itemCount <= 1) || (!scrollToEnd && position >= fileAdapter.itemCount))
        if (noEmptyPlaceholder) {
            return
        }
        if (scrollToEnd) {
            fileBarLayout.rvFileList.smoothScrollToPosition(fileAdapter.itemCount - 1)
        } else {
            fileBarLayout.rvFileList.smoothScrollToPosition(position)
        }
    }

    private fun onRetryItem(item: UploadItem) {
        val clickThrottle = inputBar.getPlugin(ClickThrottle::class.java)
        if (clickThrottle != null && clickThrottle.interceptRetry(item)) {
            return
        }
        // Status -2 becomes -1 and the upload is cancelled before the retry; any other status
        // becomes 0 and is retried directly.
        if (item.status == -2) {
            item.status = -1
        } else {
            item.status = 0
        }
        if (item.status == -1) {
            getUploader()?.cancel(item)
        }
        getUploader()?.retry(item)
        fileAdapter.notifyItemChanged(fileItems.indexOf(item))
        inputBar.notifyFileRetry(item)
    }

    private fun onRemoveItem(item: UploadItem) {
        val clickThrottle = inputBar.getPlugin(ClickThrottle::class.java)
        if (clickThrottle != null && clickThrottle.interceptRemove(item)) {
            return
        }
        // The upload is cancelled before the item leaves the lists.
        getUploader()?.cancel(item)
        removeFileItem(item)
        inputBar.notifyFileRemoved(item)
    }

    private fun refreshItem(item: UploadItem) {
        fileAdapter.notifyItemChanged(fileItems.indexOf(item))
        inputBar.notifyFilesChanged(listOf(item), fileItems)
    }

    protected open fun refreshSugs() {
        val clickThrottle = inputBar.getPlugin(ClickThrottle::class.java)
        // If the plugin intercepts, it is given updateSugs as the callback; otherwise the sug
        // uploader fetches suggestions for all current files.
        if (clickThrottle == null || !clickThrottle.interceptSug(fileItems) { sugList: ImageSug? -> updateSugs(sugList) }) {
            getSugUploader()?.uploadFiles(fileItems) { sugList: ImageSug? -> updateSugs(sugList) }
        }
    }

    private fun updateDefaultSugs() {
        // No default suggestions are set in the AI_TRANSLATE state.
        if (inputBar.getInputBarState() == InputBarState.AI_TRANSLATE) {
            return
        }
        // With several files, fixed word lists are chosen by whether the first file is an image. A
        // single file asks the sug uploader only when chips are already shown and the first one
        // has no deeplink. With no files, nothing happens.
        if (fileItems.size > 1) {
            if (InputTextHelper.isImage(fileItems[0])) {
                updateSugs(SugWords.getImageSugWords())
            } else {
                updateSugs(SugWords.getDocSugWords())
            }
        } else if (fileItems.size == 1) {
            if (fileSugItems.isNotEmpty()) {
                val firstSug = fileSugItems[0]
                if (firstSug?.deeplink == null) {
                    getSugUploader()?.uploadFiles(fileItems) { sugList: ImageSug? -> updateSugs(sugList) }
                }
            }
        }
    }

    private fun setFileSuggestion(sug: ImageSug?) {
        if (sug != null) {
            val sugList = sug.items?.filterNotNull()
            // A null sug, a response without an item list, or one that arrives after all files are
            // gone is dropped, and the current chips stay as they are.
            if (sugList == null) {
                return
            }
            if (fileItems.isEmpty()) {
                return
            }
            fileBarLayout.updateSugItems(sugList)
            BrareLorLogger.log(TAG, "setFileSuggestion() called with: sug = $sugList")
        }
    }

    private fun removeDeletedItem(item: UploadItem) {
        val index = fileItems.indexOf(item)
        // A removal that the bar already applied, such as through onRemoveItem, is skipped.
        if (index < 0) {
            return
        }
        removeFileItem(item)
        inputBar.notifyFilesChanged(listOf(item), fileItems)
    }

    private fun postOnMain(runnable: () -> Unit) {
        // Runs inline when already on the main thread, so the order of same-thread calls is kept;
        // otherwise the work is queued on the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.invoke()
        } else {
            handler.post { runnable.invoke() }
        }
    }

    private fun onFileSugClickImpl(item: ImageSugItem?) {
        // metaParams are built from all current files but used only on the query branch.
        val uploader = getUploader()
        val metaParams = uploader?.getExtraParams(fileItems)
        val sugType = item?.type
        // Suggestion types containing deeplink open a link built from the first file's dimensions;
        // all other types send the query, or an empty string, to inputBar.onSug.
        if (item != null && sugType?.contains("deeplink") == true) {
            val deeplink: String = item.deeplink ?: return
            val file = fileItems[0] ?: return
            getImageDimensions(file.path) { w, h ->
                val qkParams = QkParamsUtil.build(item.type == "video_deeplink", file, w, h)
                ChatFileUtil.openUrl("$deeplink&qk_params=$qkParams", "sug_click")
                val reporter = inputBar.getInputReporter()
                reporter?.reportSugClick(item.query ?: "")
            }
        } else {
            inputBar.onSug(item?.query ?: "", metaParams)
        }
    }

    /**
     * Calls inside the class resolve to this private member, not to the top-level suspend
     * function. It starts a new coroutine on the IO dispatcher for each call and delivers the size
     * on the main thread.
     */
    private fun getImageDimensions(imagePath: String, callback: (Int, Int) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // Only the bounds are decoded, not the pixels
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(imagePath, options)
            withContext(Dispatchers.Main) {
                callback(options.outWidth, options.outHeight)
            }
        }
    }

    /**
     * Both uploaders are fetched from the input bar's providers on each call and may be null, in
     * which case the step that needs them is skipped.
     */
    private fun getUploader(): ChatUploader<UploadItem, *>? = inputBar.getUploaderProviderValue()?.invoke()

    private fun getSugUploader(): FileUploader? = inputBar.getFileEditorProviderValue()?.invoke()

    fun setInputBarState(state: InputBarState?) {
        fileBarLayout.setInputBarState(state)
    }

    fun setInputReport(inputReport: ChatInputReporter?) {
        fileBarLayout.setInputReport(inputReport)
    }

    /** Shows the trailing add item while more files fit ([show]), or takes it away. */
    fun setCanShowAddIcon(show: Boolean) {
        if (show) {
            removeEmptyFeatureItem()
        } else {
            removeTrailingAddItem()
        }
    }

    fun getFileLimit(): Int = fileLimit

    /**
     * Only stores the value; the add item is checked against it the next time
     * removeEmptyFeatureItem runs.
     */
    fun setFileLimit(fileLimit: Int) {
        this.fileLimit = fileLimit
    }

    /** The bar's layout, which holds the split line above the files. */
    fun getSplitView(): AiFileBarLayout = fileBarLayout

    fun clearFiles() {
        // Unlike reset, this does not notify the input bar of the change.
        fileBarLayout.clearFiles()
    }

    /** Whether the bar's files are being uploaded, as the file delegate last set it. */
    private var uploading = false

    fun isUploading(): Boolean = uploading

    fun setUploading(uploading: Boolean) {
        this.uploading = uploading
    }

    companion object {
        private const val TAG = "AiFileBarComponent"
    }
}

