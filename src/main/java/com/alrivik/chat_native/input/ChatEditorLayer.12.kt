package com.alrivik.chat_native.input

import aitools.AiToolsProvider
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import attachment.AttachmentInfo
import chatdata.MessageItem
import chatdata.SearchTypes
import chatinput.ChatInputPanel
import chatlayer.ChatLayerListener
import chattoolbar.ChatToolbarComponent
import chattoolbar.ChatToolbarListener
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.aiuploader.fileupload.factory.FileUploadTask
import com.alrivik.aiuploader.fileupload.factory.UploadSugResult
import com.alrivik.chat.upload.FileItemPayload
import com.alrivik.chat.upload.UploadPayload
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.SendOptions
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.imgsug.ImageSuggestionHelper
import com.alrivik.chat_native.input.model.DraftHelper
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.model.InputMessageParams
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.BaseToolHandler
import com.alrivik.chat_native.input.tools.ToolSceneHelper
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.FilePickerListener
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.ucweb.common.util.msg.NotificationDef
import editorinput.InputComponent
import editorlayer.ChatLayerCallbacks
import fileitem.SearchFileItemImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import login.LoginScene
import messaging.NotificationCenter
import runtime.AppRuntime
import scope.ScopeProvider
import uploadview.UploadInputView

@SuppressLint("ViewConstructor")
class ChatEditorLayer : FrameLayout,
    BottomItemClickListener,
    ChatToolbarListener,
    AiToolListener,
    AIWriteInputView.Listener,
    ChatLayerListener,
    BaseAIToolsView.Listener,
    ThemeChangeListener,
    AppRuntime,
    ChatInputPanel.ChatInputCallbacks,
    FilePickerListener,
    ChatLayerCallbacks {

    companion object {
        val DEFAULT_BAR_HEIGHT: Int

        val DOC_COUNT_LIMIT: Int

        val BAR_MARGIN: Int

        private val DEFAULT_TOP_HEIGHT: Int
    }

    private val aiChatComponent: ChatToolbarComponent
    private var aiWriteInputView: AIWriteInputView

    private var dirtyChatHistory = false

    lateinit var sugCallback: (UploadSugResult) -> Unit
    var currentUploadEntity: SearchFileItem? = null

    var attachedFiles: List<FileUploadTask>? = null
    private var attachments: List<AttachmentInfo>? = null

    private var selectedFileEntities: List<SearchFileItem>? = null

    private var aiToolsProvider: AiToolsProvider? = null
    private var activeTool: AiToolView2? = null

    private var imeShowSuppressed = false
    private var isAttached = false

    val editorComponent: InputComponent

    private var titleBarView: AITitleBarView? = null

    private var mineCloudDriveSelectChangeListener: ((Boolean) -> Unit)? = null
    private var currentSessionJob: Job? = null
    private var lastChatQAJob: Job? = null

    val chatContext: ChatContext
    private val chatViewModel: ChatWindowViewModel

    val focusManager: SelectIdxComparator

    val inputBarModel: InputBarVModel

    var inputBarState: InputBarState

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener


    /**
     * With internal upload, deleting a file only refreshes the upload hint and returns early, so
     * the selection, notifications and data-store removal below are skipped. The hint stays
     * visible only while the limit is above the current file count. The limit is the doc limit if
     * any remaining item is a doc, otherwise the image limit.
     */
    override fun onAiFileItemDeleted(item: SearchFileItem, curItems: List<SearchFileItem>) {
        if (inputBarState.isSupportInternalUpload()) {
            // Internal upload: only refresh the hint of the upload component
            val toolHandler = activeTool as? BaseToolHandler
            val uploadToolView = toolHandler?.toolView as? UploadInputView
            val uploadComponent = uploadToolView?.getUploadComponent()
            val maxSize =
                if (ToolSceneHelper.containsDoc(curItems)) getMaxDocCount() else getMaxImageCount()
            uploadComponent?.showCenterHint(maxSize > getCurrentFileItemSize())
            return
        }
        // The selection and bar-state reset run inside this launched block. The camera event and
        // data-store removal after it run in the caller's flow, so they may happen before this
        // block does.
        ScopeProvider.get().launch {
            this@ChatEditorLayer.selectedFileEntities = curItems
            val empty = curItems.isEmpty()
            // Removing the last file returns the bar to DEFAULT, hides tools, title and AI-write
            // views, and clears the doc manager's files.
            if (empty) {
                NotificationCenter.getInstance()
                    .post(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)

                updateInputBarState(InputBarState.DEFAULT)
                activeTool?.setToolsHidden(true)

                titleBarView?.hide()
                aiWriteInputView.hide()
                layer.getDocManager().clear()

                resetFileInputState()
                if (!editorComponent.getContentModel().isInputEmpty()) {
                    if (isNoInput()) {
                        editorComponent.setEditorStatus(BrareLorStatus.SINGLE_LINE)
                        // Focus is requested again only if the IME was suppressed.
                        if (imeShowSuppressed) {
                            focusManager.requestFocus(editorComponent.editText)
                        }
                    }
                }
            } else if (currentUploadEntity != null && TextUtils.equals(
                    item.fileId,
                    currentUploadEntity!!.fileId
                )
            ) {
                // sugCallback is lateinit. If it was never assigned, this throws
                // UninitializedPropertyAccessException.
                sugCallback.invoke(ImageSuggestionHelper.getDefault())
            }
        }
        if (curItems.isEmpty()) {
            inputBarModel.dispatch(InputEvent.SetCameraVisible(visible = false))
        }
        inputBarModel.getDataStore().removeFile(item.fileId, inputBarState)
    }

    /**
     * Non-doc lists also replace the toolbar doc manager's files before the handler runs. Doc
     * lists go only to handleSelectedDocs.
     */
    override fun onFileListUpdated(list: List<SearchFileItem>, isDoc: Boolean) {
        if (isDoc) {
            handleSelectedDocs(list)
        } else {
            this.aiChatComponent.getDocManager().setFiles(list)
            this.handleSelectedFiles(list)
        }
    }

    /**
     * With a search option and no open input, the command is sent directly. With open input, only
     * the search mode is applied. Without a search option, only the scene is set to "chat". After
     * that, unless the IME is suppressed, the open-input setup below runs.
     */
    fun handleInputCommand(inputCommand: SendOptions, displayText: String?) {
        val searchOption = inputCommand.getSearchOption()
        val toolbar = this.aiChatComponent
        val currentToolType = toolbar.getDocManager().getToolType()

        val vm = this.inputBarModel
        val ctx = this.chatContext

        if (searchOption != null) {
            if (!inputCommand.isOpenInput()) {
                // direct send
                if (!inputCommand.isSkipSearch()) {
                    if (searchOption.getSearchType() == SearchTypes.dsType()) {
                        toolbar.getDocManager().updateSearchMode(currentToolType, true)
                        chatViewModel.setSearchMode(InputSearchMode.DS)
                        aiToolsProvider?.selectToolType(currentToolType)
                    } else if (searchOption.getSearchType() == SearchTypes.drsType()) {
                        toolbar.getDocManager().updateSearchMode(currentToolType, false)
                        chatViewModel.setSearchMode(InputSearchMode.DRS)
                    }
                }

                val chatRequestState = inputCommand.getChatRequestState()
                val docDraft = inputCommand.getDraft()
                val query = inputCommand.getQuery()
                var inputSource = inputCommand.getQuerySource()
                val text = chatRequestState?.getQuestion()?.getUploadingId()
                val uploadFiles = chatRequestState?.getQuestion()?.getFiles()?.filterIsInstance<MessageItem>()

                // A missing query source defaults to INPUT, so the `inputSource!!` calls below
                // never throw.
                inputSource = inputSource ?: InputQuerySource.INPUT

                // Precedence is an uploading id first, then attached message files, then plain
                // text. Only the first matching case sends.
                if (!TextUtils.isEmpty(text)) {
                    // Case 1
                    val queryCard = searchOption.getText()
                    val chatQuestion = chatRequestState?.getQuestion()
                    val queryInfo = BackupCardListener(inputSource!!, query)
                    this.sendUploadingMsg(queryCard, text, chatQuestion, queryInfo, inputCommand = inputCommand)
                } else {
                    // A non-null uploadFiles implies chatRequestState and its question were
                    // non-null, which the `!!` below relies on.
                    if (uploadFiles != null && uploadFiles.isNotEmpty()) {
                        // Case 2
                        if (uploadFiles.any { it.getPayload() is FileItemPayload }) {
                            val text1 = searchOption.getText()
                            sendServerFileMsg(
                                text1,
                                chatRequestState!!.getQuestion(),
                                InputQuerySource.INPUT
                            )
                        } else {
                            val chatQuestion = chatRequestState!!.getQuestion()
                            val queryInfo = BackupCardListener(
                                inputSource!!,
                                query
                            )
                            sendServerImgMsg(
                                searchOption.getText(),
                                chatQuestion,
                                queryInfo,
                                inputCommand = inputCommand
                            )
                        }
                    } else {
                        // Case 3
                        if (!TextUtils.isEmpty(searchOption.getText())) {
                            if (docDraft == null) {
                                // Case 3-1
                                sendTextMsg(
                                    searchOption.getText(),
                                    inputCommand,
                                    null,
                                    BackupCardListener(inputSource!!, query),
                                    chatId = ctx.getSession().getChatId()
                                )
                            } else {
                                // Case 3-2
                                vm.dispatch(
                                    InputEvent.SendTextMessage(
                                        searchOption.getText(),
                                        needThinking = false
                                    )
                                )

                                val draftHelper = DraftHelper
                                val patchQuery = draftHelper.buildPatchQuery(docDraft.getPatchInfo())
                                val queryTemplate = docDraft.getQueryTemplate()
                                if (queryTemplate != null) {
                                    // A null built query falls back to the raw search text. The
                                    // message is tagged with the "doc_generate" scene and carries
                                    // the current attachments.
                                    val queryText = draftHelper.buildQuery(queryTemplate, searchOption.getText(), patchQuery)
                                    val params = InputMessageParams(
                                        queryInput = queryText ?: searchOption.getText(),
                                        needThinking = false,
                                        extra = null,

                                        patchQuery = patchQuery,
                                        chatScene = "doc_generate",
                                        attachmentFiles = attachments,
                                        attachedFiles = attachedFiles,

                                        chatId = ctx.getSession().getChatId()
                                    )
                                    vm.dispatch(InputEvent.SendMessageEvent(params))
                                } else {
                                    val queryInfo = BackupCardListener(
                                        inputSource!!,
                                        query
                                    )
                                    sendTextMsg(
                                        searchOption.getText(),
                                        null,
                                        patchQuery,
                                        queryInfo,
                                        chatId = ctx.getSession().getChatId()
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                if (searchOption.getSearchType() == SearchTypes.dsType()) {
                    toolbar.getDocManager().updateSearchMode(currentToolType, true)
                    chatViewModel.setSearchMode(InputSearchMode.DS)
                    aiToolsProvider?.selectToolType(currentToolType)
                } else if (searchOption.getSearchType() == SearchTypes.drsType()) {
                    toolbar.getDocManager().updateSearchMode(currentToolType, false)
                    chatViewModel.setSearchMode(InputSearchMode.DRS)
                }
            }
        } else {
            editorComponent.getContentModel().setScene("chat")
        }

        // The whole open-input setup, including tool dispatch and the camera-icon notification, is
        // skipped while the IME is suppressed.
        if (!imeShowSuppressed) {
            ctx.getTracer().i(
                "ChatEditorLayer",
                "aiToolScene = " + inputCommand.getAiToolScene() + " isOpenInput = " + inputCommand.isOpenInput() + " inputFile " + !(inputCommand.getChatRequestState()?.getQuestion()?.getFiles().isNullOrEmpty()) + " paaPass " + (inputCommand.getPaaResult() != null)
            )

            if (inputCommand.isOpenInput()) {
                aiToolsProvider?.selectToolType(toolbar.getDocManager().getToolType())
                isAttached = true
                // 只有上面打开text输入面板时，才考虑下面
                if (!isTextInputScene(inputCommand)) {
                    // Search text is written into the editor only when the caller passed no
                    // display text, and only for non-text-input scenes.
                    if (displayText.isNullOrEmpty()) {
                        val searchOption1 = inputCommand.getSearchOption()
                        if (!searchOption1?.getText().isNullOrEmpty()) {
                            editorComponent.setEditorStatus(BrareLorStatus.MULTI_LINE, false, false)

                            editorComponent.editText.setText(inputCommand.getSearchOption()?.getText()) // 直接写文字

                            val length = displayText?.length ?: 0
                            editorComponent.editText.setSelection(length)
                        }
                    }
                }

                if (!isTextInputScene(inputCommand)) {
                    // 填充更多文件到输入区里
                    val chatRequestState = inputCommand.getChatRequestState()
                    val uploadItems =
                        chatRequestState?.getQuestion()?.getFiles()?.filterIsInstance<MessageItem>()

                    if (uploadItems != null && uploadItems.isNotEmpty()) {
                        // Conversion runs only if at least one file has an UploadPayload, but then
                        // every message file is mapped and placed in the editor.
                        if (uploadItems.any { it.getPayload() is UploadPayload }) {
                            val items = uploadItems.map {
                                val item = SearchFileItemImpl(
                                    it.getFileId(),
                                    false,
                                    0L,
                                    it.getFileName(),
                                    null
                                )
                                item.setFileUrl(it.getFileUrl())
                                item
                            }

                            editorComponent.getContentModel().setFileItems(items)
                        }
                    }
                }

                val toolType = inputCommand.getAiToolScene()
                if (toolType != null) {
                    val aiToolItem =
                        aiToolsProvider?.getToolItems()?.firstOrNull { it.aiToolScene == toolType || it.key == toolType }

                    if (inputCommand.isSkipLogin()) {
                        dispatchToolScene(inputCommand, aiToolItem)
                    } else {
                        // An unmatched tool (null item) is treated as requiring login. Only tools
                        // explicitly marked not force-login skip the login request.
                        if (aiToolItem?.isForceLogin ?: true) {
                            vm.getServices().getAccountHelper().requireLogin(
                                LoginScene.AiTool,
                                BackgroundSeekLazy(this)
                            ) { isLogin ->
                                if (!isLogin) {
                                    dispatchToolScene(inputCommand, aiToolItem)
                                }
                            }
                        } else {
                            dispatchToolScene(inputCommand, aiToolItem)
                        }
                    }
                }

                // In the vertical scene, the camera icon is hidden when the state does not support
                // it or the image count has reached the limit. In every other case it is shown.
                if (isVerticalScene() && (!inputBarState.isSupportShowCameraIcon() || getCurrentFileItemSize() >= getMaxImageCount())) {
                    NotificationCenter.getInstance()
                        .post(NotificationDef.N_CHAT_HIDE_CAMERA_ICON, null)
                } else {
                    NotificationCenter.getInstance()
                        .post(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)
                }
            }
        }
    }
}
