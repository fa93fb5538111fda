package com.alrivik.chat_native.input

import aitools.AiToolsProvider
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import callback.Callback2
import chatdata.DocumentItem
import chatinput.ChatInputListener
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.bririlin.qc.api.QcInstallState
import com.alrivik.aiuploader.fileupload.factory.BindProgressDialog
import com.alrivik.chat.upload.DocumentMeta
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.SendOptions
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolFactory
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.BaseToolHandler
import com.alrivik.chat_native.input.tools.DocumentUploadHelper
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.chat_native.window.SearchScope
import com.alrivik.filepicker.AppRuntime
import com.alrivik.ui.mtransition.MTransition
import com.alrivik.ui.mtransition.TransitionListener
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.ucweb.common.util.msg.NotificationDef
import editor.EditorListener
import editorcontrol.EditorController
import editorstatus.AiEditorStatus
import filelist.FileListener
import filestat.FileStatReporter
import inputcomponent.InputComponent
import kotlinx.coroutines.l1_2
import messaging.NotificationCenter
import org.json.JSONObject
import fv2.PreferenceStore
import qc.paa.PaaServiceHolder
import app.qa.QcQuestion
import searchfile.SearchFileItemImpl
import service.ServiceManager
import toolbar.ChatToolbarComponent
import toolbar.ChatToolbarListener
import tracking.ChatToolTracker
import transition.TransitionManager
import uploadinput.UploadInputView

@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context), BottomItemClickListener, ChatToolbarListener, AiToolListener, AIWriteInputView.Listener, ChatInputListener, BaseAIToolsView.ToolsListener, ThemeChangeListener, EditorListener, EditorController.EditorCallback, AppRuntime, FileListener {
    private var activeTool: AiToolView2? = null
    private lateinit var aiChatComponent: ChatToolbarComponent
    private var aiToolsProvider: AiToolsProvider? = null
    private var baseBarHeight = 0
    lateinit var chatContext: ChatContext
    private lateinit var chatViewModel: ChatWindowViewModel
    private var currentSessionJob: l1_2? = null
    lateinit var editorComponent: InputComponent
    lateinit var editorState: AiEditorStatus
    lateinit var inputBarModel: InputBarVModel
    lateinit var inputBarState: InputBarState
    private var isAttached = false
    private var mineCloudDriveSelectChangeListener: Callback2<in Boolean, Unit>? = null
    private lateinit var toolViewCache: HashMap<String, AiToolView2>

    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private var chatHistory: List<QcQuestion>? = null

    var attachedFiles: List<BindProgressDialog>? = null

    private var imeShowPending = false

    private fun switchToolView(item: AiToolItem) {
        // Re-selecting the active tool returns early, so its view is neither deactivated nor
        // swapped.
        if (activeTool?.getToolKey() == item.key) {
            return
        }

        activeTool?.setActive(false)
        val key = item.key
        // Views are cached per tool key, so switching back reuses the same view instance instead
        // of creating a new one through AiToolFactory.
        if (toolViewCache.containsKey(key)) {
            activeTool = toolViewCache[item.key]
        } else {
            val toolView = AiToolFactory.create(item, this)
            activeTool = toolView
            toolViewCache[item.key] = toolView
        }
    }

    // 当前工具上传视图声明了可用的文档扩展名时，以其为准
    private fun getSupportedDocFormats(useDocument: Boolean): List<String> {
        var formats = if (useDocument) {
            chatContext.getChatModel().getConfig().getUploadConfig().getDocument().getSupportFormat()
        } else {
            emptyList()
        }
        // The upload view's extensions replace the config list only when non-empty. This also
        // applies when useDocument is false, where the result would otherwise be empty.
        if (inputBarState.isSupportInternalUpload()) {
            val uploadInputView = (activeTool as? BaseToolHandler)?.getContentView() as? UploadInputView
            uploadInputView?.getAllowedDocExtensions()?.takeIf { it.isNotEmpty() }?.let {
                formats = it
            }
        }
        return formats
    }

    /**
     * 文件上传区状态发生变化
     */
    private fun fileBarRefresh() {
        // The add icon stays visible only while below the limit. For example, with a max of 10,
        // three files leave it shown and report 7 remaining.
        setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxDocCount())
        setFileBarMaxUploadCount(getMaxDocCount())
        ServiceManager.getService(FileStatReporter::class.java)
            ?.reportPickLimit(
                "file",
                getMaxDocCount() - getCurrentFileItemSize(),
                getCurrentSupportFormat(),
                "chat"
            )
        inputBarModel.getFileBarModel().refresh()
    }

    private fun switchToolSceneAction(
        aiToolItem: AiToolItem
    ) {
        when (aiToolItem.aiToolScene) {
            AiToolScene.AI_ANSWER.value -> {
                resetToDefaultInput()
            }

            AiToolScene.AI_CORRECTION.value -> {
                resetToLastInput()
            }

            AiToolScene.DOC_READER.value -> {
                addDocumentsFromComponent(null)
            }

            AiToolScene.AI_WRITE.value -> {
                showAIWriteBar()
            }

            // Both deep-search scenes share one path. The selection is persisted and mapped to DS
            // or NONE search mode.
            AiToolScene.AI_OLD_DS.value, AiToolScene.AI_DS.value -> {
                ChatToolTracker.trackDeepSearchSelect(chatContext, isCurrentSessionNew(), aiToolItem.isSelected)
                PreferenceStore.putBoolean("key_deep_search_selected", aiToolItem.isSelected)
                if (aiToolItem.isSelected) {
                    chatViewModel.setInputSearchMode(InputSearchMode.DS)
                } else {
                    chatViewModel.setInputSearchMode(InputSearchMode.NONE)
                }
            }

            AiToolScene.AI_MINE_CLOUD_DRIVE.value -> {
                ChatToolTracker.trackCloudDriveSelect(chatContext, aiToolItem.isSelected)
                PreferenceStore.putBoolean("key_cloud_alvania_selected", aiToolItem.isSelected)
                (chatViewModel as? ChatViewVModel)?.setSearchScopeEnabled(SearchScope.CLOUD_DRIVE.scope, aiToolItem.isSelected)
                mineCloudDriveSelectChangeListener?.invoke(aiToolItem.isSelected)
            }

            else -> {
                applyTranslateItem(aiToolItem)
            }
        }
        // This runs after every scene branch. In the vertical scene the camera icon hides when
        // unsupported or when the file count has reached the image limit; otherwise it is shown.
        if (isVerticalScene() && (!inputBarState.isSupportShowCameraIcon() || getCurrentFileItemSize() >= getMaxImageCount())) {
            NotificationCenter.getInstance().sendMessage(NotificationDef.N_CHAT_HIDE_CAMERA_ICON, null)
        } else {
            NotificationCenter.getInstance().sendMessage(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)
        }
    }

    /**
     * A null component, as passed for DOC_READER, has no items and falls through to
     * fileBarRefresh.
     */
    private fun addDocumentsFromComponent(component: SendOptions?) {
        val documentItems = component?.getRequest()?.getMessage()?.getItems()?.filterIsInstance<DocumentItem>()
        if (!documentItems.isNullOrEmpty()) {
            if (documentItems.any { it.getMeta() is DocumentMeta }) {
                val fileList = mutableListOf<SearchFileItem>()
                documentItems.forEach {
                    val fileItem: SearchFileItem
                    // An empty file id marks a local file. Local names get the type appended
                    // ("report" and "pdf" give "report.pdf"); remote files take the path from the
                    // item instead of the meta.
                    val isLocalFile = TextUtils.isEmpty(it.getFileId())
                    val docMeta = it.getMeta() as DocumentMeta
                    // A missing size counts as 0, so such a file is never flagged as oversized.
                    val fileSize = docMeta.getFileSize() ?: 0L
                    val fileType = docMeta.getFileType()
                    var fileName = docMeta.getFileName()
                    var fileTitle = docMeta.getFilePath()
                    if (isLocalFile) {
                        fileName = "$fileName.$fileType"
                    } else {
                        fileTitle = it.getFilePath()
                    }
                    fileItem = SearchFileItemImpl(
                        fileTitle ?: "", // filePath
                        isLocalFile,    // isLocalFile
                        fileType ?: "", // fileType
                        fileName ?: "", // fileName
                        fileSize        // fileSize
                    ).apply {
                        if (!isLocalFile) {
                            setId(it.getFileId())
                        }
                        // Files at or above the max supported size are marked with upload status
                        // 1.
                        if (fileSize >= getMaxDocSupportSize()) {
                            setUploadStatus(1)
                        }
                    }

                    fileList.add(fileItem)
                }
                val limitFileList = limitFileItems(fileList)
                // If limiting leaves nothing, no doc view is scheduled. The return still skips
                // fileBarRefresh.
                if (limitFileList.isNotEmpty()) {
                    scheduleOpenDocView(limitFileList)
                }
                return
            }
        }
        fileBarRefresh()
    }

    private fun onAiToolSelectedInternal() {
        val chatContext = chatContext
        val sendOptions = chatContext.getChatModel().getSendOptions()
        var text = inputBarModel.getInputText()
        bindSession(sendOptions, text)
        if (sendOptions.isToolMode()) {
            val isTranslate = isTextInputScene(sendOptions)
            if (sendOptions.getToolInfo() != null) {
                // Translate-style scenes drop the tool's preset text so the editor is not
                // prefilled; other tool scenes use it.
                text = if (!isTranslate) sendOptions.getToolInfo()?.getText() else null
            }
            // While a transition runs, the editor refresh waits for the transition callback so it
            // does not act on a view mid-animation.
            if (TransitionManager.isTransitioning()) {
                TransitionManager.addListener(object : TransitionListener {
                    override fun onTransition(transition: MTransition, isToMain: Boolean) {
                        refreshEditorStatus(text, true, isTranslate)
                    }
                })
            } else {
                refreshEditorStatus(text, true, isTranslate)
            }
        } else {
            initFirstInputMode(text, false)
        }
        saveWindowHeight(if (inputBarModel.isExpanded()) expandedInputHeight else collapsedInputHeight)
        // Flags are "1" when the tool has no preset text and when the install state is a new
        // install.
        chatContext.getReporter().reportInputMode(
            sendOptions.getSource(),
            if (sendOptions.isToolMode()) "tool" else "send",
            if (sendOptions.getToolInfo()?.getText() == null) "1" else "0",
            if (PaaServiceHolder.getInstance().getInstallState() == QcInstallState.NEW_INSTALL) "1" else "0",
            "1"
        )
    }

    private fun onUploadResultsChanged(fileList: List<SearchFileItem>) {
        val uploadInputView = (activeTool as? BaseToolHandler)?.getContentView() as? UploadInputView
        val uploadComponent = uploadInputView?.getUploadComponent()
        // Every incoming item is tagged with source "chat" before it reaches the upload component.
        fileList.forEach { it.setSource("chat") }

        val allDocument = DocumentUploadHelper.isAllDocument(fileList)
        val currentFileItemSize = getCurrentFileItemSize()
        // Remaining is computed from the count before these files are added. A mixed list counts
        // against the image limit; for example, 9 of 9 images hides the add icon.
        if (allDocument) {
            val maxDocCount = getMaxDocCount()
            val remaining = maxDocCount - currentFileItemSize
            uploadComponent?.setMaxUploadCount(maxDocCount)
            uploadComponent?.setCanShowAddIcon(remaining > 0)
        } else {
            val maxImageCount = getMaxImageCount()
            val remaining = maxImageCount - currentFileItemSize
            uploadComponent?.setMaxUploadCount(maxImageCount)
            uploadComponent?.setCanShowAddIcon(remaining > 0)
        }
        uploadComponent?.addFiles(fileList)

        editorComponent.getEditArea().requestInputFocus()
        // The keyboard is raised only when the toolbar panel is not showing, so the two do not
        // overlap.
        if (!aiChatComponent.getToolbarState().isShowing()) {
            editorComponent.getImeHelper().showIme()
        }
    }

    companion object {
        val expandedInputHeight: Int
        val collapsedInputHeight: Int
        private val defaultTopHeight: Int
        val defaultBarHeight: Int

        // 解析回调中的 param 参数，userId 一致时填充所选文件，否则延迟执行
        private fun handleUploadCallback(layer: ChatEditorLayer, style: String?, result: String) {
            var obj: JSONObject? = null

            try {
                val parse = Uri.parse(result)
                val param = parse.getQueryParameter("param")
                if (param != null) {
                    val json = JSONObject(param)
                    // The "file_list" array is written back into the same object as its string
                    // form, so onPickFileResult receives file_list as a string, not as a
                    // JSONArray.
                    val fileList = json.getJSONArray("file_list")
                    json.put("file_list", fileList.toString())
                    obj = json
                }
            } catch (e: Exception) {
                // ignore
            }

            if (obj != null) {
                // optString yields an empty string when "userId" is absent, so the match depends
                // only on what style holds.
                if (TextUtils.equals(obj.optString("userId"), style)) {
                    layer.onPickFileResult(obj)
                } else {
                    // On a userId mismatch, no files are filled; a DownloadTaskEntry is posted to
                    // run after 200 ms instead.
                    layer.postDelayed(DownloadTaskEntry(), 200L)
                }
            }
        }

        private fun onAiToolConfirmed(layer: ChatEditorLayer, item: SendOptions, tool: AiToolItem, flag: Boolean) {
            // The scene is applied only when the tool choice was confirmed.
            if (flag) {
                layer.dispatchToolScene(item, tool)
            }
        }

        private fun onFileBarStateChanged(
            layer: ChatEditorLayer,
            flag: Boolean
        ) {
            // On true, the pick limit is reported first, then the pick event is dispatched, and
            // then the file bar is shown.
            if (flag) {
                ServiceManager.getService(FileStatReporter::class.java)
                    ?.reportPickLimit("file",
                        layer.getMaxDocCount() - layer.getCurrentFileItemSize(),
                        layer.getCurrentSupportFormat(),
                        "chat"
                    )
                layer.inputBarModel.dispatch(InputEvent.PickFile)
                layer.inputBarModel.getFileBarModel().show()
            }
        }

        private fun dismissChatPanel(layer: ChatEditorLayer) {
            layer.chatContext.getChatPanel().dismiss()
        }
    }
}
