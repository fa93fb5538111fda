package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import co2.ImagePickerConfig
import com.bririlin.browser.R
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.file.FileUploadComponent
import com.alrivik.chat_native.input.handler.ChatVoiceInputHandler
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.FileTypeUtil
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.filepicker.AppRuntime
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import e61.ChatLayerCallback
import f61.InputComponent
import messaging.NotificationCenter
import ig.LogLevel2
import jp.ScopeProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toast.ToastHelper
import m71.PickerCallback
import n51.CloudDriveTracker
import o71.PermissionType
import r61.ChatInputListener
import r61.ChatToolbarComponent
import messaging.MessageCenter
import v61.FileComponent
import v61.ToolItemHolder
import x61.InputStateListener

// This file holds one part of the ChatEditorLayer class: the handling of the attachment
// picker, voice input, keyboard and input bar state. Members declared in the other parts
// that this part calls are listed here, one signature per line:
//   private fun refreshFileBar()
//   fun handleViewClick(layer: ChatEditorLayer, view: View)
//   fun updateFileList(layer: ChatEditorLayer, list: List<...>)
//   fun handleAiCameraClick(layer: ChatEditorLayer, flag: Boolean, from: String, flag2: Boolean): Unit
//   fun onClearClick(layer: ChatEditorLayer, view: View)
//   fun handleViewClick2(layer: ChatEditorLayer, view: View)
//   val currentFileItemSize: Int
//   private val decorViewTreeObserver: ViewTreeObserver?
//   private val maxDocCount: Int
//   val maxImageCount: Int
//   var fileBarCanShowAddIcon: Boolean
//   private var fileBarMaxUploadCount: Int
@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context), BottomItemClickListener, ChatInputListener, AiToolListener,
    AIWriteInputView.AIWriteInputListener, InputStateListener, BaseAIToolsView.AIToolsListener, ThemeChangeListener,
    ChatLayerCallback, FileComponent.EditorStatusListener, AppRuntime, PickerCallback {

    companion object {
        val DEFAULT_BAR_HEIGHT = 2.48.aiInputH()
        val LIST_BOTTOM_OFFSET = 110.aiInputW()
        val DOC_COUNT_LIMIT = 2.aiInputW()
        private val BAR_MARGIN = 10.aiInputW()
    }

    val chatContext: ChatContext
    val focusManager: SelectIdxComparator
    val inputBarModel: InputBarVModel
    private val albumMaskView: AlbumTransitionMaskView
    private var aiWriteInputView: AIWriteInputView
    private val aiChatComponent: ChatToolbarComponent
    val editorComponent: InputComponent
    var inputBarState: InputBarState


    private lateinit var mainFileComponent: FileUploadComponent


    private var activeTool: AiToolView2? = null

    private val checkOpenImeTask: Runnable
    private val openDocViewDelayTask: Runnable

    private val bottomMoreViewLayer: BottomMoreViewLayer


    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private var currentHeightPx = 0
    private var ignoreLayoutChange = false

    private var ignorePadding = false
    private var activeTaskCount = 0

    private var fixedLayout = false

    var canShowAddIcon = false
    var imeAnimProgress = 0f
    var imeShowSuppressed = false


    private var albumVisibleListener: ((Boolean) -> Unit)? = null
    private var mineCloudDriveSelectChangeListener: ((Boolean) -> Unit)? = null


    private val voiceInputHandler: ChatVoiceInputHandler
    override fun setVoiceInputActive(active: Boolean) {
        voiceInputHandler.setVoiceInputActive(active)
    }

    override fun setVoiceInputPaused(paused: Boolean) {
        voiceInputHandler.setVoiceInputPaused(paused)
    }

    override fun setVoiceInputRecording(recording: Boolean) {
        voiceInputHandler.setVoiceInputRecording(recording)
    }

    override fun onVoiceInputFrom(active: Boolean, from: String) {
        voiceInputHandler.onVoiceInputFrom(active, from)
    }

    override fun onRightButtonCancel(tag: Any?) {
        val chatViewModel = inputBarModel.getHost().getPage().getSessionViewModel()
        val session = chatViewModel.sessionFlow.value
        val qcTracker = inputBarModel.getStatHelper()
        // The request id is null when there is no session or no selected message; onCancel then
        // receives null.
        qcTracker.onCancel(session?.run {
            selectedMessageFlow?.value?.qaUiState?.requestId
        })
        LogLevel2.log("QcSession", "user click right button to cancel tag:$tag task")
        // The last QA send is cancelled before the editor leaves the sending state.
        chatViewModel.cancelLastChatQASending()
        editorComponent.setSending(false)
    }

    override fun openAttachmentPicker(isRegen: Boolean) {
        if (isRegen) {
            inputBarModel.getStatHelper().onUploadClick()
        }
        val editorComponent = editorComponent
        // True when the file bar is empty. An empty bar always goes to the image picker; only a
        // non-empty bar made up wholly of documents takes the document branch.
        val isElvoLia = editorComponent.getFileBar().getFiles().isEmpty()
        if (!isElvoLia && FileTypeUtil.isDocumentList(editorComponent.getFileBar().getFiles())) {
            // At the document limit a toast is shown and the method returns, so no picker opens
            // and the bar's add-icon flag and upload limit stay as they were.
            if (currentFileItemSize >= maxDocCount) {
                ToastHelper.show(R.string.ai_chat_intpuBar_upload_file_toast_reach_max_count, 0)
                return
            }
            fileBarCanShowAddIcon = currentFileItemSize < maxDocCount
            fileBarMaxUploadCount = maxDocCount
            val checkSelector = AlwaysTrueCheck(this)
            // The bar is refreshed with the document upload limit before the selector is invoked.
            refreshFileBar()
            checkSelector.invoke()
        } else {
            if (currentFileItemSize >= maxImageCount) {
                ToastHelper.show(R.string.ai_chat_intpuBar_upload_image_toast_reach_max_count, 0)
                return
            }
            fileBarCanShowAddIcon = currentFileItemSize < maxImageCount
            fileBarMaxUploadCount = maxImageCount

            val config = ImagePickerConfig().apply {
                // Only the remaining slots can be picked. For example, with maxImageCount 9 and 3
                // files attached, the picker allows 6. The guard above keeps this above zero.
                setMaxCount(maxImageCount - currentFileItemSize)
                setOnResultListener { list ->
                    updateFileList(this@ChatEditorLayer, list)
                }
                getOptions().setMultiSelectEnabled(true)
                // The file entry is offered only while nothing is attached yet.
                getOptions().setShowFileEntry(editorComponent.getFileBar().getFiles().isEmpty())
                getOptions().setShowTransition(true)
                getOptions().setShowOriginImage(false)
                setShowCamera(false)
                setOnExtraEntryClickListener { view ->
                    handleViewClick2(this@ChatEditorLayer, view)
                }
                setOnEntryClickListener { view ->
                    handleViewClick(this@ChatEditorLayer, view)
                }
                setOnClearClickListener { view ->
                    onClearClick(this@ChatEditorLayer, view)
                }
                setSource(chatContext.getSource())
            }
            // The picker is opened by message. The picked items come back through updateFileList
            // in the result listener, not from this call.
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_COMMON_IMAGE_PICKER, 0, 0, config)
            ScopeProvider.mainScope().launch {
                // The file bar refresh runs 200 ms after the open message is sent, on the main
                // scope. It does not wait for a picker result.
                delay(200)
                editorComponent.getFileBar()
                    .refresh()
            }
        }
    }

    override fun setAlbumMaskVisible(visible: Boolean, animated: Boolean) {
        albumMaskView.setAlbumMaskVisible(visible, animated)
    }

    override fun onSourceSelected(showSoftKeyboard: Boolean, source: String) {
        // handleAiCameraClick runs with the grant result either way, so a denied camera permission
        // still reaches it.
        inputBarModel.getHost().getPermissionHelper().request(PermissionType.Camera) { granted: Boolean ->
            handleAiCameraClick(this, showSoftKeyboard, source, granted)
        }
    }

    fun release() {
        aiChatComponent.destroy()
        // If there is no decor observer, the layout listener is not removed here.
        decorViewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onImeVisibilityChanged(visible: Boolean) {
        canShowAddIcon = visible
        // While the keyboard is shown, the progress holds the last tracked height in pixels. When
        // it is hidden, the progress is zero.
        imeAnimProgress = if (visible) currentHeightPx.toFloat() else 0f
        albumVisibleListener?.invoke(visible)
        inputBarModel.dispatch(InputEvent.ImeVisibilityChanged(visible))
    }

    override fun showSoftInput() {
        // While suppression is set, requests to show the keyboard are dropped.
        if (!imeShowSuppressed) {
            val editText = editorComponent.getEditText()
            focusManager.showSoftInput(editText, "showSoftInput")
        }
    }

    override fun updateInputBarState(inputState: InputBarState) {
        this.inputBarState = inputState
        // Input mode is 1 only for AI_SESSION_RESOURCE and 0 for every other state.
        inputBarModel.setInputMode(if (inputState == InputBarState.AI_SESSION_RESOURCE) 1 else 0)
        mainFileComponent.onInputBarStateChanged(inputState)
        val aiInputCardView = editorComponent.getToolCard() as? ToolItemHolder
        aiInputCardView?.let {
            // Every non-default state uses display mode 5. Only DEFAULT uses 8.
            if (inputState != InputBarState.DEFAULT) {
                aiInputCardView.setDisplayMode(5)
            } else {
                aiInputCardView.setDisplayMode(8)
            }
        }
        inputBarModel.dispatch(InputEvent.InputBarStateChanged(inputState))
        aiChatComponent.getFilePickButton().setShowFilePickIcon(inputState.isSupportShowFilePickIcon())
        aiChatComponent.getInputBar().setInputBarState(inputState)
        // Files and count limits are pushed to the input bar only when returning to DEFAULT.
        if (this.inputBarState == InputBarState.DEFAULT) {
            aiChatComponent.getInputBar().setFiles(mainFileComponent.getFiles())
            aiChatComponent.getInputBar().setMaxImageCount(maxImageCount)
            aiChatComponent.getInputBar().setMaxDocCount(maxDocCount)
        }

        // The change is broadcast only after every component has been updated.
        NotificationCenter.getInstance()
            .post(NotificationDef.N_CHAT_INPUT_BAR_STATE_CHANGE, null)
        chatContext.getLogger().i("ChatEditorLayer", "updateInputBarState $inputState")
    }

    fun cancelPendingTask() {
        activeTool?.cancel()
    }

    override fun onKeyboardHeightChanged(visible: Boolean, heightPx: Int) {
        // Every keyboard height change fixes the layout, whether the keyboard shows or hides.
        fixedLayout = true
        if (!visible) {
            aiChatComponent.getView().measuredHeight
            // On hide, the reported height is kept. On show, it is reset to zero and padding is
            // applied again.
            activeTaskCount = heightPx
        } else {
            activeTaskCount = 0
            ignorePadding = false
        }
    }

    override fun onCloudDiskBtnClick(view: View) {
        val session = inputBarModel.getHost().getPage().getSessionViewModel().sessionFlow.value
        // The session id falls back to the chat context. A null or blank id skips opening the
        // cloud disk and only logs.
        val sessionId = session?.sessionId ?: chatContext.getSessionId()
        if (!sessionId.isNullOrBlank()) {
            CloudDriveTracker.openCloudDisk(sessionId)
        } else {
            LogLevel2.log("ChatEditorLayer", "onCloudDiskBtnClick skipped: sessionId is blank")
        }
    }

    fun switchToMultiLine() {
        editorComponent.setStatus(BrareLorStatus.MULTI_LINE, true)
    }
}
