/*
 * Adapts the file bar component into a file-attachment panel with a title bar and an upload entry
 * view. Two collaborators sit outside it. The listener receives tool-view and title-close events.
 * The callback receives forwarded title and entry clicks. When files are added and nothing is
 * pending, the upload first goes to a FileUploadController found in the context. If there is no
 * controller or it declines, the context's file editor provider uploads the items that still need
 * it. Either path reports back through handleUploadResult.
 */
package chat.input.layer

import android.animation.AnimatorListenerAdapter
import android.view.View
import chat.input.callback.FileAttachCallback
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.chat_native.input.brarelor.component.file.FileUploadController
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.input.tools.widget.ChatAIFileUploadEntryView
import com.alrivik.ui.resource.ResourceUtil
import app.brarelor.listener.AiChatInputBar
import util.DimenUtil

internal class FileAttachLayer(context: AiChatInputBar, private var listener: FileAttachListener?) : AiFileBarComponent(context), FileAttachCallback {
    private var callback: FileAttachCallback? = null
    private val titleBar: AITitleBarView
    private val uploadEntry: ChatAIFileUploadEntryView
    /**
     * The constructor listener only reaches the title bar. This setter also registers the new
     * listener on the tools view and as the title bar's close listener.
     */
    fun setAttachListener(listener: FileAttachListener) {
        this.listener = listener
        toolsView.setListener(listener)
        titleBar.setCloseListener(listener)
    }

    fun setCallback(listener: FileAttachCallback) {
        callback = listener
    }

    fun hideToolsView(
        animated: Boolean = false,
        adapter: AnimatorListenerAdapter? = null
    ) {
        toolsView.hide(animated, adapter)
    }

    /**
     * The enlarge flag picks the tools view height: 62dp when set, 0 otherwise. The tools view is
     * always shown without animation, and showIcon is passed through. The upload entry is hidden
     * whatever the flags are.
     */
    fun updateFileSummary(show: Boolean, showIcon: Boolean, enlarge: Boolean) {
        if (show) {
            titleBar.show("文档阅读", ResourceUtil.getDrawable("ai_chat_icon_file_sum.png"))
        } else {
            titleBar.hide()
        }
        val fileList = getAttachedFiles()
        uploadEntry.visibility = View.GONE
        toolsView.viewHeight = if (enlarge) DimenUtil.dp(62F) else 0
        toolsView.show(false, showIcon)
    }

    /**
     * Both views start hidden. The title bar is inserted at index 0, so it sits first in the tools
     * view. The panel is deactivated before the base apply runs.
     */
    override fun apply() {
        titleBar.visibility = View.GONE
        uploadEntry.visibility = View.GONE
        toolsView.addView(titleBar, 0)
        panel.setActive(false)
        super.apply()
    }

    override fun shouldAutoExpand(): Boolean {
        return false
    }

    /**
     * With no callback set, the click is dropped.
     */
    override fun onTitleClick(view: View) {
        if (callback != null) {
            callback!!.onTitleClick(view)
        }
    }

    /**
     * The fallback runs when no controller is found or tryUpload returns false. It sends only
     * items whose needsUpload() is true. With three attached files and one needing upload, the
     * list has one item. If the provider or its result is null, nothing is uploaded.
     */
    override fun uploadPendingFiles() {
        val searchUploadFiles = context.findComponent(FileUploadController::class.java)
        if (searchUploadFiles == null
            || !searchUploadFiles.tryUpload(
                attachedFiles
            ) { uploadResult -> handleUploadResult(uploadResult) }) {
            val uploader = context.fileEditorProviderValue?.invoke()
            val fileList = ArrayList<UploadItem>()
            for (item in getAttachedFiles()) {
                if (item.needsUpload()) fileList.add(item)
            }
            uploader?.uploadFiles(fileList) { uploadResult -> handleUploadResult(uploadResult) }
        }
    }

    /**
     * The base class records the new items first. An upload starts only when pendingUploads is
     * empty.
     */
    override fun onItemsAdded(fileList: List<UploadItem?>) {
        super.onItemsAdded(fileList)
        if (pendingUploads.isEmpty()) {
            uploadPendingFiles()
        }
        uploadEntry.visibility = View.GONE
    }

    override fun onEntryClick(view: View) {
        if (callback != null) {
            callback!!.onEntryClick(view)
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        titleBar.onThemeChanged()
        uploadEntry.onThemeChanged()
    }

    /**
     * Returns false in every state, so the back press is never consumed here.
     */
    override fun handleBackPress(): Boolean {
        val inputState: InputBarState = context.barStateValue
        if (inputState == InputBarState.DEFAULT) {
        }
        return false
    }

    interface FileAttachListener : BaseAIToolsView.ToolsViewListener, ToolCallback

    /**
     * The upload entry gets this object as its callback. The title bar gets the constructor
     * listener, which may be null.
     */
    init {
        titleBar = AITitleBarView(context.androidContext, listener)
        uploadEntry = ChatAIFileUploadEntryView(context.androidContext, this)
    }
}
