package com.alrivik.chat_native.input

import account.AccountManager
import album.AlbumListener
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatFileUploader
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatFileUploaderFactory
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploadConfig
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.file.FileUploadComponent
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.AiToolsListener
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.feature.study.wximport.WeChatImportService
import com.alrivik.filepicker.FilePickerCallback
import com.alrivik.ui.prodialog.ProDialogListener
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.SystemUtil
import editorstate.EditorStateHandler
import filebar.FileBarComponent
import guard.GuardScene
import inputbox.InputComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import panel.PanelController
import servicehub.ServiceHub
import strings.StringUtil
import switches.ChatSwitches
import toolbar.ChatToolbarComponent
import toolbar.ChatToolbarListener
import voice.VoiceInputListener

@SuppressLint("ViewConstructor")
class ChatEditorLayer : FrameLayout, ChatEditor, ChatToolbarListener, AiToolsListener, AIWriteInputView.Callback,
    VoiceInputListener, BaseAIToolsView.Callback, ProDialogListener, EditorStateHandler, FileBarComponent.Listener,
    FilePickerCallback, AlbumListener {

    private var controlsAnimatingDrag = false
    private var imeShowPending = false
    private var baseBarHeight = 0
    private var activeTool: AiToolView2? = null
    private var imeCheckCount: Int = 0
    private var fixedLayout: Boolean = false
    internal var imeShowSuppressed = false
    private var isAttached = false
    private var resetJob: kotlinx.coroutines.l1_2? = null
    private var lastChatQAJob: kotlinx.coroutines.l1_2? = null
    internal val chatContext: ChatContext
    private val chatViewModel: ChatWindowViewModel
    internal val imeHelper: ImeHelper
    private val chatContentView: ChatContentView

    /**
     * 持有 [InputBarVModel] 实例
     */
    internal val inputBarModel: InputBarVModel
    private val defaultInputHeight: Int
    private var aiWriteInputView: AIWriteInputView
    private lateinit var mainFileComponent: FileUploadComponent
    private val aiChatComponent: ChatToolbarComponent
    internal val editorComponent: InputComponent
    private var bottomContainer: LinearLayout
    internal var inputBarState: InputBarState
    private val inputBarSpaceView: View
    private val boxOutlineView: View
    internal val panelController: PanelController
    private val checkOpenImeTask = Runnable { checkNextImeShow() }
    private val openDocViewDelayTask = Runnable { handleOpenDocViewDelayTask() }
    private var fileItems: List<SearchFileItem> = mutableListOf()
    /**
     * Reads isAttached when it runs, so the last value set before the delay ends is the one used.
     */
    private val showMainComponentTask = Runnable {
        mainFileComponent.showFileBar(
            isAttached,
            false,
            controlsAnimatingDrag
        )
    }
    private val albumMinHeight: Int
    private val globalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            checkContentHeightChange()
        }

    private fun handleSelectedDocs(filteredList: List<SearchFileItem>?) {
        activeTool?.updateVisible(!controlsAnimatingDrag)
        aiWriteInputView.hide()
        aiChatComponent.toolSelector().select(ChatSwitches.docTool())
        updateInputBarState(InputBarState.AI_DOC)
        // Skip files that are already in the file bar
        val filterList =
            filteredList?.filter { doc -> mainFileComponent.uploadedItems().none { doc.isSameFile(it) } }
        // When filteredList is null both sizes are null, so the duplicate toast only appears when
        // at least one picked file was dropped.
        if (filterList?.size != filteredList?.size) {
            ToastManager.getInstance().showToast("请勿重复上传相同文件", 0)
        }
        if (filterList != null) {
            // The add icon stays visible only while the file count is below the document limit.
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxDocCount())
            setFileBarMaxUploadCount(getMaxDocCount())
            filterList.forEach {
                it.setFrom("chat")
            }
            if (filterList.isNotEmpty()) {
                editorComponent.fileBar().addFiles(filterList)
            }
        }
        showOnlyTextInputState()
        showFileBarDelayed(true, filterList)
        inputBarModel.dispatch(
            InputEvent.FileBarShown(true)
        )
        inputBarModel.toolPanel()
            .refresh(
                false,
                chatViewModel.searchMode() == InputSearchMode.DS,
                inputBarState,
                true
            )
    }

    private fun showFileBarDelayed(
        show: Boolean,
        shouldShow: List<SearchFileItem>?
    ) {
        // If the bar is already on screen it updates now. Otherwise the flag is stored in
        // isAttached for the delayed task to read.
        if (editorComponent.fileBar().isShowing()) {
            mainFileComponent.showFileBar(
                show,
                false,
                controlsAnimatingDrag
            )
        } else {
            isAttached = show
            // A null list shows the bar at once. Otherwise it waits 300 ms, after the tool and
            // state switches above.
            val delayTime = if (shouldShow == null) 0L else 300L
            postDelayed(showMainComponentTask, delayTime)
        }
    }

    private fun setInputText(text: String?, selectionEnd: Boolean) {
        val isSearchSelected = editorComponent.fileBar().isShowing()
        // The file bar is hidden before the text is replaced.
        if (isSearchSelected) {
            editorComponent.fileBar().hide(false)
        }
        editorComponent.switchStatus(
            BrareLorStatus.MULTI_LINE,
            false
        )
        editorComponent.editText().setText(text)
        if (!text.isNullOrEmpty() && selectionEnd) {
            val maxCount =
                inputBarModel.uiState().value.config().editorConfig().inputLimit().maxLength()
            // The cursor never goes past the editor's max length. For example, 120 characters with
            // a limit of 100 puts the cursor at 100.
            val endIndex = Math.min(text.length, maxCount)
            editorComponent.editText().setSelection(endIndex)
        }
    }

    private fun resetToDefaultInput() {
        if (imeShowSuppressed) {
            imeHelper.hideIme(editorComponent.editText())
        }
        inputBarModel.resetInput()
    }

    private fun resetToLastInput() {
        if (imeShowSuppressed) {
            imeHelper.hideIme(editorComponent.editText())
        }
        inputBarModel.restoreLastInput()
    }

    private fun onAiCameraClickInternal(fromAiCamera: Boolean, scene: String) {
        inputBarModel.toolPanel().hide()
        // When entering from the camera, the add icon is limited by the image count, not the
        // document count.
        setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxImageCount())
        if (fromAiCamera) {
            // Only the AI camera entry clears the files already in the bar.
            editorComponent.fileBar().clearFiles()
        }
        CoroutineScope(kotlinx.coroutines.r0_2.d()).launch {
            openAiCamera(scene, fromAiCamera)
        }
    }

    private fun checkContentHeightChange() {
        // With a fixed layout the outline and bar heights are left as they are.
        if (fixedLayout) {
            return
        }
        var measuredHeight = editorComponent.getView().measuredHeight
        val view: View = aiWriteInputView
        // Only one extra height is added, in this order: the AI write view, then the file
        // component, then the active tool's content. For example, an editor of 120 plus a visible
        // file bar of 80 gives 200.
        if (view.visibility == View.VISIBLE) {
            measuredHeight += view.measuredHeight
            view.measuredHeight
        } else if (mainFileComponent.getView().visibility == View.VISIBLE) {
            measuredHeight += mainFileComponent.getView().measuredHeight
            mainFileComponent.getView().measuredHeight
        } else if ((activeTool?.contentHeight() ?: 0) > 0) {
            measuredHeight += activeTool!!.contentHeight()
            activeTool?.contentHeight()
        }
        // Runs on every global layout pass, so heights are written only when they differ. Equal
        // values cause no update.
        if (boxOutlineView.layoutParams.height != measuredHeight) {
            updateBoxOutlineHeight(measuredHeight, "height change")
        }
        val inputBarHeight = getInputBarBottomHeight()
        if (inputBarSpaceView.layoutParams.height != inputBarHeight) {
            setInputBarHeight(inputBarHeight, "height change")
        }
    }

    private fun checkNextImeShow() {
        // Stops retrying once a show is pending or IME showing is suppressed.
        if (!imeShowPending && !imeShowSuppressed) {
            val count = imeCheckCount
            // Retry showing the IME at most twice
            if (count < 2) {
                imeCheckCount = count + 1
                imeHelper.showIme(editorComponent.editText(), "checkNextImeShow")
                postDelayed(checkOpenImeTask, 100L)
                chatContext.logger().i("ChatEditorLayer", "checkNextImeShow: $imeCheckCount")
            }
        }
    }

    private fun needResetInput(keepInput: Boolean): Boolean {
        // A reset happens only when keepInput is false, the editor is idle in multi-line mode, the
        // input is empty, the state is DEFAULT and no panel is showing.
        if (keepInput || editorComponent.statusHolder().currentStatus() != BrareLorStatus.MULTI_LINE
            || editorComponent.statusHolder().isAnimating() || !isNoInput()
            || inputBarState != InputBarState.DEFAULT || panelController.isShowing()
        ) {
            return false
        }
        return true
    }

    private fun checkResetInput(keepInput: Boolean) {
        if (needResetInput(keepInput)) {
            try {
                val sdkInt = SystemUtil.sdkInt
                // On Honor devices with the switch on, the reset runs only while IME showing is
                // suppressed. Everywhere else it always runs.
                if (StringUtil.isEquals("honor", Build.BRAND) && ChatSwitches.honorImeFixEnabled()) {
                    if (imeShowSuppressed) {
                        resetEditor(true, from = "checkResetInput")
                    }
                } else {
                    resetEditor(true, from = "checkResetInput")
                }
            } catch (e: Exception) {
                // If the brand check fails, the reset still runs, as in the default branch.
                resetEditor(true, from = "checkResetInput")
            }
        }
    }

    private fun handleLastChatQAStatusChange(data: ChatQAData?) {
        val mainState = data?.state?.value?.mainState()
        val bizType = data?.qcRequest()?.extInfo()?.bizType() ?: 0L
        // Null data or state means not generating. A missing bizType counts as 0, and bizType 1
        // never counts as generating.
        val generating = mainState != null &&
            mainState.isAtMost(QcQAUIState.MainState.RECEIVING) && bizType != 1L
        data?.qaUIState()?.requestId
        mainState?.name
        editorComponent.setGenerating(generating)
    }

    private fun handleOpenDocViewDelayTask() {
        // States that support internal upload take the files directly. Other states go through the
        // full doc-tool switch.
        if (inputBarState.isSupportInternalUpload()) {
            applyUploadedDocuments(fileItems)
        } else {
            handleSelectedDocs(fileItems)
        }
    }

    private fun launchWeChatFileUpload() {
        inputBarModel.deps().entryGuard().check(
            GuardScene.WeChatFile,
            callback = { importWeChatFiles(this, it) }
        )
    }

    companion object {
        private val DEFAULT_INPUT_BAT_HEIGHT: Int
        private val DEFAULT_TOP_HEIGHT: Int
        private val TOP_MARGIN_HEIGHT: Int
        private val UN_LOGIN_TIPS_VIEW_HEIGHT: Int
        val DEFAULT_BOX_HEIGHT: Int
        val DEFAULT_EDITOR_HEIGHT: Int
        val TOP_TIPS_HEIGHT: Int

        @JvmStatic
        fun handleAiCameraClick(
            layer: ChatEditorLayer,
            fromAiCamera: Boolean,
            scene: String,
            forceCloseAlbum: Boolean
        ) {
            // Does nothing unless forceCloseAlbum is true.
            if (forceCloseAlbum) {
                layer.onAiCameraClickInternal(fromAiCamera, scene)
            }
        }

        @JvmStatic
        fun createChatUploader(layer: ChatEditorLayer): ChatFileUploader<*, *> {
            // The uploader is tagged with both the session id and "chat".
            return ChatFileUploaderFactory().create(
                ChatUploadConfig()
                    .tag(layer.chatContext.session().sessionId())
                    .tag("chat")
                    .params(layer.inputBarModel.uploadParams())
            )
        }

        @JvmStatic
        fun importWeChatFiles(layer: ChatEditorLayer, showFiles: Boolean) {
            if (showFiles) {
                val uid = AccountManager.getInstance().getUserId()
                val extensions = layer.getSupportedDocFormats(false).joinToString(",")
                val params =
                    buildString {
                        append("?uid=")
                        append(uid)
                        if (extensions.isNotEmpty()) {
                            append("&extensions=")
                            append(extensions)
                        }
                    }

                (ServiceHub.get()
                    .getChatDocWeChatService() as WeChatImportService).importFiles(
                    params
                ) {
                    handleUploadCallback(layer, uid, it)
                }
            }
        }

        @JvmStatic
        fun obtainUploader(layer: ChatEditorLayer): ChatFileUploader<*, *> {
            return layer.getUploader()
        }

        @JvmStatic
        fun onClearClick(layer: ChatEditorLayer, view: View) {
            layer.inputBarModel.toolPanel().toggle()
        }
    }
}
