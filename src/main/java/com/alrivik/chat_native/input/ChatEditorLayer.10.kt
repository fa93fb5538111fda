package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.aiuploader.fileupload.factory.UploadFile
import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.SendOptions
import com.alrivik.chat_native.contentview.chatlist.SessionChangeFlag
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.handler.ChatVoiceInputHandler
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.model.InputMessageParams
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.aiwrite.model.WriteSelectData
import com.alrivik.chat_native.input.tools.formatQuery
import com.alrivik.chat_native.input.tools.inputTypeOf
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.AppRuntime
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.NotificationDef

import appsettings.AppSettings
import callback.Callback2
import chatsettings.ChatSettings
import chip.ChipManager
import editor.InputComponent
import editorstate.EditorStateHolder
import expand.ExpandTrigger
import expand.requestExpand
import ime.ImeStateListener
import inputstate.InputStateController
import mainfile.MainFileComponent
import messaging.NotificationCenter
import app.qa.QcQuestion
import session.SessionChangeListener
import toolbar.ChatToolbarComponent
import toolbar.ToolbarListener
import uploadreport.UploadResultReporter

@SuppressLint("ViewConstructor")
class ChatEditorLayer : FrameLayout, BottomItemClickListener, ToolbarListener,
    AiToolListener, AIWriteInputView.Callback, ImeStateListener, BaseAIToolsView.Callback, ThemeChangeListener,
    InputStateController, MainFileComponent.Listener, AppRuntime, SessionChangeListener {
    internal val chatContext: ChatContext
    private val chatViewModel: ChatWindowViewModel
    internal val keyboardHelper: KeyboardHelper
    internal var attachedFiles: List<UploadFile>? = null
    private var chatHistory: List<QcQuestion>? = null
    private var selectedFileEntities: List<SearchFileItem>? = null
    private var activeTool: AiToolView2? = null

    private var fileBarExpanded = false

    private var activeTaskCount = 0

    internal var enabled = false

    private var imeCheckCount = 0

    private var fixedLayout = false

    internal var isFileBarVisible: Boolean = false

    private var ignoreLayoutChange = false
    internal var imeShowSuppressed = false
    private var isDrsPanelShown = false
    private var layoutLocked = false
    internal var canShowAddIcon = false
    private var expandStateCallback: Callback2<in Boolean, Unit>? = null

    internal var inputBarState = InputBarState.DEFAULT

    internal var editorState: EditorStateHolder

    internal val chipManager: ChipManager

    internal val inputBarModel: InputBarVModel
    private var titleBarView: AITitleBarView? = null
    private val aiChatComponent: ChatToolbarComponent
    internal val editorComponent: InputComponent
    private var contentLayout: LinearLayout
    private var aiWriteInputView: AIWriteInputView
    private lateinit var mainFileComponent: MainFileComponent
    private var innerLayout: FrameLayout
    private var inputBarBottomMargin = 0

    private val voiceInputHandler: ChatVoiceInputHandler

    private val showToolBarTask: Runnable
    private val resetDefaultStateTask: Runnable

    fun refreshBarState() {

        // Resource mode skips the refresh, leaving the bar controller in its current state.
        if (aiChatComponent.session.isResourceMode()) {
            return
        }

        inputBarModel.barController.refresh(
            this.fileBarExpanded,
            (this.chatViewModel.currentSearchMode() === InputSearchMode.DS),
            this.inputBarState,
            this.inputBarState !== InputBarState.DEFAULT
        )
    }

    override fun onReferenceTextReceived(text: String) {
        editorComponent.inputBox.insertText(text)
    }

    override fun onClickBottomItem(view: View) {
        inputBarModel.fileBar.expandState.requestExpand(ExpandTrigger.BottomItem) { expanded ->
            onFileBarStateChanged(this, expanded)
        }
    }

    override fun onCloudDriveLongPress() {
        // A long press forces multi-line editing and cancels any voice input in progress.
        aiChatComponent.toolbar.changeStatus(true, BrareLorStatus.MULTI_LINE, "longPress")
        voiceInputHandler.cancel()
        inputBarModel.barController.onLongPress(inputBarState)
    }

    override fun onSecondaryClick(view: View) {
        inputBarModel.barController.onSecondaryClick()
    }

    override fun onTrailingClick(view: View) {
        inputBarModel.barController.onTrailingClick()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // 阻止父容器拦截本层的触摸事件
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    override fun resetInputState(
        fromSend: Boolean,
        keepFileExpanded: Boolean,
        clearAll: Boolean,
        isToggle: Boolean,
        from: String
    ) {
        NotificationCenter.getInstance().post(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)

        // 从 resetInputBar 进入、处于资料模式且输入框无内容时，恢复多行编辑状态
        val keepEditor =
            (from == "resetInputBar" && inputBarState == InputBarState.AI_SESSION_RESOURCE && !editorComponent.inputBox.hasContent())

        chatContext.logger.info("ChatEditorLayer", "resetInputState $fromSend | $keepFileExpanded | $clearAll | $isToggle | $from")
        isDrsPanelShown = false

        // 优先级：AI写作页面 > 资料页面 > 默认状态
        aiWriteInputView.let { view ->
            if (view.visibility == View.VISIBLE) {
                view.hide(true)
                if (clearAll) {
                    showToolBarDelayed()
                }
                applyWriteModeState(false)
                // 优先级第二：资料页
            } else {
                mainFileComponent.let { component ->
                    if (component.view.visibility == View.VISIBLE) {
                        mainFileComponent.hide(true)
                        if (clearAll) {
                            showToolBarDelayed()
                        }
                        applyWriteModeState(false)
                    } else {
                        if (clearAll) {
                            // With IME display suppressed, the toolbar is shown again after a
                            // delay instead of being collapsed.
                            if (imeShowSuppressed) {
                                showToolBarDelayed()
                            } else {
                                aiChatComponent.toolbar.collapse()
                            }
                        }
                        titleBarView?.hide()
                        applyWriteModeState(false)
                    }
                }
            }
        }
        keyboardHelper.hideKeyboard(editorComponent.editText)
        activeTool?.reset(true)
        // A session change forces a toolbar reset even when it is already in its default state.
        if (!aiChatComponent.toolbar.isDefault() || from == "onChangeSession") {
            aiChatComponent.toolbar.reset()
        }
        // When the editor is kept, chips are restored and the voice mode is left unchanged.
        // Otherwise the voice mode goes back to the app default.
        if (keepEditor) {
            chipManager.restore()
            chatContext.logger.info("ChatEditorLayer", "resetInputState: restored chip after send")
        } else {
            aiChatComponent.toolbar.setVoiceMode(AppSettings.defaultVoiceMode())
        }
        editorComponent.setToolMode(false)
        aiChatComponent.toolbar.clear()
        if (keepEditor) {
            editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, keepFileExpanded, false)
        } else {
            // Collapse to single line only after a send that left the box empty. Otherwise the
            // editor status is left unchanged.
            if (fromSend && !editorComponent.inputBox.hasContent()) {
                editorComponent.changeStatus(BrareLorStatus.SINGLE_LINE, keepFileExpanded)
            }
        }

        // History and attachments are cleared on every reset, so they never carry over to the next
        // message.
        chatHistory = null
        attachedFiles = null
        if (isToggle && fileBarExpanded) {
            setModifyQuestion(false)
            aiChatComponent.toolbar.setActive(false)
            aiChatComponent.toolbar.reset()
            aiChatComponent.toolbar.clear()
            // The session reset is deferred 100 ms so it runs after the toolbar deactivation,
            // reset and clear above.
            postDelayed({ resetChatSession(this) }, 100L)
        }

        // Cancel any pending default-state reset before scheduling a new one, so repeated calls
        // leave a single task that runs 350 ms after the last call.
        removeCallbacks(resetDefaultStateTask)
        postDelayed(resetDefaultStateTask, 350L)
        setFileBarCanShowAddIcon(canShowAddIcon)
    }

    override fun onConfirm(text: String, uploadResult: Any?) {
        // An invalid file blocks the send before anything is logged or dispatched.
        if (isFileInvalid()) {
            return
        }
        chatContext.logger.info("ChatEditorLayer", "onConfirm() called with: text = $text, uploadResult = $uploadResult")
        sendMessage(
            text,
            chatContext.sendState.sendOptions,
            uploadResult,
            BackupCardListener(InputQuerySource.INPUT),
            chatHistory
        )
    }

    override fun onHide() {
        // Drop any pending delayed show so the toolbar cannot reappear after being dismissed.
        removeCallbacks(showToolBarTask)
        aiChatComponent.toolbar.dismiss()
    }

    override fun onKeyboardVisibility(isKeyboardVisible: Boolean) {
        fixedLayout = false
        if (isKeyboardVisible) {
            aiChatComponent.getView().measuredHeight
        }
        // Always zero the task counter 500 ms after any visibility change, whether the keyboard
        // shows or hides.
        postDelayed({ activeTaskCount = 0 }, 500L)
        if (!isKeyboardVisible) {
            // With the file bar visible, the reset is deferred and conditional. Otherwise the bar
            // drops straight to DEFAULT.
            if (isFileBarVisible) {
                postDelayed({ resetInputStateIfIdle(this) }, 100L)
            } else {
                updateInputBarState(InputBarState.DEFAULT)
            }
        }
    }

    override fun onTextInput(text: String) {
        val event = InputEvent.FillText(text)
        inputBarModel.dispatch(event)
    }

    override fun onSessionChanged(flag: SessionChangeFlag) {
        // One-shot flag: the next session change is consumed and skipped entirely, and the flag
        // clears itself.
        if (ignoreLayoutChange) {
            ignoreLayoutChange = false
            return
        }

        val isDeepSearch = ChatSettings.get("key_deep_search_selected", false)
        // A login sync keeps the current search mode. Every other change resets it from the stored
        // deep-search setting, which defaults to false and so to NONE.
        if (flag != SessionChangeFlag.USER_LOGIN_SYNC) {
            // 重置搜索状态
            chatViewModel.updateSearchMode(if (isDeepSearch) InputSearchMode.DS else InputSearchMode.NONE)
        }

        // Other flags keep their defaults. The "onChangeSession" source forces the toolbar reset
        // inside.
        resetInputState(from = "onChangeSession")
        editorComponent.inputBox.setScene("chat")

        aiChatComponent.run {
            toolbar.update(toolbar.currentTab, isDeepSearch)
            toolbar.recyclerView.scrollToPosition(0)
        }
    }

    fun saveWindowHeight(height: Int) {
        // Only window mode records the height. Otherwise the stored margin is kept.
        if (isWindowMode()) {
            inputBarBottomMargin = height
        }
    }

    override fun onPanelToggle(isOpen: Boolean) {
    }

    override fun sendMessage(
        text: String,
        payload: SendOptions?,
        response: Any?,
        querySourceInfo: BackupCardListener,
        droidContent: List<QcQuestion>?,
        translateTargetLang: String?
    ) {
        // An active tool that intercepts the send stops everything here, so nothing is dispatched.
        activeTool?.let {
            if (it.interceptSend(text, response, querySourceInfo.source, droidContent)) {
                return
            }
        }
        var tableInfoJSON: WriteSelectData? = null
        if (inputBarState == InputBarState.AI_WRITE) {
            tableInfoJSON = aiWriteInputView.getSelectData()
        }

        // PrepareSend is dispatched before the blank check, so it goes out even when the send is
        // then rejected for empty text.
        inputBarModel.dispatch(InputEvent.PrepareSend(fileBarExpanded))

        val upload = response as? UploadResult
        upload?.let {
            val qkHostUrl = aiChatComponent.session.hostUrl
            UploadResultReporter.report(it, qkHostUrl)
        }

        var query = text
        val useSourceCard =
            aiChatComponent.session.isResourceMode() && inputBarState != InputBarState.AI_WRITE
        // In resource mode, outside AI write, typed input is dropped when files are selected, so
        // the formatted query is built only from the file entities.
        if (useSourceCard) {
            // 选择了资料时，输入框的内容置为空
            if (!selectedFileEntities.isNullOrEmpty() && querySourceInfo.source == InputQuerySource.INPUT) {
                query = ""
            }
        }

        val formatedQuery = formatQuery(query, selectedFileEntities, tableInfoJSON)
        // True only when the raw text is empty. The send can still go ahead if the formatted query
        // gets its content from the selected files or the table data.
        val isGeneratedAnswer = TextUtils.isEmpty(text)
        if (!TextUtils.isEmpty(text)) {
            if (inputBarState == InputBarState.AI_WRITE) {
                inputBarModel.dispatch(InputEvent.WriteDataSelected(aiWriteInputView.getSelectData()))
            }
        }
        // Trim before the blank check; for example "   " becomes "", shows the toast and returns
        // without dispatching Send.
        val finalQuery = formatedQuery.trim()
        if (rejectBlankText(finalQuery)) return

        // The payload's mode string overrides the view model's mode only on an exact "drs" or "ds"
        // match.
        val searchModel = when {
            payload?.searchConfig?.mode == "drs" -> InputSearchMode.DRS
            payload?.searchConfig?.mode == "ds" -> InputSearchMode.DS
            else -> chatViewModel.currentSearchMode()
        }
        val messageParams = InputMessageParams(
            query = finalQuery,
            searchModel = searchModel,
            querySourceType = querySourceInfo.source,
            isRecommendQuestion = isGeneratedAnswer || querySourceInfo.source == InputQuerySource.PAA_CLICK,
            uploadResult = upload,
            extraParams = null,
            warehouseId = payload?.searchConfig?.warehouseId,
            searchEntrance = payload?.searchEntrance,
            title = payload?.title,
            supplementQuery = getSupplement(),
            promptParamForMT = translateTargetLang,
            attachedFiles = attachedFiles,
            chatHistory = droidContent,
            inputType = payload?.inputType ?: inputTypeOf(inputBarState),
            sendOrigin = querySourceInfo.sendOrigin
        )

        inputBarModel.dispatch(InputEvent.Send(messageParams))
    }

    override fun rejectBlankText(finalText: String): Boolean {
        // Returns true when the send must be rejected. The input box is notified and a toast is
        // shown.
        return if (finalText.isBlank()) {
            editorComponent.inputBox.onEmptySend()
            ToastManager.getInstance().showToast("消息内容不能为空", Toast.LENGTH_SHORT)
            true
        } else false
    }
}
