package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import co2.ImageUploadItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.aiuploader.fileupload.factory.UploadSugItem
import com.alrivik.aiuploader.fileupload.factory.UploadSugState
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.MoreInputParams
import com.alrivik.chat.upload.UploadRequest
import com.alrivik.chat.upload.UploadRequestConverter
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.imgsug.ImageSugHelper
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.FileTypeHelper
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.AppRuntime
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.toast.ToastManager
import e41.InputFileItem
import e61.EditorEventListener
import f61.InputComponent
import ig.LogLevel2
import logging.Logger2
import search.ImageFileItem
import ku2.FileSizeFormatter
import m71.PanelCallback
import ny2.Callback2
import o71.LoginScene
import r61.BrareLorListener
import r61.ChatToolbarComponent
import sa2.PickItem
import pick.origin.PickOriginResult
import u61.AppSettings
import v61.FileComponent
import x61.InputPanelListener
import y71.MimeTypeUtils

/**
 * Input layer of the chat window, a FrameLayout that receives callbacks from the editor, tool,
 * file and panel components through the interfaces it implements.
 */
@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context), ToolsListener, BrareLorListener, AiToolListener,
    AIWriteInputView.Listener, InputPanelListener, BaseAIToolsView.Listener, ThemeChangeListener,
    EditorEventListener, FileComponent.Listener, AppRuntime, PanelCallback {

    companion object {
        val firstValue = 80

        val docCountLimit = 5

        private val maxHeight = 87
        val bottomPadding = 44
    }

    private var inputBarBottomMargin: Int = 0
    internal var attachedFiles: List<UploadSugItem>? = null
    internal val editorComponent: InputComponent
    private var selectedFileEntities: List<SearchFileItem>? = null
    internal var isFileBarVisible = false
    internal var imeShowSuppressed = false
    private val bottomMoreLayer: BottomMoreViewLayer
    private var isAttached = false

    private var mineCloudDriveSelectChangeListener: Callback2<in Boolean, Unit>? = null

    private val albumContainer: FrameLayout
    private val albumMaskView: AlbumTransitionMaskView

    private var aiWriteInputView: AIWriteInputView
    private var titleBarView: AITitleBarView? = null
    private lateinit var mainFileComponent: FileComponent
    private val aiChatComponent: ChatToolbarComponent
    internal val chatContext: ChatContext

    internal val focusManager: InputFocusHelper

    internal var isFullCoverAlbum: Boolean = false

    internal lateinit var sugCallback: Callback2<in UploadSugState, Unit>
    internal var pendingFileItem: SearchFileItem? = null
    internal val inputBarModel: InputBarVModel
    internal var inputBarState: InputBarState

    /**
     * Reads fileItems when it runs, not when it is posted, so it always opens the list from the
     * latest scheduleOpenDocView call.
     */
    private val openDocViewDelayTask = object : Runnable {
        override fun run() {
            showDocView(fileItems)
        }
    }

    private var fileItems: List<SearchFileItem> = emptyList()

    /**
     * Runs showOnlyTextInputState with its default isReset = true, so the IME may be shown.
     */
    private val resetDefaultStateTask = object : Runnable {
        override fun run() {
            showOnlyTextInputState()
        }
    }

    private val chatViewModel: ChatWindowViewModel
    private val chatContentView: ChatContentView
    private val albumMinHeight: Int
    private var currentHeightPx = 0
    private var albumVisibleListener: Callback2<in Boolean, Unit>? = null
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Only acts on show. Vertical scenes always sync the scroll state, horizontal ones only while
     * the file component is visible.
     */
    private fun setVerticalAiViewScroll(isShow: Boolean) {
        if (!isShow) return

        var shouldShowLayer = isVerticalScene()
        // 水平场景下，需要单独判断
        if (!shouldShowLayer) {
            shouldShowLayer = mainFileComponent.getView().visibility == VISIBLE
        }
        if (!shouldShowLayer) return

        chatContentView.setVerticalAiViewScroll(chatContentView.isContentInBottom())
    }

    private fun convertToUploadEntities(uploadItems: List<ImageUploadItem?>?): List<SearchFileItem> {
        val result = mutableListOf<SearchFileItem>()
        if (uploadItems.isNullOrEmpty()) return result

        // URLs already in the file bar. Matching items are skipped, and a single toast is shown
        // after the loop however many duplicates there were.
        val existingUrls = editorComponent.getFileBar().getFileItems().map { it.getUrl() }.toSet()
        var hasDuplicate = false
        uploadItems.filterNotNull().forEach { source ->
            if (source.url in existingUrls) {
                hasDuplicate = true
                return@forEach
            }
            val entity = ImageFileItem(source.url, true, source.size, source.mimeType, source.filePath)
            entity.setLocal(true)
            entity.setScene("chat")
            // The mime type is filled in from the file path on the source item itself, so the
            // format check below sees the derived type.
            if (source.mimeType == null) {
                source.mimeType = MimeTypeUtils.getMimeType(source.filePath)
            }

            if (!chatContext.getConfig().getUploadConfig().getImage().getSupportFormat().contains(source.mimeType)) {
                entity.setStatus(2)
            }
            // This check runs after the format check, so an item that fails both ends with status
            // 3.
            if (!FileSizeFormatter.isValidFile(source.url)) {
                entity.setStatus(3)
            }
            result.add(entity)
            inputBarModel.getStat().reportImageAdd(
                FileTypeHelper.isDocument(entity),
                source.sourceType == "shoot",
                inputBarState
            )
        }
        if (hasDuplicate) {
            ToastManager.getInstance().showToast("请勿上传相同的图片", Toast.LENGTH_SHORT)
        }

        return result
    }

    private fun scheduleOpenDocView(items: List<SearchFileItem>) {
        // Removing the pending task first means rapid calls collapse into one open with the newest
        // list.
        removeCallbacks(openDocViewDelayTask)
        fileItems = items
        // Lists containing a document wait 450 ms. Others are still posted with 0 delay, so they
        // run on a later message-loop pass, not inline.
        val delay = if (FileTypeHelper.containsDoc(items)) 450L else 0L
        postDelayed(openDocViewDelayTask, delay)
    }

    internal fun sendCapturedImages(
        list: List<PickItem>,
        type: String?,
        wordTag: String?,
        sendMode: String,
        result: PickOriginResult
    ) {
        // Items without an origin URL are dropped. If none remain, an empty request is built and
        // the send below is skipped.
        val enrichedList = list
            .filter { it.mOriginUrl.isNotEmpty() }
            .map {
                InputFileItem(
                    url = it.mOriginUrl,
                    origin = it.mPath,
                    source = FileSourceType.CAMERA,
                    extInfo = it.mExtInfo,
                )
            }
        val moreReq = when {
            enrichedList.isEmpty() -> UploadRequest()
            else -> UploadRequest(1, enrichedList)
        }
        val uploadItem = UploadRequestConverter.convert(moreReq)
        if (uploadItem.getItems().isNotEmpty()) {
            val size = uploadItem.getItems().size
            val moreResult = MoreInputParams(size).apply {
                setWordTag(wordTag)
                setSendMode(sendMode)
                setSourceInfo(result.getSourceInfo())
            }
            inputBarModel.sendMoreInput(
                moreResult,
                MoreInputType.CAPTURE,
                uploadItem.getItems(),
                type,
                "direct_send", result.getEntry() ?: ""
            )
        }
    }

    private fun handleSelectedFiles(items: List<SearchFileItem>) {
        onHide()
        selectedFileEntities = items
        // Overwritten on every image or document, so the last such item decides. For [doc, image]
        // it ends false and image limits apply. Items of neither type leave it unchanged.
        var isDocumentSelected = false
        for (item in items) {
            if (FileTypeHelper.isImage(item)) {
                aiChatComponent.getInputBox().setToolTitle(AppSettings.getImageTitle())
                isDocumentSelected = false
            } else if (FileTypeHelper.isDocument(item)) {
                aiChatComponent.getInputBox().setToolTitle(AppSettings.getDocTitle())
                val imageUpSugState = ImageSugHelper.createSugState()
                attachedFiles = imageUpSugState.getItems()
                aiChatComponent.getInputBox().bindImageSug(imageUpSugState)

                inputBarModel.getStat().reportSugShow(
                    imageUpSugState.getItems()?.map { it?.getUrl() },
                    true,
                    inputBarState, 0L
                )
                isDocumentSelected = true
            }
        }
        if (isDocumentSelected) {
            setFileBarMaxUploadCount(getMaxDocCount())
            // The add icon stays only while there is room, e.g. 3 files with a limit of 5 shows it
            // and 5 of 5 hides it.
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxDocCount())
            showDocView()
        } else {
            setFileBarMaxUploadCount(getMaxImageCount())
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxImageCount())
        }
        showFileView(isDocumentSelected, items)
        inputBarModel.sendEvent(
            InputBarEvent.FileBarShown(true)
        )
    }

    override fun onToolItemClick(item: AiToolItem, tipsClick: Int) {
        Logger2.log(LogLevel2.INFO, "ChatEditorLayer", "Tech button click ${item.key}")
        inputBarModel.getStat().reportToolClick(item.title, chatViewModel.getSearchMode() == InputSearchMode.DS, tipsClick)
        if (item.isForceLogin) {
            // Force-login tools run only after login succeeds. If login fails, the click is
            // dropped.
            inputBarModel.getChatHost().getAccountHelper().checkLogin(LoginScene.ChatTool, ToolLoginListener(this)) { isLogin ->
                if (isLogin) {
                    handleToolItem(item)
                }
            }
        } else {
            handleToolItem(item)
        }
    }

    override fun onInputBarMarginReset() {
        this.changeInputBarMargin()
    }

    override fun cancelCurrentRequest() {
        val chatSession = inputBarModel.getChatHost().getContentHost().getSessionViewModel()
        // Any missing link in the chain gives a null requestId, which is still reported.
        val requestId = chatSession.getSessionFlow().value?.getMessageFlow()?.value?.getQaState()?.requestId
        inputBarModel.getStat().reportCancel(requestId)
    }

    override fun setAlbumMaskVisible(isVisible: Boolean) {
        albumMaskView.setMaskVisible(isVisible)
    }

    override fun onEditorStatusChanged(targetStatus: BrareLorStatus) {
        super.onEditorStatusChanged(targetStatus)
        // 处理单行模式下的hint显示
        if (targetStatus == BrareLorStatus.SINGLE_LINE) {
            editorComponent.getHintView()?.setHintText(AppSettings.getSingleLineHint())
        } else {
            // 处理多行模式下的hint显示
            editorComponent.getEditText().apply {
                setCursorVisible(false)
                setHint("")
            }
            editorComponent.getHintView()?.setHintText(getCurrentHint())
        }
    }

    private fun showOnlyTextInputState(isReset: Boolean = true) {
        chatContext.getLogger().i("ChatEditorLayer", "showOnlyTextInputState $isReset")
        aiChatComponent.getInputBox().resetTools()
        // The IME is raised only on a reset, with no file bar showing and IME display not
        // suppressed.
        if (isReset && !editorComponent.getFileBar().isVisible() && !imeShowSuppressed) {
            focusManager.showIme(editorComponent.getEditText(), "showOnlyTextInputState")
        }
        // The editor switches to multi-line before onHide runs.
        editorComponent.switchStatus(BrareLorStatus.MULTI_LINE, true)
        onHide()
    }
}
