package com.alrivik.chat_native.input

import album.AlbumListener
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import attachment.DocumentFileItem
import chatinput.ChatInputListener
import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.handler.ChatVoiceInputHandler
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.model.InputMessageParams
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.window.ChatViewStyle
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.filepicker.AppRuntime
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.prodialog.ThemeChangeListener
import editor.InputComponent
import inputcallback.ChatInputCallback
import inputlayer.ChatToolbarComponent
import inputlayer.InputLayerOwner
import kotlinx.coroutines.Job
import report.ChatInputReport
import toast.ToastHelper
import toolbarview.ToolbarView

@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context),
    BottomItemClickListener, InputLayerOwner, AiToolListener, AIWriteInputView.AIWriteListener,
    ChatInputListener, BaseAIToolsView.AIToolsListener, ThemeChangeListener, AlbumListener,
    ToolbarView.ToolbarListener, AppRuntime, ChatInputCallback {


    private val chatContext: ChatContext
    private var isAttached = false
    private val chatViewModel: ChatWindowViewModel
    val focusManager: SelectIdxComparator
    val inputBarModel: InputBarVModel
    private val albumMaskView: AlbumTransitionMaskView
    private var aiWriteInputView: AIWriteInputView
    private var activeTool: AiToolView2? = null

    private val aiChatComponent: ChatToolbarComponent
    val editorComponent: InputComponent

    private var innerLayout: FrameLayout
    private var inputBarState: InputBarState
    var albumVisibleListener: ((Boolean) -> Unit)? = null
    private val imeListeners = mutableListOf<InputBarOverlayListener>()

    private var imeShowSuppressed : Boolean = false
    private var controlsAnimatingDrag = false
    //输入栏距离底部距离
    var inputBarBottomMargin = 0
        private set

    var mineCloudDriveSelectChangeListener: ((Boolean) -> Unit)? = null

    // 语音输入
    private val voiceInputHandler: ChatVoiceInputHandler

    private val bottomMoreLayer: BottomMoreViewLayer

    // 监听软键盘显示隐藏事件
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.height
        val keypadHeight = screenHeight - rect.bottom
        // Listeners are not notified while this layer is detached, even though the frame was
        // already measured.
        if (!isAttached) return@OnGlobalLayoutListener
        // The keyboard counts as showing when it covers over 20% of the root height: with a root
        // of 2000 px and a visible bottom of 1400 px, 600 / 2000 = 0.3. The height check comes
        // first because a zero root height would make the float division infinite or NaN.
        val keyboardShowing = screenHeight > 0 && keypadHeight / screenHeight.toFloat() > 0.2f
        for (element in imeListeners) {
            element.onAttachStateChange(keyboardShowing)
        }
    }

    private val lazyHolder: Lazy<*>
    var currentSessionJob: Job? = null
        private set
    var lastChatQAJob: Job? = null
        private set
    var lastChatQAStateJob: Job? = null
        private set

    override fun onHeightChanged(
        show: Boolean,
        progress: Float,
    ) {
        // Album height changes are forwarded so the mask follows the same show/hide progress.
        albumMaskView.onTransitionProgress(
            show,
            progress
        )
    }

    override fun getLiftScope(): LifecycleOwner {
        return inputBarModel.liftOwner()
    }

    override fun getView(): View {
        return this
    }

    override fun getToolbarHeight(): Int {
        val toolbar = aiChatComponent.getToolbar().view

        // A GONE view is skipped by layout, so its last measured height no longer applies and 0 is
        // reported.
        return if (toolbar.visibility == View.GONE) 0
        else toolbar.measuredHeight
    }

    override fun getEditorBarHeight(): Int {
        return editorComponent.getBarHeight()
    }

    override fun onBarClick(view: View) {
        dispatchViewClick(view)
    }

    fun getInnerLayout(): FrameLayout {
        return innerLayout
    }

    fun getBottomMoreViewLayer(): BottomMoreViewLayer {
        return bottomMoreLayer
    }

    override fun stopVoiceInput() {
        voiceInputHandler.stop()
    }

    override fun onEditTextReady() {
        // The editor view is taken from the component before focus is requested on it.
        val inputView = editorComponent.tryConsume()
        focusManager.focusEditText(inputView)
    }

    override fun onEditTextClick() {
        chatContext.recorderFeature().pause()
    }

    fun addInputListener(listener: InputBarOverlayListener) {
        imeListeners.add(listener)
    }

    override fun isShowingIme(): Boolean {
        return imeShowSuppressed
    }

    override fun getBizContext(): ChatContext {
        return chatContext
    }

    fun isShowingPopupWindow(): Boolean {
        // With no active tool this is false.
        return activeTool?.isShowing == true
    }

    override fun getUploadResult(): UploadResult? {
        return aiChatComponent.uploadService().uploadResult
    }

    override fun getChatInputReport(): ChatInputReport {
        return inputBarModel.chatInputReport()
    }

    override fun getInputBarState(): InputBarState {
        return inputBarState
    }

    fun getLayer(): ChatToolbarComponent {
        return aiChatComponent
    }

    override fun getInputLayer(): ChatToolbarComponent {
        return aiChatComponent
    }

    override fun getSupplement(): String? {
        // Outside the AI_WRITE state there is no supplement, even if the AI write view still holds
        // text.
        return if (inputBarState == InputBarState.AI_WRITE) aiWriteInputView.getSupplement() else null
    }

    override fun isFileInvalid(): Boolean {
        val component = editorComponent
        // With no attachments there is nothing to check, so sending is allowed.
        if (component.fileFlow().value.isEmpty()) {
            return false
        }
        // 根据是否包含文件选择提示文案
        val hasFile = component.fileFlow().value.any { it is DocumentFileItem }
        val uploadFailedHint = "存在上传失败的图片，请删除后再发送"
        val toastHelper = ToastHelper.instance
        // The checks run in a fixed order and only the first failing one shows its toast. Sending
        // is allowed only when at least one item has validation code 0, none has code 2, and every
        // item has upload status 8.
        if (component.fileFlow().value.none { it.validationCode() == 0 }) {
            toastHelper.showToastText(if (hasFile) "存在上传失败的文件，请删除后再发送" else uploadFailedHint, 0)
            return true
        }
        if (component.fileFlow().value.any { it.validationCode() == 2 }) {
            toastHelper.showToastText(
                if (hasFile) "存在不支持的文件类型，请删除后再发送" else "存在不支持的图片类型，请删除后再发送",
                0
            )
            return true
        }
        // Status 0 is tested before the general status-8 check so that it gets its own toast.
        if (component.fileFlow().value.any { it.uploadStatus() == 0 }) {
            toastHelper.showToastText(if (hasFile) "文件正在上传，请稍侯" else "图片正在上传，请稍侯", 0)
            return true
        }
        if (component.fileFlow().value.any { it.uploadStatus() != 8 }) {
            toastHelper.showToastText(if (hasFile) "存在上传失败的文件，请删除后再发送" else uploadFailedHint, 0)
            return true
        }
        return false
    }

    override fun isModifyQuery(): Boolean {
        return controlsAnimatingDrag
    }

    override fun sendChatInput(chatInputSendData: InputMessageParams) {
        InputEvent.SendMessageEvent(chatInputSendData).apply {
            inputBarModel.send(this)
        }
    }

    fun isWindowMode(): Boolean {
        // Only the SINGLE_WINDOW style counts as window mode.
        return ChatViewStyle.SINGLE_WINDOW == chatViewModel.chatViewStyle
    }

    override fun getChatViewModel(): ChatWindowViewModel {
        return chatViewModel
    }

    companion object {
        private val LAYOUT_CONSTANT: Int
    }

    class ChatEditorLayerDimens {
        fun getDefaultBarHeight(): Int = DEFAULT_BAR_HEIGHT
        fun getDocCountLimit(): Int = DOC_COUNT_LIMIT
        fun getMaxHeight(): Int = BAR_MARGIN
    }
}
