/*
 * Shows the chat editor's attached upload items in a bar above the input bar and keeps the
 * editor's attachment state in step with every change. Two lists are kept: `fileItems`, shared
 * with the editor, holds only uploads. `fileAdapterItems`, which backs the rows, can also hold an
 * `AddFuncItem` entry. Added files go through an optional `BookInfoTask`, are appended to both
 * lists, and are handed to the uploader. Uploader callbacks come back through `runOnUiThread`,
 * where they update status or progress, refresh the row and call `updateAttachments`. Suggestions
 * are fetched when files arrive and are held back until the editor reports finished items.
 */
package brarelor.filebar

import brarelor.AiChatInputEditor
import brarelor.BrareLor
import brarelor.BrareLorVisibilityListener
import brarelor.EditorApplyHook
import brarelor.UploadItemListener
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.alrivik.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarLayout
import com.alrivik.brarelor.component.voice.VoiceBarComponent
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import editorstatus.EditorStatusListener
import component.BaseComponent
import editorhost.IInputBarHost
import java.util.concurrent.CopyOnWriteArrayList
import app.inputbar.AiInputBar
import funcitem.AddFuncItem
import logging.AiLogger

/**
 * Registers itself with the editor in `init` for items, visibility, keyboard, events, toolbar and
 * selection. It puts its layout on screen only in `apply`.
 */
open class AiFileBarComponent(
    val context: AiChatInputEditor
) : BaseComponent(), UploadItemListener, IInputBarHost, BrareLorVisibilityListener, EditorApplyHook,
    EditorStatusListener {

    val fileBarLayout = AiFileBarLayout(context.context).apply {
        id = View.generateViewId()
    }

    /**
     * The same list object the editor receives through `setItems`. Being copy-on-write, it can be
     * iterated from callback threads while the main thread changes it.
     */
    val fileItems: CopyOnWriteArrayList<UploadItem> = fileBarLayout.fileItems
    private val fileAdapterItems = fileBarLayout.fileAdapterItems
    private val fileAdapter = fileBarLayout.fileAdapter
    private val fileSugItems = fileBarLayout.fileSugItems

    /**
     * Suggestion received while files exist but none are finished. It is replayed on the next
     * upload completion and dropped on reset or when the list empties.
     */
    private var pendingSuggestion: ImageSug? = null

    /**
     * -1 means no limit when deciding whether to append the add entry.
     */
    private var maxFileCount = -1
    /**
     * When true, scrolling always targets the last row, and the add entry is managed by
     * `updateAddPlaceholder`.
     */
    private var autoScroll = false

    private val mainHandler = Handler(Looper.getMainLooper())
    private var barrier: Barrier? = null

    init {
        val fileSugAdapter = fileBarLayout.fileSugAdapter
        // Starts hidden; `updateVisibility` shows it once files exist.
        fileBarLayout.visibility = View.GONE
        context.setItems(fileItems)
        context.addVisibilityListener(this)
        context.setKeyboardHandler(this)
        context.setEventListener(this)
        context.setToolbar(this)

        fileAdapter.apply {
            setOnItemClickListener(::onItemClicked)
            setOnItemRemoveListener(::onFileRemoveRequest)
            setOnAddClickListener {
                refreshContext()
            }
        }

        fileSugAdapter.apply {
            setOnSuggestionClickListener(::onSuggestionClicked)
        }

        context.addSelectionListener(this)
    }

    /**
     * Row index comes from `fileItems`, and the editor is told which item changed along with the
     * full list.
     */
    private fun refreshItem(file: UploadItem) {
        fileAdapter.notifyItemChanged(fileItems.indexOf(file))
        context.updateAttachments(listOf(file), fileItems)
    }

    /**
     * With `autoScroll` on, the given position is ignored. For example, 4 rows scroll to index 3.
     * A negative result, such as -1 for an empty adapter, skips scrolling.
     */
    private fun scrollToPosition(position: Int) {
        var pos = position
        if (autoScroll) pos = fileAdapter.itemCount - 1

        if (pos >= 0) fileBarLayout.rvFileList.smoothScrollToPosition(pos)
    }

    private fun refreshContext() {
        context.reset()
    }

    /**
     * A `BookInfoTask` returning true takes over removal completely. Otherwise the upload is
     * cancelled, the item leaves both lists, and the editor drops the attachment.
     */
    private fun onFileRemoveRequest(file: UploadItem) {
        val ctx = context
        val handle = ctx.getComponent(BookInfoTask::class.java)?.handleRemove(file) ?: false
        if (!handle) {
            getUploader()?.cancel(file)
            removeFileItem(file)
            ctx.removeAttachment(file)
        }
    }

    private fun onUploadComplete(file: UploadItem) {
        file.status = 8
        fileAdapter.notifyItemChanged(fileItems.indexOf(file))
        context.updateAttachments(listOf(file), fileItems)
        // Replays a held suggestion through `updateSuggestions`, which checks `hasFinishedItems`
        // again and may hold it once more.
        pendingSuggestion?.let { updateSuggestions(it); pendingSuggestion = null }
    }

    private fun updateUploadProgress(file: UploadItem, progress: Int) {
        file.progress = progress
        val idx = fileItems.indexOf(file)
        fileAdapter.notifyItemChanged(idx)
        context.updateAttachments(listOf(file), fileItems)
    }

    /**
     * Runs the block at once when already on the main looper, otherwise posts it to the main
     * handler. Posted callbacks therefore run in arrival order.
     */
    private inline fun runOnUiThread(crossinline block: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }

    /**
     * With no files, suggestions are cleared. With files but none finished, the suggestion is
     * stored rather than shown. Null suggestion items are filtered out, and a null `sug` shows an
     * empty list.
     */
    private fun showSuggestions(sug: ImageSug?) {
        if (fileItems.isNotEmpty()) {
            if (context.hasFinishedItems()) {
                val newList = sug?.items?.filterNotNull() ?: emptyList()
                fileBarLayout.setSuggestions(newList)
                AiLogger.log(TAG, "setFileSuggestion() called with: sug = $newList")
            } else {
                pendingSuggestion = sug
            }
        } else {
            fileBarLayout.setSuggestions(emptyList())
        }
    }

    private fun onSuggestionsLoaded(sug: ImageSug?) {
        updateSuggestions(sug)
    }

    private fun onSuggestionClicked(sug: ImageSugItem?) {
        // A null suggestion or null text sends an empty string, together with the uploader's extra
        // built from all current files.
        val text = sug?.text ?: ""
        val extra = getUploader()?.buildExtra(fileItems)
        context.putExtra(text, extra)
    }

    private fun onDeleteFailedUpdate(file: UploadItem) {
        fileAdapter.notifyItemChanged(fileItems.indexOf(file))
        context.updateAttachments(listOf(file), fileItems)
    }

    private fun onDeleteSucceeded(file: UploadItem) {
        // Items already gone from the list are ignored, so a late or repeated delete callback does
        // nothing.
        if (fileItems.indexOf(file) < 0) return
        removeFileItem(file)
        context.updateAttachments(listOf(file), fileItems)
    }

    private fun markUploadFailed(file: UploadItem) {
        file.status = 3
        fileAdapter.notifyItemChanged(fileItems.indexOf(file))
        context.updateAttachments(listOf(file), fileItems)
    }

    private fun onItemClicked(item: UploadItem) {
        val ctx = context
        val handle = ctx.getComponent(BookInfoTask::class.java)?.handleClick(item) ?: false
        if (!handle) {
            // Status -2 becomes -1 and the running upload is cancelled first; any other status
            // becomes 0. In both cases the item is re-uploaded and its attachment removed from the
            // editor.
            item.status = if (item.status == -2) -1 else 0
            if (item.status == -1) getUploader()?.cancel(item)
            getUploader()?.reupload(item)
            fileAdapter.notifyItemChanged(fileItems.indexOf(item))
            ctx.removeAttachment(item)
        }
    }

    protected open fun updateVisibility() {
        // Shown only when files exist, the editor is not single-line and no panel is showing.
        val show = fileItems.isNotEmpty() && !context.isSingleLine() && !context.isShowingPanel()
        fileBarLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun getUploader(): ChatUploader<UploadItem, *>? {
        return context.getUploadProvider()?.invoke()
    }

    /**
     * The bar is attached only when the editor is a `BrareLor` and an `AiInputBar` exists,
     * anchored with its bottom to the input bar's top. The apply hook is added in every case.
     */
    override fun apply() {
        super.apply()
        val componentBar = getEditor()
        if (componentBar is BrareLor) {
            val inputBarComponent = findComponent(AiInputBar::class.java)
            inputBarComponent?.let {
                val lp = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                lp.bottomToTop = it.barView.id
                componentBar.rootLayout.addView(fileBarLayout, lp)
            }
        }
        context.addApplyHook(FileBarApplyHook(context, this))
    }

    protected override fun removeFileItem(item: UploadItem) {
        AiLogger.log(TAG, "removeFileItem() called with: item = ${item.name}")
        // The row index is read before removal, because `indexOf` returns -1 once the item is
        // gone.
        fileAdapter.notifyItemRemoved(fileAdapterItems.indexOf(item))
        fileAdapterItems.remove(item)
        fileItems.remove(item)
        updateAddPlaceholder()
        val items = fileItems
        context.replaceAttachment(item, items)
        context.updateAttachments(listOf(item), items)
        // Emptying the list also discards any held suggestion and clears the layout's files before
        // hiding the bar.
        if (items.isEmpty()) {
            pendingSuggestion = null
            fileBarLayout.clearFiles()
        }
        if (items.isEmpty()) fileBarLayout.visibility = View.GONE
    }

    fun setAutoScroll(enable: Boolean) {
        autoScroll = enable
    }

    fun setMaxFileCount(count: Int) {
        maxFileCount = count
    }

    // Keeps the add entry at the end of the list while more files may be added
    private fun updateAddPlaceholder() {
        // Does nothing unless `autoScroll` is on. An add entry at index 0 is removed. Otherwise
        // one is appended when below the limit. For example, `maxFileCount` 3 with 2 files and a
        // file as last row gets an entry; 3 files get none.
        if (!autoScroll) return
        val first = fileAdapterItems.firstOrNull() ?: return
        if (first is AddFuncItem) {
            fileAdapterItems.remove(first)
            fileAdapter.notifyItemRemoved(0)
        } else {
            val last = fileAdapterItems.lastOrNull() ?: return
            if ((maxFileCount == -1 || fileItems.size < maxFileCount) && last !is AddFuncItem) {
                fileAdapterItems.add(AddFuncItem())
                fileAdapter.notifyItemInserted(fileAdapterItems.size - 1)
            }
        }
    }


    /**
     * May be called from any thread; the display work runs on the main thread.
     */
    fun updateSuggestions(sug: ImageSug?) {
        runOnUiThread {
            showSuggestions(sug)
        }
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        updateVisibility()
    }

    override fun onEditorStatusUpdated(status: BrareLorStatus) = updateVisibility()

    override fun onEditorSwitched(status: BrareLorStatus) {
        updateVisibility()
    }

    override fun onEditorProgress(status: BrareLorStatus, progress: Float) {
        super.onEditorProgress(status, progress)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        updateVisibility()
        // The barrier is built once, and only when the voice bar, the input bar and
        // ConstraintLayout params all exist. It re-anchors the file bar above whichever bar's top
        // is higher.
        if (barrier == null) {
            val voiceBar = findComponent(VoiceBarComponent::class.java)
            if (voiceBar != null) {
                val inputBar = findComponent(AiInputBar::class.java)
                if (inputBar != null) {
                    val lp = fileBarLayout.layoutParams as? LayoutParams
                    if (lp != null) {
                        // Barrier along the top of the input and voice bars
                        val barrierWidget = Barrier(context.context).apply {
                            id = View.generateViewId()
                            type = Barrier.TOP
                            referencedIds = intArrayOf(inputBar.barView.id, voiceBar.voiceView.id)
                        }
                        val barrierLP = LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        (getEditor() as BrareLor).rootLayout.addView(barrierWidget, barrierLP)
                        lp.bottomToTop = barrierWidget.id
                        fileBarLayout.layoutParams = lp
                        barrier = barrierWidget
                    }
                }
            }
        }
    }

    /**
     * Uploader callbacks can arrive off the main thread, so each adapter or list change is
     * forwarded through `runOnUiThread`.
     */
    override fun onUploadProgress(item: UploadItem, progress: Int) {
        runOnUiThread {
            updateUploadProgress(item, progress)
        }
    }

    override fun onUploadSuccess(
        item: UploadItem,
        costTime: Long,
        uploadFileSize: Long,
        isFullUpload: Boolean,
        content: Map<String, Any?>?
    ) {
        AiLogger.log(TAG, "onUploadSucceed() called with: fileItem = ${item.name}, cost = $costTime, fileSize = $uploadFileSize, ossUpload = $isFullUpload, extra = $content")
        runOnUiThread { onUploadComplete(item) }
    }

    override fun onUploadFailed(
        item: UploadItem,
        code: String,
        msg: String,
        _err: Map<String?, Any?>
    ) {
        AiLogger.log(TAG, "onUploadFailed() called with: fileItem = ${item.name}, code = $code, msg = $msg, extra = $_err")
        runOnUiThread { markUploadFailed(item) }
    }

    override fun onDeleteSuccess(item: UploadItem) {
        AiLogger.log(TAG, "onDeleteSucceed() called with: fileItem = ${item.name}")
        runOnUiThread { onDeleteSucceeded(item) }
    }

    override fun fileDeleteFailed(
        item: UploadItem,
        code: String,
        msg: String,
        _err: Map<String?, Any?>
    ) {
        AiLogger.log(TAG, "onDeleteFailed() called with: fileItem = ${item.name}")
        runOnUiThread { onDeleteFailedUpdate(item) }
    }

    override fun onFilesAdded(files: List<UploadItem>) {
        var newFiles = files
        if (newFiles.isEmpty()) return
        val ctx = context
        val tmpHandler = ctx.getComponent(BookInfoTask::class.java)
        // The task may replace the list; an empty result stops here.
        tmpHandler?.filterFiles(newFiles)?.let { newFiles = it }
        if (newFiles.isEmpty()) return

        AiLogger.log(TAG, "onAiFilePick() called with: newFiles = ${newFiles.size}")

        val itemBefore = fileItems
        // The uploader gets this listener only when the first files arrive into an empty list.
        if (itemBefore.isEmpty()) {
            getUploader()?.attach(this)
        }

        val adapter = fileAdapter
        val adapterItems = fileAdapterItems
        val lastItem = adapterItems.lastOrNull()
        // A trailing add entry is removed so new files land before it. The notify index is the
        // entry's old position. For example, 2 files plus the entry (size 3) notify removal at 2,
        // insert the new files from 2, and `updateAddPlaceholder` may append the entry again.
        if (lastItem is AddFuncItem) {
            adapterItems.remove(lastItem)
            adapter.notifyItemRemoved(adapterItems.size)
        }
        val insertAt = adapterItems.size

        itemBefore.addAll(newFiles)
        adapterItems.addAll(newFiles)
        adapter.notifyItemRangeInserted(insertAt, newFiles.size)
        updateAddPlaceholder()
        updateVisibility()

        // Posted so the scroll runs after the RecyclerView has laid out the inserted rows.
        fileBarLayout.rvFileList.post { scrollToPosition(insertAt) }

        // `itemBefore` is the same list object and already includes the new files, so both
        // arguments are the updated list.
        val itemAfter = fileItems
        context.updateAttachments(itemBefore, itemAfter)

        // Fetches only when no suggestions are shown and none are held, so repeated adds do not
        // refetch.
        if (fileSugItems.isEmpty() && pendingSuggestion == null) {
            context.getDraftProvider()?.invoke()?.fetchSuggestions(itemAfter, ::onSuggestionsLoaded)
        }

        // A task that handles the files takes over uploading, and nothing is sent here.
        if (tmpHandler?.handleFiles(newFiles) == true) return

        val uploadItems = mutableListOf<UploadItem>()
        for (f in newFiles) {
            // Only items reporting `needUpload` are sent, as one batch.
            if (f.needUpload()) uploadItems.add(f)
        }
        if (uploadItems.isNotEmpty()) getUploader()?.upload(uploadItems)
    }

    override fun onFileUpdated(item: UploadItem) {
        runOnUiThread { refreshItem(item) }
    }

    /**
     * Clears the held suggestion and the layout, then reports the current list as both the old and
     * the new state.
     */
    override fun reset() {
        super.reset()
        pendingSuggestion = null
        fileBarLayout.resetLayout()
        context.updateAttachments(fileItems, fileItems)
    }

    fun cancelAllFiles() {
        AiLogger.log(TAG, "cancelAllFiles() called")
        // The uploader is looked up again for each file before the single reset.
        for (f in fileItems) getUploader()?.cancel(f)
        reset()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        fileBarLayout.refreshTheme()
    }

    open fun getRootView(): View {
        return fileBarLayout
    }

    companion object {
        private const val TAG = "AiFileBarComponent"
    }
}
