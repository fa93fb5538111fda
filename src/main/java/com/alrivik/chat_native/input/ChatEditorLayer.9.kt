package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import appconfig.AppSettings
import chataction.ActionParams
import chatlog.ChatLogger
import chatupload.ChatUploadFile
import cloudfile.CloudFileItem
import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.aiuploader.fileupload.factory.BindProgressDialog
import com.alrivik.chat.input.imeani.BannerChangeListener
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.handler.ChatInputHandler
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.model.InputMessageParams
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.PickedFile
import com.alrivik.filepicker.PickerListener
import com.alrivik.filepicker.floatalbum.FloatAlbumContainer
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.stat.NativeT2Trigger
import aitoolbar.AiToolsProvider
import barstate.BarStateListener
import docpicker.DocPickerService
import editorbar.ChatToolbar
import editorbar.EditorStatusListener
import editorfocus.EditorFocusManager
import editorlayer.EditorLayerCallback
import fileinput.FileInputComponent
import inputbar.InputBarListener
import msgcenter.MessageManager
import org.json.JSONObject
import perftrace.ChatActionTrackerFactory
import picker.PickItem
import pick.origin.PickOriginResult
import app.qa.QcQuestion
import servicebus.ServiceRegistry
import toast.ToastHelper
import uiutil.DensityUtil
import java.util.Locale

/**
 * Editor layer of the chat window. It routes preset actions, picker results, tool-bar events and
 * editor status changes to the toolbar, focus manager and input model. Each handler first offers
 * the call to the `$surgeonFlag` hook. When the hook claims the id, the local body does not run.
 */
@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context), BottomItemClickListener,
    EditorStatusListener, AiToolListener, AIWriteInputView.InputListener, InputBarListener,
    BaseAIToolsView.Listener, ThemeChangeListener, BarStateListener, FileInputComponent.ToolbarListener,
    PickerListener, EditorLayerCallback {
    private var fileBarExpanded: Boolean = false
    private var chatHistory: List<QcQuestion>? = null
    internal var attachedFiles: List<BindProgressDialog>? = null
    private var currentOffset: Int = 0
    internal var imeAnimProgress: Float = 0f
    private var selectedDocs: List<SearchFileItem>? = null
    private var activeTool: AiToolView2? = null
    private lateinit var bannerChangeListener: BannerChangeListener
    private var isDrsPanelShown: Boolean = false

    internal val chatContext: ChatContext
    private val chatViewModel: ChatWindowViewModel
    internal val inputBarModel: InputBarVModel
    private val albumContainer: FrameLayout
    private val baseOffset: Int
    private var aiWriteInputView: AIWriteInputView
    private var titleBarView: AITitleBarView? = null
    private lateinit var mainFileComponent: FileInputComponent
    private var aiToolsProvider: AiToolsProvider? = null
    private val chatToolbar: ChatToolbar
    internal val focusManager: EditorFocusManager
    private var contentLayout: LinearLayout
    internal var inputBarState: InputBarState
    private val firstView: View
    private val secondView: View
    private val thirdView: View
    private val inputHandler: ChatInputHandler
    private val showToolBarTask: Runnable
    private val resetDefaultStateTask: Runnable
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    fun handleAction(params: ActionParams) {
        // If InstrumentAPI reports support for id "103", this and params go to the hook and
        // nothing below runs. The other handlers follow the same pattern with their own ids.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "103")) {
            surgeon!!.`surgeon$dispatch`(
                "103",
                arrayOf<Any?>(this, params)
            )
            return
        }
        val inputText = params.extras["actionInputText"] as String?
        val chatToolbar = this.chatToolbar
        // The file bar is closed and the editor is switched to multi-line before the text is set,
        // so preset text lands in the expanded editor. Null or empty text leaves the editor
        // untouched.
        if (!inputText.isNullOrEmpty()) {
            chatToolbar.fileBar.dismiss(false)
            focusManager.switchStatus(
                BrareLorStatus.MULTI_LINE,
                false,
                true
            )
            focusManager.editText.setText(inputText)
        }

        val actionType = params.action
        val actionTracker = ChatActionTrackerFactory.get().create(actionType)

        when (actionType) {
            "ai_ppt" -> {
                // Every tool item whose scene matches is clicked, not only the first one. The
                // index is passed so the click maps to the same adapter position.
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.AI_PPT.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "smart_writing" -> {
                actionTracker.setTriggers(listOf(NativeT2Trigger.FIRST_FRAME))
                actionTracker.attachView(aiWriteInputView)
                enterAiWriteMode(null, false)
            }

            "deep_research_switch" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.DRS.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "deep_think_switch" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    val aiItem = item as AiToolItem
                    // Only an unselected item is changed. Repeating the action does not notify the
                    // adapter again or switch the search mode again.
                    if (aiItem.aiToolScene == AiToolScene.AI_DS.value
                        && !aiItem.isSelected
                    ) {
                        aiItem.isSelected = true
                        // This assumes the provider's list index equals the tool adapter's
                        // position.
                        chatToolbar.toolBar.toolAdapter.notifyItemChanged(index)
                        chatViewModel.switchSearchMode(InputSearchMode.DS)
                    }
                }
            }

            "doc_read" -> {
                actionTracker.setTriggers(listOf(NativeT2Trigger.FIRST_FRAME))
                mainFileComponent.view.apply {
                    actionTracker.attachView(this)
                }
                // A null list is passed so the doc view opens with no preselected documents.
                handleSelectedDocs(null)
            }

            "recording" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == "ai_recording") {
                        onToolItemClick(item, index)
                    }
                }
            }

            "translate" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.TRANSLATE.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "mainChatCamera",
            "photo_question" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.AI_CORRECTION.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "query" -> {
                // The query path is tracked until the network request ends, not until the first
                // frame.
                actionTracker.setTriggers(listOf(NativeT2Trigger.REQUEST_INTERNET_END))
                // A missing queryInfo or text sends an empty string rather than skipping the send.
                val query = params.queryInfo?.text.orEmpty()
                val event = InputEvent.SendMessageEvent(
                    params = InputMessageParams(
                        inputText = query,
                        isResend = false,
                        quoteText = null,
                        chatShortcutName = "doc_generate",
                        extraParams = null,
                        hitSearch = chatContext.sessionInfo.sessionId,
                        chatHistory = chatHistory,
                        images = attachedFiles,
                        docMessage = true
                    )
                )
                inputBarModel.sendEvent(event)
            }
        }
    }

    override fun addFloatAlbum(floatAlbum: FloatAlbumContainer) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "156")) {
            surgeon!!.`surgeon$dispatch`(
                "156",
                arrayOf<Any?>(this, floatAlbum)
            )
            return
        }
        // The album fills the container but keeps a 12 dp top gap and sticks to the bottom.
        albumContainer.addView(
            floatAlbum, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                val resourceDefault = ResourceUtil.defaultValue
                topMargin = DensityUtil.dpToPx(12.0f)
                gravity = Gravity.BOTTOM
            }
        )
    }

    override fun showUnderDevelopmentToast(view: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "167")) {
            surgeon!!.`surgeon$dispatch`(
                "167",
                arrayOf<Any?>(this, view)
            )
            return
        }
        ToastHelper.show("功能开发中", 0)
    }

    override fun onEditorStatusChanged(status: BrareLorStatus) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon!!.`surgeon$dispatch`(
                "28",
                arrayOf<Any?>(this, status)
            )
            return
        }
        super<EditorStatusListener>.onEditorStatusChanged(status)
        // The action button is refreshed on every status change, so the interaction lock is always
        // applied after a switch.
        focusManager.actionButton?.setCantInteract(AppSettings.isInteractionLocked())
        focusManager.let {
            if (status == BrareLorStatus.MULTI_LINE) {
                it.editText
                    .setCursorVisible(true)
                // The hint is filled only when empty, so a hint already set by a tool is kept.
                if (TextUtils.isEmpty(focusManager.editText.getHint())) {
                    focusManager.editText.setHint(getCurrentHint())
                }
            }
        }
    }

    override fun onItemsLoaded(items: List<CloudFileItem>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "158")) {
            surgeon!!.`surgeon$dispatch`(
                "158",
                arrayOf<Any?>(this, items)
            )
            return
        }
        val selectedList = convertToUploadEntities(items)
        chatToolbar.fileBar.apply {
            updateFiles(selectedList)
            // The input state is refreshed only when the converted list still holds files. An
            // empty result just clears the bar.
            if (hasFiles()) {
                refreshInputState()
            }
        }
    }

    override fun addToolBarView(view: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "85")) {
            surgeon!!.`surgeon$dispatch`(
                "85",
                arrayOf<Any?>(this, view)
            )
            return
        }
        // Inserting at childCount - 1 keeps the current last child at the bottom. On an empty
        // layout the index is -1, which appends.
        contentLayout.addView(
            view,
            contentLayout.getChildCount() - 1
        )
    }

    override fun onPickerDismiss() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "238")) {
            surgeon!!.`surgeon$dispatch`(
                "238",
                arrayOf<Any?>(this)
            )
            return
        }
        super<PickerListener>.onPickerDismiss()
    }

    fun refreshInputState() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon!!.`surgeon$dispatch`(
                "56",
                arrayOf<Any?>(this)
            )
        }
    }

    override fun showToolBarDelayed() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "205")) {
            surgeon!!.`surgeon$dispatch`(
                "205",
                arrayOf<Any?>(this)
            )
            return
        }
        // Removing before posting collapses calls made within 100 ms into a single run.
        removeCallbacks(showToolBarTask)
        postDelayed(showToolBarTask, 100L)
    }

    override fun onAiToolResult(
        data: List<PickItem>,
        sendText: String,
        aiToolScene: String,
        result: PickOriginResult
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "170")) {
            surgeon!!.`surgeon$dispatch`(
                "170",
                arrayOf<Any?>(
                    this,
                    data,
                    sendText,
                    aiToolScene,
                    result
                )
            )
            return
        }
        sendCapturedImages(
            data,
            sendText,
            aiToolScene,
            result.origin,
            result
        )
    }

    override fun stopGenerating() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon!!.`surgeon$dispatch`(
                "36",
                arrayOf<Any?>(this)
            )
            return
        }
        // In AI_WRITE the write view owns generation. Otherwise the active tool stops it, and with
        // no active tool nothing happens.
        if (inputBarState == InputBarState.AI_WRITE) {
            aiWriteInputView.stopGenerate()
        } else {
            activeTool?.stopGenerate()
        }
    }

    override fun onSampleSelected(sample: ImageSearchSampleConfig.SampleItem) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "241")) {
            surgeon!!.`surgeon$dispatch`(
                "241",
                arrayOf<Any?>(this, sample)
            )
            return
        }
        super<PickerListener>.onSampleSelected(sample)
    }

    override fun onFileSelected(event: PickedFile) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "236")) {
            surgeon!!.`surgeon$dispatch`(
                "236",
                arrayOf<Any?>(this, event)
            )
            return
        }
        super<PickerListener>.onFileSelected(event)
    }

    override fun onTitleBarCloseClick() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon!!.`surgeon$dispatch`(
                "53",
                arrayOf<Any?>(this)
            )
            return
        }
        // The panel or input is closed only while the file bar is expanded. exitEditMode runs in
        // every case, and it runs before the delayed dismissal.
        if (fileBarExpanded) {
            val currentBarState = inputBarState
            if (currentBarState == InputBarState.AI_WRITE || currentBarState == InputBarState.AI_DOC) {
                // In AI_WRITE and AI_DOC, the chat panel is dismissed 100 ms later, after
                // exitEditMode has already run.
                postDelayed({
                    dismissChatPanel(this)
                }, 100L)
            } else {
                chatContext.inputController.hideInput()
            }
        }
        exitEditMode(true, source = "onTitleBarCloseClick")
    }

    override fun reportDocEntryShown() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "140")) {
            surgeon!!.`surgeon$dispatch`(
                "140",
                arrayOf<Any?>(this)
            )
            return
        }
        // With no DocPickerService registered, the entry silently opens nothing.
        ServiceRegistry.getService(
            DocPickerService::class.java
        )?.let {
            val maxDocCount = getMaxDocCount()
            val currentSupportFormat = getCurrentSupportFormat()
            it.openPicker(
                "file",
                maxDocCount,
                currentSupportFormat,
                "chat"
            )
        }
    }

    fun onImagePicked(imagePath: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon!!.`surgeon$dispatch`(
                "57",
                arrayOf<Any?>(this, imagePath)
            )
            return
        }
        inputBarModel.addImage(imagePath)
    }

    override fun onEditorStatusProgress(status: BrareLorStatus, progress: Float) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "233")) {
            surgeon!!.`surgeon$dispatch`(
                "233",
                arrayOf<Any?>(this, status, progress)
            )
            return
        }
        super<EditorStatusListener>.onEditorStatusProgress(status, progress)
    }

    fun onPickFileResult(data: JSONObject) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon!!.`surgeon$dispatch`(
                "64",
                arrayOf<Any?>(this, data)
            )
            return
        }
        // The image picker window is closed before the result is parsed, so it closes even when no
        // file is accepted.
        MessageManager.getInstance().sendMessage(MessageDef.MSG_CLOSE_IMAGE_PICKER_WINDOW)
        ChatLogger.info(
            "ChatEditorLayer", "receivePickFileResult $data"
        )
        data.optString("entry", "chat")
        val fileListStr = data.optString("file_list")
        // When the list does not parse to an array, the loop is skipped but the tool panel below
        // is still refreshed.
        val fileList = JSON.parseArray(fileListStr)
        val items = ArrayList<SearchFileItem>()
        fileList?.let {
            for (index in 0 until it.size) {
                val jsonObject = it.getJSONObject(index)
                val itemSize = jsonObject.getLong("filesize")
                // A missing isLocal flag counts as a local file.
                val isLocalItem = jsonObject.getBoolean("isLocal") ?: true
                val resKey = jsonObject.getString("resKey")
                // Cloud files are only accepted when they carry a resource key
                if (isLocalItem || !resKey.isNullOrEmpty()) {
                    var itemTitle = jsonObject.getString("title")
                    // Locale.ROOT keeps the lowercase format stable under locales with special
                    // casing rules.
                    val itemType = jsonObject.getString("format").lowercase(Locale.ROOT)
                    if (isLocalItem) {
                        // Only local titles get the format appended. For example, title "report"
                        // with format "PDF" becomes "report.pdf".
                        itemTitle = "$itemTitle.$itemType"
                    }
                    val item: SearchFileItem =
                        ChatUploadFile(
                            jsonObject.getString("filepath"),
                            isLocalItem,
                            itemType,
                            itemTitle,
                            itemSize
                        ).apply {
                            if (!isLocalItem) {
                                setResKey(jsonObject.getString("resKey"))
                            }
                            // Oversized files are still added, but they carry error code 1. A size
                            // exactly equal to the limit also counts as too large.
                            if (itemSize >= getMaxDocSupportSize()) {
                                setErrorCode(1)
                            }
                        }
                    items.add(item)
                }
            }
            // When the limit leaves no items, the method returns before the tool panel is
            // refreshed.
            val limitItems = limitFileItems(items)
            if (!limitItems.isEmpty()) {
                scheduleOpenDocView(limitItems)
            } else {
                return
            }
        }
        // The panel becomes visible and is redrawn for the current bar state after accepted
        // documents were scheduled, or after the list failed to parse.
        inputBarModel.toolPanelModel.let {
            it.updateVisibility(true, false, inputBarState)
            it.refresh()
        }
    }

    override fun onAiToolsAnimHeightChange() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon!!.`surgeon$dispatch`(
                "31",
                arrayOf<Any?>(this)
            )
            return
        }
        // The panel is re-laid out for the current bar state before any tool view is swapped.
        inputBarModel.toolPanelModel.onBarStateChanged(inputBarState)
        if (isDrsPanelShown) {
            // When several items have the DRS scene, the last one is bound.
            val targetTool =
                aiToolsProvider?.toolItems
                    ?.findLast { it.aiToolScene == AiToolScene.DRS.value }
            targetTool?.let {
                switchToolView(it)
                // The newly switched view receives the item. With no active tool, only the switch
                // happens.
                activeTool?.bindToolItem(it)
            }
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        val defaultBarHeight: Int
        val toolBarHeight: Int
        private val fileBarHeight: Int
        val titleBarHeight: Int
    }
}
