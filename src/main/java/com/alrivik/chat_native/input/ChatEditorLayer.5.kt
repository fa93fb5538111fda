package com.alrivik.chat_native.input

import aitools.AiToolsProvider
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.AiChatUploadFile
import com.alrivik.aiuploader.fileupload.factory.SugItem
import com.alrivik.aiuploader.fileupload.factory.SugResult
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.InputCommand
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.imgsug.ImageSugProvider
import com.alrivik.chat_native.input.model.DrsClarifyParam
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.model.InputQuery
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolPanel
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.SugFileHelper
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.input.tools.getToolScene
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.AppRuntime
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.NotificationDef
import editor.InputComponent
import filecomponent.MainFileComponent
import inputbar.InputBarCallback
import inputstate.InputStateListener
import kotlinx.coroutines.l1_2
import kotlinx.coroutines.launch
import logging.ChatLog
import messaging.NotificationCenter
import app.qa.QcQuestion
import search.SearchCallback
import settings.AppSettings
import toolbar.ChatToolbarComponent
import toolbar.ToolbarListener
import kotlin.math.max

@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context), BottomItemClickListener, ToolbarListener,
    AiToolListener, AIWriteInputView.Listener, InputBarCallback, BaseAIToolsView.Listener, ThemeChangeListener,
    InputStateListener, MainFileComponent.Listener, AppRuntime, SearchCallback {

    /**
     * Assigned from outside; loadSugData calls it directly.
     */
    internal lateinit var sugCallback: (SugResult) -> Unit
    private var fileBarExpanded: Boolean = false
    private var docReaderItems: List<QcQuestion>? = null
    private var currentHeightPx: Int = 0
    internal var sugItems: List<SugItem>? = null
    private var aiToolPanel: AiToolPanel? = null
    internal var isEditing: Boolean = false
    private var contentChanged: Boolean = false
    private var drsClarifyShowing: Boolean = false
    internal var isImeShown: Boolean = false
    private var mainComponentVisible: Boolean = false
    internal var restoreCursorOnIme: Boolean = false
    private var imeRequestedManually: Boolean = false
    private var pendingJob: l1_2? = null
    internal val chatContext: ChatContext
    internal val imeController: ImeController
    private val chatContentView: ChatContentView
    internal val inputBarModel: InputBarVModel
    private val albumMaskView: AlbumTransitionMaskView
    private val baseBarHeight: Int
    private var aiWriteInputView: AIWriteInputView
    private var aiTitleBarView: AITitleBarView? = null
    private lateinit var mainFileComponent: MainFileComponent
    private var aiToolsProvider: AiToolsProvider? = null
    private val chatToolbarComponent: ChatToolbarComponent
    internal val inputComponent: InputComponent
    internal var inputBarState: InputBarState
    private val softInputListeners: List<SoftInputListener>
    private val firstView: View
    private val bottomBackgroundView: View
    private val bottomPanelView: View
    private val hideImeTask: Runnable
    private val checkOpenImeTask: Runnable
    private val resetDefaultStateTask: Runnable
    private val bottomMoreViewLayer: BottomMoreViewLayer
    private val minKeyboardHeight: Int
    private var keyboardHeight: Int = 0
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Images that SugFileHelper accepts for local suggestions get the default list at once, with
     * sugItems set before the callback. Other files are fetched in inputBarModel.scope.
     * sugCallback is lateinit, so it must be set before the local path runs or the call throws.
     */
    private fun loadSugData(file: AiChatUploadFile) {
        if (SugFileHelper.useLocalSug(file)) {
            val result = ImageSugProvider.getDefaultSug()
            sugItems = result.items
            sugCallback(result)
        } else {
            // The time is taken before launching, so fetchSugData can count the coroutine's
            // dispatch delay as part of the elapsed time.
            val startTime = System.currentTimeMillis()
            inputBarModel.scope.launch {
                fetchSugData(file, startTime)
            }
        }
    }

    /**
     * Handles every InputBarEvent coming from the input bar model. InputBarEvent.None does
     * nothing.
     */
    private fun observeInputBarEvent(event: InputBarEvent) {
        when (event) {
            is InputBarEvent.ShowIme -> imeController.showIme(inputComponent.editText, "observeInputBarEvent")
            is InputBarEvent.ResetInputBar -> {
                // A panel returning true from interceptReset handles the reset itself. With no
                // panel, or false, the bottom panel is hidden.
                if (aiToolPanel?.interceptReset() != true) {
                    hideBottomPanel(true, reason = "resetInputBar")
                }
            }
            is InputBarEvent.SelectTool -> {
                val scene = event.tool.scene
                if (!scene.isNullOrEmpty()) {
                    val item: AiToolItem? =
                        aiToolsProvider?.aiTools?.lastOrNull { it.aiToolScene == event.tool.scene }
                    if (item != null) {
                        selectAiTool(item)
                        aiToolPanel?.selectTool(item)
                    }
                }
            }
            is InputBarEvent.DrsClarify -> {
                ChatLog.info("InputBarEvent", "onDRSClarifyEvent: $event")
                val text = event.text
                // Every DrsClarify action first shows the clarify view with the event text. "hide"
                // hides it again in the same pass.
                showDrsClarify(text, true)
                // The action checks are separate ifs, not else-ifs, so each string runs only its
                // own block. Any other action only shows the view.
                if (event.action == "click") {
                    val item: AiToolItem? =
                        aiToolsProvider?.aiTools?.lastOrNull { it.aiToolScene == AiToolScene.DRS.value }
                    if (item != null) {
                        selectAiTool(item)
                        aiToolPanel?.activateTool(item)
                    }
                    inputComponent.updateDrsState()
                }
                if (event.action == "show") {
                    drsClarifyShowing = true
                    inputComponent.updateDrsState()
                }
                if (event.action == "hide") {
                    drsClarifyShowing = false
                    showDrsClarify(text, false)
                }
                if (event.action == "continue") {
                    sendQuery(
                        InputQuery(
                            modelType = AppSettings.currentModelType(),
                            searchMode = InputSearchMode.DRS,
                            querySource = InputQuerySource.SUGGESTION,
                            isDirectSend = true,
                            files = null,
                            images = null,
                            toolScene = AiToolScene.DRS.value,
                            extraParams = null,
                            drsClarifyParam = DrsClarifyParam(text)
                        )
                    )
                    // After the DRS query is sent, the flag is cleared and the view is hidden with
                    // empty text.
                    drsClarifyShowing = false
                    showDrsClarify("", false)
                }
            }
            is InputBarEvent.HideIme -> {
                if (isImeShown) {
                    imeController.hideIme(inputComponent.editText)
                }
            }
            is InputBarEvent.InputContent -> applyInputContent(event.content, event.extra)
            is InputBarEvent.ClearFocus -> inputComponent.editText.clearFocus()
            is InputBarEvent.OutsideTouch -> {
                // An open tool panel takes priority: the touch only dismisses it and leaves the
                // keyboard up.
                if (aiToolPanel?.isShowing() == true) {
                    aiToolPanel?.dismiss()
                } else if (isImeShown && chatContentView.isCanHideKeyBoard) {
                    // Removing before posting keeps one pending hide. Repeated touches within 100
                    // ms restart the delay instead of stacking.
                    removeCallbacks(hideImeTask)
                    postDelayed(hideImeTask, 100L)
                    if (inputComponent.editText.isFocused) {
                        inputComponent.editText.clearFocus()
                    }
                }
            }
            is InputBarEvent.ShowInputBar -> {
                // The margin is only changed on a real visibility change, so repeated show or hide
                // events cause no extra animation.
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                    changeInputBarMargin(true)
                }
            }
            is InputBarEvent.HideInputBar -> {
                val animate = event.animate
                if (visibility != View.GONE) {
                    visibility = View.GONE
                    changeInputBarMargin(false, animate)
                }
            }
            is InputBarEvent.HideBottomPanel -> hideBottomPanel(true, false, true, true, "HideBottomPanel")
            is InputBarEvent.ContentUpdate -> {
                if (event.isUpdated) {
                    contentChanged = true
                    setVerticalAiViewScroll(chatContentView.isContentInBottom)
                    updateAiViewState()
                }
            }
            is InputBarEvent.None -> Unit
            is InputBarEvent.ResetTextBar -> {
                resetTextBar()
                updateTextBarTranslationY(0.0f, false)
                bottomMoreViewLayer.updateTranslationY(0.0f)
            }
            is InputBarEvent.Restore -> restoreDefaultState()
            is InputBarEvent.EditQuestion -> {
                // Nothing happens when the same scene is edited again while the file bar is
                // expanded.
                if (event.scene != getToolScene(inputBarState) || !fileBarExpanded) {
                    // Cancels a hide queued by an earlier outside touch, so the keyboard is not
                    // closed right after editing starts.
                    removeCallbacks(hideImeTask)
                    // switch the input bar into edit status
                    if (inputBarState.isSupportShowCameraIcon && currentFileItemSize < maxImageCount) {
                        NotificationCenter.getInstance().send(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)
                    } else {
                        NotificationCenter.getInstance().send(NotificationDef.N_CHAT_HIDE_CAMERA_ICON, null)
                    }
                    chatContext.logger.i("ChatEditorLayer", "showEditStatus")
                    setModifyQuestion(true)
                    chatToolbarComponent.toolBar.setEditMode(true)
                    chatToolbarComponent.toolBar.hideTools()
                    inputComponent.setExpandable(false)
                    chatToolbarComponent.toolBar.hideSugList()
                    chatToolbarComponent.toolBar.resetState()
                    updateSendButton()

                    showText(event.text)
                    val scene = event.scene
                    // The scene strings pick the editor: doc generation, doc reading with the
                    // event's files, or a tool or plain text.
                    if (scene == "doc_generate") {
                        showDocGenerate(event.params, true)
                    } else if (scene == "doc_reader") {
                        docReaderItems = event.files
                        showDocReader(null)
                    } else {
                        aiWriteInputView.hide()
                        mainFileComponent.hide()
                        val toolScene = event.scene
                        if (!toolScene.isNullOrEmpty()) {
                            val item: AiToolItem? =
                                aiToolsProvider?.aiTools?.lastOrNull { it.aiToolScene == event.scene }
                            if (item != null) {
                                selectAiTool(item)
                                aiToolPanel?.openTool(item, event.params)
                            }
                        } else {
                            // With no tool scene, the tools are reset and the editor is forced
                            // into multi-line mode with the default tool config.
                            aiToolPanel?.resetTools(true)
                            val status = inputComponent.brareLor.status
                            if (status != BrareLorStatus.MULTI_LINE) {
                                inputComponent.updateEditorStatus(BrareLorStatus.MULTI_LINE, true)
                            }
                            chatToolbarComponent.toolBar.applyToolConfig(AppSettings.defaultToolConfig())
                        }
                    }
                }
            }
            is InputBarEvent.ApplyCommand -> {
                val command: InputCommand = event.command
                applyCommandParams(command, null)
                if (shouldOpenIme(command)) {
                    // The deferred IME check is cancelled because the keyboard is opened here
                    // directly.
                    handler.removeCallbacks(checkOpenImeTask)
                    inputComponent.brareLor.openIme()
                }
            }
        }
    }

    private fun onSoftInputStateChange(isShown: Boolean, height: Int) {
        // isImeShown is updated before the dispatch and the listeners, so they read the new state.
        isImeShown = isShown
        inputBarModel.dispatch(InputBarAction.SoftInputChanged(isShown))
        if (!isShown) {
            chatToolbarComponent.inputComponent.editText.clearFocus()
        }
        if (isShown) {
            for (listener in softInputListeners) {
                listener.onShown(imeRequestedManually)
            }
            // Reported heights are clamped up. With minKeyboardHeight 600 and height 300,
            // keyboardHeight becomes 600.
            keyboardHeight = max(minKeyboardHeight, height)
            if (restoreCursorOnIme) {
                inputComponent.brareLor.updateFocusState(false, true)
            }
            // Cleared after the listeners have read it, so a manual request affects only the next
            // show.
            imeRequestedManually = false
        } else {
            for (listener in softInputListeners) {
                listener.onHidden()
            }
        }
        // Both callees take a "hidden" flag, so the shown state is inverted.
        aiToolPanel?.onImeStateChanged(!isShown)
        aiWriteInputView.setImeHidden(!isShown)
    }

    private fun showMainComponent() {
        mainFileComponent.show(mainComponentVisible, true, fileBarExpanded)
    }

    /**
     * With active content, a height below baseBarHeight is raised to it, unless the file bar is
     * expanded or the min-height setting is off. Example: base 120, request 80, gives 120.
     */
    internal fun setInputBarHeight(height: Int, reason: String? = null) {
        var newHeight = height
        if (hasActiveContent()) {
            val minHeight = baseBarHeight
            if (newHeight < minHeight && !fileBarExpanded && AppSettings.isInputBarMinHeightEnabled()) {
                newHeight = minHeight
            }
        }
        val layoutParams = firstView.layoutParams
        // An unchanged height returns early, avoiding an extra layout pass.
        if (newHeight == layoutParams.height) {
            return
        }
        layoutParams.height = newHeight
        firstView.requestLayout()
    }

    private fun setBottomPanelHeight(height: Int, reason: String? = null, isInitial: Boolean = false) {
        // The comparison uses the measured height from the last layout, not the layout params.
        if (height == bottomPanelView.measuredHeight) {
            return
        }
        bottomPanelView.layoutParams.height = height
        bottomPanelView.requestLayout()
        // The background view is sized to match only on the initial call. Later calls resize just
        // the panel.
        if (isInitial) {
            bottomBackgroundView.layoutParams.height = height
            bottomBackgroundView.requestLayout()
        }
    }

    companion object {

        val DEFAULT_BAR_HEIGHT: Int
        val DEFAULT_INPUT_BAR_HEIGHT: Int
        val DEFAULT_TOP_HEIGHT: Int
        private val BAR_MARGIN: Int
        private val BOTTOM_MARGIN: Int

        /**
         * Shows a toast naming the file limit that was passed in.
         */
        private fun showMaxFileToast(limit: Int) {
            ToastManager.getInstance().showToast("最多支持上传${limit}个文件", 0, 4)
        }

        /**
         * Forwards a view click to the layer's cloud disk button handler.
         */
        private fun handleViewClick2(chatEditorLayer: ChatEditorLayer, view: View) {
            chatEditorLayer.onCloudDiskBtnClick(view)
        }

        private fun returnUnit() {
        }

    }

}
