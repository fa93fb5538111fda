package com.alrivik.chat_native.input

import aichat.AiChatComponent
import aichat.Logger2
import aitools.ToolsListener
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import attachment.FileComponent
import callback.Callback2
import chip.ChipManager
import cloudfile.BackupDeviceStore
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.chat.input.imeani.ImeAnimController
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.handler.ChatThemeHelper
import com.alrivik.chat_native.input.handler.ChatVoiceInputHandler
import com.alrivik.chat_native.input.handler.ImeInputHandler
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.AppRuntime
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.prodialog.ThemeChangeListener
import keyboard.KeyboardListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import storage.StatReporter
import toast.ToastHelper
import toolpanel.ToolPanelListener

@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context), BottomItemClickListener, Logger2, AiToolListener,
    AIWriteInputView.Callback, ToolsListener, BaseAIToolsView.Listener, ThemeChangeListener, KeyboardListener,
    FileComponent.Listener, AppRuntime, ToolPanelListener {
    companion object {
        private val DOC_COUNT_LIMIT: Int
        private val BAR_SPACING: Int
        private val TOOLS_EXTRA_HEIGHT: Int

        val firstValue: Int
            get() = DEFAULT_BAR_HEIGHT
        val docCountLimit: Int
            get() = DOC_COUNT_LIMIT
        val maxHeight: Int
            get() = BAR_MARGIN
    }

    private var fileBarExpanded = false
    private var imeShowPending = false
    var inputBarBottomMargin: Int = 0
    private var activeTool: AiToolView2? = null
    private lateinit var animationControl: ImeAnimController
    var albumVisibleListener: Callback2<Boolean, Unit>? = null
    var mineCloudDriveSelectChangeListener: Callback2<Boolean, Unit>? = null
    var currentSessionJob: Job? = null
    var lastChatQAJob: Job? = null
    var lastChatQAStateJob: Job? = null
    private var sessionResourceJob: Job? = null
    internal val chatContext: ChatContext
    private val chatViewModel: ChatWindowViewModel
    internal val focusManager: InputFocusManager
    internal val inputBarModel: InputBarVModel
    private val albumMaskView: AlbumTransitionMaskView
    private var aiWriteInputView: AIWriteInputView
    private var titleBarView: AITitleBarView? = null
    private lateinit var mainFileComponent: FileComponent
    private val aiChatComponent: AiChatComponent
    internal val inputComponent: InputComponent
    var innerLayout: FrameLayout
    internal var inputBarState: InputBarState
    private val stateObservers: List<EditorStateObserver>
    private var layoutPending = false
    private val firstView: View
    private val bottomBackgroundView: View
    private val bottomPanelView: View
    private val imeHandler: ImeInputHandler
    private val voiceInputHandler: ChatVoiceInputHandler
    internal val chipManager: ChipManager
    private val hideImeTask: Runnable
    private val showToolBarTask: Runnable
    private val checkOpenImeTask: Runnable
    private val openDocViewDelayTask: Runnable
    private val showMainComponentTask: Runnable

    /**
     * The attachment picker is always closed, whatever isAttachToolActive says.
     */
    override fun onEditorHidden(isAttachToolActive: Boolean) {
        inputBarModel.getStatHelper().reportEditorHide()
        openAttachmentPicker(false)
    }

    override fun onEditorStatusChanged3(status: BrareLorStatus) {
        // Input-show is reported only in the default state with the input panel collapsed, while a
        // single-line status below is reported in every state.
        if (inputBarState == InputBarState.DEFAULT && !aiChatComponent.getInputPanel().isExpanded()) {
            inputBarModel.getStatHelper().reportInputShow(
                fileBarExpanded,
                chatViewModel.getSearchMode() === InputSearchMode.DS,
                inputBarState,
                status == BrareLorStatus.MULTI_LINE
            )
        }
        if (status == BrareLorStatus.SINGLE_LINE) {
            inputBarModel.getStatHelper().reportEditorStatus(inputBarState, "single")
        }
    }

    override fun onAiToolsAnimHeightChange(
        toolPanelVisibility: Boolean,
        toolAnimProgress: Float,
        toolsPanelVisibility: Boolean,
        toolsAnimProgress: Float
    ) {
        val fileBarHeight: Int = inputComponent.getFileBarHeight()
        // The tools animation progress is used directly as a pixel height and truncated, so 119.8
        // becomes 119.
        val toolsHeight = toolsAnimProgress.toInt()
        val totalHeight = fileBarHeight + toolsHeight
        // While the tool panel hides, a combined height above the current panel height is skipped,
        // so a collapse never grows the panel. For example, a 40 file bar plus 120 tools gives
        // 160, which is ignored against a 150 panel.
        if (!toolPanelVisibility && totalHeight > this.bottomPanelView.getHeight()) {
            return
        }
        setBottomPanelHeight(totalHeight, "onAiToolsView Anim HeightChange", true)
        val inputHeight: Int = aiChatComponent.view.getMeasuredHeight()
        // For example, 120 tools plus a 96 measured input plus TOOLS_EXTRA_HEIGHT gives the new
        // bar height.
        val layoutHeight = toolsHeight + inputHeight + TOOLS_EXTRA_HEIGHT
        // When hiding, the bar only shrinks below firstView's measured height. When showing, the
        // height is always applied.
        if (!toolPanelVisibility) {
            if (layoutHeight < firstView.getMeasuredHeight()) {
                setInputBarHeight(layoutHeight, "onAiToolsView Anim HeightChange1")
            }
        } else {
            setInputBarHeight(layoutHeight, "onAiToolsView Anim HeightChange2")
        }
    }

    /**
     * Posted tasks are removed before detaching so none of them runs on a detached layer.
     * aiChatComponent is destroyed only after super has detached.
     */
    override fun  /* protected */  /* protected */ onDetachedFromWindow() {
        imeShowPending = true
        imeHandler.release()
        voiceInputHandler.release()
        removeCallbacks(showToolBarTask)
        removeCallbacks(hideImeTask)
        removeCallbacks(checkOpenImeTask)
        removeCallbacks(openDocViewDelayTask)
        removeCallbacks(showMainComponentTask)

        super.onDetachedFromWindow()
        aiChatComponent.destroy()
    }

    override fun onThemeChanged() {
        setDefaultBackground()
        bottomBackgroundView.setBackgroundDrawable(ChatThemeHelper.getBottomBackground())
        bottomPanelView.setBackground(ChatThemeHelper.getPanelBackground())
        titleBarView?.onThemeChanged()
        aiWriteInputView.onThemeChanged()
        aiChatComponent.onThemeChanged()
        activeTool?.onThemeChanged()
        chipManager.refreshTheme()
    }

    fun hideKeyboardIfFocused() {
        // The keyboard is hidden only if this edit text holds focus.
        if (inputComponent.getEditText().isFocused()) {
            focusManager.hideKeyboard(inputComponent.getEditText())
        }
    }

    /**
     * Dismissing the tools takes the same path as tapping the title bar close button.
     */
    override fun onAiToolsDismissed() {
        onTitleBarCloseClick()
    }

    override fun onToolSelected(
        toolData: String,
        scene: String,
        selected: Boolean
    ) {
        // Only the "chat" tool is handled. For the DS scenes, the search mode toggles between DS
        // and NONE.
        when (toolData) {
            "chat" -> if (AiToolScene.AI_DS.getValue() == scene || AiToolScene.AI_OLD_DS.getValue() == scene) {
                StatReporter.setBoolean("key_deep_search_selected", isSelected)
                chatViewModel.setSearchMode(if (selected) InputSearchMode.DS else InputSearchMode.NONE)
            } else if (AiToolScene.AI_MINE_CLOUD_DRIVE.getValue() == scene) {
                StatReporter.setBoolean("key_cloud_alvania_selected", isSelected)
            }
        }
    }

    override fun onUploadResultChanged(uploadedFiles: List<BackupDeviceStore>) {
        val items = convertToUploadEntities(uploadedFiles)
        aiChatComponent.getFileBar().addFiles(items)
        // The keyboard is reopened only while the file bar still has room.
        if (!aiChatComponent.getFileBar().isFull()) {
            focusManager.showKeyboard(aiChatComponent.getEditor().getEditText(), null)
        }
    }

    override fun onFileSuggestionClick(text: String, queryParams: Any?) {
        // Suggestion clicks are dropped when isFileInvalid reports true.
        if (isFileInvalid()) return
        chatContext.getLogger().i("ChatEditorLayer", "onAiFileSugClick() called with: text = $text ")
        submitQuery(text, null, queryParams, BackupCardListener(InputQuerySource.SUGGESTION))
    }

    override fun onUploadFilesChanged(files: List<SearchFileItem>) {
        // Both branches get the limited list, never the raw one.
        val limited = limitFileItems(files)
        // States that support internal upload apply the documents directly. Other states go
        // through handleSelectedFiles and also sync mainFileComponent.
        if (inputBarState.isSupportInternalUpload()) {
            applyUploadedDocuments(limited)
        } else {
            handleSelectedFiles(limited)
            mainFileComponent.updateFiles(limited)
        }
    }


    override fun onFileAdded(file: BackupDeviceStore) {
        val items = convertToUploadEntities(listOf(file))
        aiChatComponent.getFileBar().addFiles(items)
        // A full file bar refreshes the input state instead of reopening the keyboard.
        if (aiChatComponent.getFileBar().isFull()) {
            refreshInputState()
        } else {
            focusManager.showKeyboard(aiChatComponent.getEditor().getEditText(), null)
        }
        inputBarModel.getStatHelper().reportFileAdded()
    }

    override fun onAlbumMaskChanged(visibility: Boolean) {
        albumMaskView.setMaskVisible(visibility)
        inputBarModel.dispatch(InputEvent.AlbumMask(visibility))
    }

    override fun onVoiceInputCanceled() {
        voiceInputHandler.cancelInput()
    }

    fun bindModel(model: InputBarVModel) {
        // animationControl is lateinit and assigned only here, so bindModel must run before
        // anything reads it.
        model.bindView(this)
        animationControl = model.getAnimationControl()
        animationControl.getHandler().addListener(ActionClickListener(this))

        // Restart the observers on the model's scope, dropping any previous ones
        lastChatQAStateJob?.cancel()
        lastChatQAJob?.cancel()
        currentSessionJob?.cancel()
        // Main.immediate starts collecting at once when already on the main thread, rather than
        // re-posting.
        currentSessionJob = inputBarModel.getScope().launch(Dispatchers.Main.immediate) {
            collectLastChatQSState()
        }

        sessionResourceJob?.cancel()
        sessionResourceJob = inputBarModel.getScope().launch(Dispatchers.Main.immediate) {
            collectSessionResource()
        }
    }

    /**
     * The parent is told not to intercept, so a scrolling container cannot take gestures that
     * start in this layer. FrameLayout still handles the event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parent = getParent()
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }

    /**
     * This is repeated at intercept time so that child-targeted gestures are covered too.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val parent = getParent()
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onFeatureUnavailable(view: View) {
        ToastHelper.instance.showToastText("功能开发中", Toast.LENGTH_SHORT)
    }
}
