/*
 * A panel for the AI chat input bar that switches the editor between statuses such as SINGLE_LINE
 * and MULTI_LINE. It also hands its sub-components to the chat editor layer through InputComponent
 * and ComposeEditor. apply() adds a divider and an animation line to the container, and adds the
 * panel view to a ContainerLayer parent. It then starts in SINGLE_LINE when a status component
 * exists and installs a BrareLorFacade as the preview view, which getInputState() returns from
 * then on. changeStatus writes the target into the context's editor status and either sets the
 * context status directly or hands it to the animation view. changeBizMode attaches and detaches
 * biz mode handlers, and reset() returns the bar to the "" mode.
 */
package app.brarelor.listener

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.brarelor.base.BizModeHandler
import app.control.BrareLorToolbarComponent
import app.control.ChatListener
import chat.input.bar.ComposeInputBar
import chat.input.bar.ChatStateMarker
import chat.inputbox.SingleLineInputBar
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.anim.SingleLineAnimView
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText
import com.alrivik.chat_native.input.brarelor.component.input.AiIconLayoutForFullScreen
import com.alrivik.chat_native.input.brarelor.component.voice.AiVoiceBarComponent
import com.alrivik.ui.resource.ResourceUtil
import editor.layer.ContainerLayer
import editor.panel.BaseEditorPanel
import util.DimenUtil
import view.transition.BrareLorStatusListener
import ai.editor.util.BrareLorLogger
import android.widget.EditText
import attachment.DocumentFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import inputcomponent.InputComponent
import com.alrivik.chat_native.input.brarelor.base.editor.ComposeEditor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Takes the AiChatInputBar as its editor context; getEditorContext() returns this same object, so
 * every context call in the class reaches that one bar.
 */
class BrareLorContainer(
    private val context: AiChatInputBar,
) : BaseEditorPanel(context), ItemListener, BrareLorStatusListener, InputComponent, ComposeEditor {

    /**
     * A 1dp line pinned to the container top in apply(); it is hidden there and on reset, and
     * takes its color from the Line resource on theme change.
     */
    private val divider: View
    /**
     * A full-width 1px view pinned to the container bottom; it is created hidden and runs the
     * status animation in changeStatus when animation is wanted and the input is empty.
     */
    private val singleLineAnim: SingleLineAnimView
    /**
     * Null when no AiVoiceBarComponent is found at construction; switchVoiceMode builds one on the
     * first show, and every other use goes through a null-safe call.
     */
    private var voiceComponent: AiVoiceBarComponent? = null

    /**
     * Handler for the current bizMode, null when the context has none for that id; bizMode is
     * updated even then, so repeating the same id does nothing.
     */
    private var bizModeHandler: BizModeHandler? = null
    private var bizMode: String = ""

    /**
     * The voice component is looked up before the two views are built, and the context is bound to
     * this container only after both exist.
     */
    init {
        voiceComponent = findComponent(AiVoiceBarComponent::class.java)
        divider = View(getEditorContext().androidContext).apply {
            id = View.generateViewId()
        }
        singleLineAnim = SingleLineAnimView(getEditorContext().androidContext, this).apply {
            id = View.generateViewId()
            isVisible = false
        }
        getEditorContext().bindContainer(this)
    }

    fun setDividerVisible(visible: Boolean) {


        divider.isVisible = visible
    }

    /**
     * Only asks the voice component to refresh, and does nothing while it is null.
     */
    fun stopVoiceInput() {


        voiceComponent?.requestRefresh()

    }

    override fun onItemEnabledChanged(enabled: Boolean) {


        super.onItemEnabledChanged(enabled)

    }

    /**
     * Any batch of added files moves the bar to MULTI_LINE with animation and keyboard expansion;
     * if it is already MULTI_LINE, changeStatus returns at once.
     */
    override fun onItemsAdded(fileList: List<UploadItem>) {


        changeStatus(
            BrareLorStatus.MULTI_LINE,
            true,
            true
        )

    }

    override fun onItemsRefreshed() {


        super.onItemsRefreshed()

    }

    override fun onItemUpdated(item: UploadItem, items: List<UploadItem>) {


        super.onItemUpdated(item, items)

    }

    override fun onItemAdded(item: UploadItem) {


        super.onItemAdded(item)

    }

    override fun onItemRemoved(item: UploadItem) {


        super.onItemRemoved(item)

    }

    override fun onProgress(
        status: BrareLorStatus,
        progress: Float
    ) {


        super.onProgress(status, progress)

    }

    override fun onEnter(status: BrareLorStatus) {

        super.onEnter(status)

    }

    override fun onExit(status: BrareLorStatus) {

        super.onExit(status)

    }

    override fun getEditorContext(): AiChatInputBar {


        return context
    }

    /**
     * The edit text and the expand icon both come from the ComposeInputBar, so they depend on that
     * component being present.
     */
    fun getInputEditText(): AiEditText {


        return getInputBarComponent().etEditor
    }

    fun getFullScreenIconLayout(): AiIconLayoutForFullScreen {


        return getInputBarComponent().ivExpand
    }

    /**
     * The cast throws when findComponent returns null, so callers rely on the file bar, input bar
     * and toolbar being registered; getStatusComponent instead passes the null on.
     */
    fun getFileBarComponent(): AiFileBarComponent {


        return findComponent(AiFileBarComponent::class.java) as AiFileBarComponent
    }

    fun getInputBarComponent(): ComposeInputBar {


        return findComponent(ComposeInputBar::class.java) as ComposeInputBar
    }

    /**
     * Returns the context's preview view, which apply() sets to a BrareLorFacade; text, keyboard
     * and focus calls below go through it.
     */
    fun getInputState(): BrareLorView {


        return getEditorContext().getPreviewView()
    }

    fun getToolbarComponent(): BrareLorToolbarComponent {


        return findComponent(BrareLorToolbarComponent::class.java) as BrareLorToolbarComponent
    }

    fun getStatusComponent(): SingleLineInputBar? {
        return findComponent(SingleLineInputBar::class.java)
    }

    fun setVoiceListening(listening: Boolean) {


        voiceComponent?.setVoiceEnabled(listening)

    }


    /**
     * A multi-line preview uses the voice bar's measured height; otherwise the editor status picks
     * the source, with 56dp as the fallback for a missing component. Example: status MULTI_LINE,
     * edit text 120px high, and a toolbar computing 48px give 168px. Any other non-single status
     * uses the editor's minimum height instead of its current height.
     */
    override fun getBarHeight(): Int {



        val barHeight = if (getInputState().isMultiLine()) {
            voiceComponent?.view?.measuredHeight ?: DimenUtil.dpToPx(56f)
        } else {
            if (getEditorContext().getEditorStatus() == BrareLorStatus.SINGLE_LINE) {
                getStatusComponent()?.getBarHeight() ?: DimenUtil.dpToPx(56f)
            } else if (getEditorContext().getEditorStatus() == BrareLorStatus.MULTI_LINE) {
                getInputBarComponent().etEditor.height + (getToolbarComponent().computeHeight())
            } else {
                getInputBarComponent().getEditorMinHeight() + (getToolbarComponent().computeHeight())
            }
        }

        return barHeight
    }

    /**
     * Returns early when the editor status already equals the target, so repeated calls neither
     * animate nor show the keyboard. Otherwise the editor status is set first, and the context
     * status is set here only when no animation runs.
     */
    override fun changeStatus(
        status: BrareLorStatus,
        needAnimation: Boolean,
        shouldExpandInput: Boolean,
    ) {



        BrareLorLogger.log(
            "BrareLor",
            "changeStatus start : $status, withAnimation: $needAnimation"
        )

        if (getEditorContext().getEditorStatus() == status) {
            BrareLorLogger.log("BrareLor", "changeStatus same return")
            return
        }

        getEditorContext().setEditorStatus(status)
        val text = getInputEditText().getText()
        // 输入框有内容时不做动画
        val noAnimation = (text?.isNotEmpty() == true) || !needAnimation
        if (!noAnimation) {
            singleLineAnim.animateToStatus(
                status,
                StatusAnimListener(this)
            )
        } else {
            getEditorContext().setStatus(status)
        }

        // The keyboard is shown only for MULTI_LINE, when the context's keyboard flag is false and
        // the caller asks for expansion.
        if (status == BrareLorStatus.MULTI_LINE && !getEditorContext().isKeyboardShown() && shouldExpandInput) {
            getInputState().showKeyboard()
        }

        BrareLorLogger.log(
            "BrareLor", "changeStatus end : $status, withAnimation: ${!noAnimation}"
        )
    }

    /**
     * The mode is stored in the context's pending-focus flag, and the call stops when the flag
     * already matches. The status component, toolbar and voice component are told only on a real
     * change.
     */
    fun setVoiceMode(isVoiceMode: Boolean) {


        if (getEditorContext().isPendingFocus() == isVoiceMode) {
            return
        }
        getEditorContext().setPendingFocus(isVoiceMode)
        getStatusComponent()?.onStateChanged(isVoiceMode)
        getToolbarComponent().onSessionStateChanged(isVoiceMode)
        voiceComponent?.onRefreshRequested(isVoiceMode)

    }

    /**
     * The context's keyboard-shown flag guards this method: a call with the same isShow returns
     * before anything else, and the flag is updated before any status change.
     */
    fun switchVoiceMode(
        isShow: Boolean,
        targetStatus: BrareLorStatus? = null,
        from: String = "manual",
    ) {



        if (getEditorContext().isKeyboardShown() == isShow) {
            BrareLorLogger.log("BrareLor", "switchVoiceMode: $isShow same return")
            return
        }

        getEditorContext().setKeyboardShown(isShow)

        // On show, a missing voice component is built, added to the panel, applied, themed and
        // given the current rich-text mode. It is kept in the field, so this happens once.
        fun onShow(shouldShow: Boolean) {

            if (shouldShow) {
                if (voiceComponent == null) {
                    val component = AiVoiceBarComponent(getEditorContext())
                    add(component)
                    component.apply()
                    component.onThemeChanged()
                    component.setLayoutState(
                        getEditorContext().isRichTextMode,
                        false
                    )
                    voiceComponent = component
                }
            }

        }


        onShow(isShow)

        // Animation is requested only when hiding toward MULTI_LINE with empty input; with no
        // target, MULTI_LINE is set without animation. Example: switchVoiceMode(false, MULTI_LINE)
        // animates with empty text but not with text "a".
        if (targetStatus != null) {
            if (!isShow && targetStatus == BrareLorStatus.MULTI_LINE && getInputState().getInputText().isEmpty()) {
                changeStatus(
                    targetStatus,
                    true,
                    true
                )
            } else {
                changeStatus(
                    targetStatus,
                    false,
                    true
                )
            }
        } else {
            changeStatus(
                BrareLorStatus.MULTI_LINE,
                false,
                true
            )
        }

        // The context is told after the status change, with isShow and the from label, which
        // defaults to manual.
        getEditorContext().onMultiLineChanged(isShow, from)
        BrareLorLogger.log("BrareLor", "switchVoiceMode: $isShow")
    }

    /**
     * Passes the same two flags to the status component, the toolbar and the voice component,
     * skipping the null ones. The animation view gets a first flag that is always false here.
     */
    fun updateLayout(
        shouldDisplayLanguageSwitch: Boolean,
        shouldReset: Boolean
    ) {



        singleLineAnim.setAnimationFlags(false, shouldDisplayLanguageSwitch)

        getStatusComponent()?.setPicked(
            shouldDisplayLanguageSwitch,
            shouldReset
        )
        getToolbarComponent().setExpanded(
            shouldDisplayLanguageSwitch,
            shouldReset
        )
        voiceComponent?.setLayoutState(shouldDisplayLanguageSwitch, shouldReset)

    }

    /**
     * The base apply runs first, so the container exists before the views are added to it.
     */
    override fun apply() {

        super.apply()

        // 分隔线
        divider.isVisible = false
        getContainer().addView(
            divider, ConstraintLayout.LayoutParams(
                -1,
                DimenUtil.dpToPx(1f)
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            })
        // 动画线
        getContainer().addView(
            singleLineAnim, ConstraintLayout.LayoutParams(
                -1,
                1
            ).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            })
        // 外接容器
        if (getParent() is ContainerLayer) {
            val parentLayer = getParent() as ContainerLayer
            val container = parentLayer.container

            container.addView(
                view, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    val uiConfig = getEditorContext().config.uiConfig
                    setMargins(
                        uiConfig.leftMargin,
                        uiConfig.topMargin,
                        uiConfig.rightMargin,
                        uiConfig.bottomMargin
                    )
                })

        }

        // With a status component present, the bar starts in SINGLE_LINE without animation.
        if (getStatusComponent() != null) {

            changeStatus(
                BrareLorStatus.SINGLE_LINE,
                false,
                true
            )
        }
        val imListener: ChatStateMarker = getEditorContext().getChatStateMarker()
        val fileCollector = getEditorContext().getFileView()
        // The !! throws when no ChatListener service is registered, so apply() needs that service
        // in place.
        val chatListener = getEditorContext().findService(ChatListener::class.java)!!

        val facade = BrareLorFacade(
            this,
            imListener,
            fileCollector,
            chatListener
        )

        // From here on, getInputState() returns this facade.
        getEditorContext().setPreviewView(facade)
    }

    /**
     * Setting the biz mode to "" detaches any current handler before the context state is reset
     * and the divider is hidden.
     */
    override fun reset() {

        super.reset()

        // 恢复biz
        changeBizMode(
            "",
            null
        )

        getEditorContext().resetState()
        setDividerVisible(false)
        BrareLorLogger.log("BrareLor", "reset")

    }

    override fun onLoadingChanged(isLoading: Boolean) {

        super.onLoadingChanged(isLoading)

    }

    /**
     * Base destroy runs first, then reset() detaches the biz handler and resets the context, and
     * register() on the context runs last.
     */
    override fun destroy() {

        super.destroy()
        reset()
        getEditorContext().register()
        BrareLorLogger.log("BrareLor", "destroy")
    }

    override fun onThemeChanged() {

        super.onThemeChanged()

        // The color is read on each theme change, so the divider follows the current theme.
        divider.setBackgroundColor(ResourceUtil.getColor("Line"))
    }

    /**
     * The same id returns at once. Otherwise the old handler is detached and cleared before the
     * lookup, so an id with no handler leaves none attached. Example: going from "a" to ""
     * detaches a's handler, then attaches a handler for "" only if the context has one.
     */
    private fun changeBizMode(bizId: String, extra: Any?) {


        if (bizMode == bizId) {
            return
        }

        // 回到初始状态
        if (bizModeHandler != null) {
            bizModeHandler!!.detach(this)
        }
        bizModeHandler = null
        bizMode = bizId

        // 设置到新模式
        val handler = getEditorContext().findBizModeHandler(bizId)
        if (handler != null) {
            handler.attach(this, bizId, extra)
            bizModeHandler = handler
            BrareLorLogger.log("BrareLor", "changeBizMode: $bizId")
        }

    }


    // ---- The editor as the chat editor layer drives it (InputComponent), on the parts above ----

    override val editText: EditText
        get() = getInputEditText()

    /**
     * getFiles and getFileItems return the same list; hide ignores withAnimation and just hides
     * the file bar view.
     */
    override val fileBar: InputComponent.FileBar = object : InputComponent.FileBar {
        override fun getFiles(): List<UploadItem> = getFileBarComponent().fileItems
        override fun getFileItems(): List<UploadItem> = getFileBarComponent().fileItems
        override fun addFiles(files: List<SearchFileItem>) = getFileBarComponent().onItemsAdded(files)
        override fun clearFiles() = getFileBarComponent().clearFiles()
        override fun refresh() = getFileBarComponent().onItemsRefreshed()
        // isShown also needs every ancestor visible and the view attached, while isVisible checks
        // only the file bar view itself.
        override fun isShowing(): Boolean = getFileBarComponent().view.isShown
        override fun isVisible(): Boolean = getFileBarComponent().view.isVisible
        override fun hide(withAnimation: Boolean) {
            getFileBarComponent().view.isVisible = false
        }
    }

    override val inputBox: InputComponent.InputBox = object : InputComponent.InputBox {
        override fun insertText(text: String) {
            val edit = getInputEditText()
            // Inserts at the cursor. selectionStart is -1 when there is no cursor, and
            // coerceAtLeast turns it into 0, so the text then goes to the start.
            edit.text?.insert(edit.selectionStart.coerceAtLeast(0), text)
        }
        override fun hasContent(): Boolean = !getInputEditText().text.isNullOrEmpty()
        /** The scene is the bar's biz mode; "" is the plain chat the bar resets to. */
        override fun setScene(scene: String) = changeBizMode(scene, null)
        /** A blank send leaves nothing in the box. */
        override fun onEmptySend() = getInputState().clearText()
    }

    /**
     * inputText comes from the preview view, while the file items and visibility come from the
     * file bar component.
     */
    override val inputModel: InputComponent.InputModel = object : InputComponent.InputModel {
        override val fileItems: List<UploadItem>
            get() = getFileBarComponent().fileItems
        override val inputText: String
            get() = getInputState().getInputText()
        override val isFileBarVisible: Boolean
            get() = getFileBarComponent().view.isVisible
        override fun updateAddIconVisible(visible: Boolean) = getFileBarComponent().setCanShowAddIcon(visible)
        override fun updateMaxUploadCount(count: Int) {
            getFileBarComponent().setFileLimit(count)
        }
    }

    override val brareLor: InputComponent.FocusHolder = object : InputComponent.FocusHolder {
        override fun openIme() = getInputState().showKeyboard()
        // When unfocused, the cursor stays visible only if restoreCursor is true.
        override fun updateFocusState(focused: Boolean, restoreCursor: Boolean) {
            if (focused) {
                getInputState().requestEditFocus()
            } else {
                getInputEditText().clearFocus()
            }
            getInputEditText().isCursorVisible = focused || restoreCursor
        }
    }

    /** While a question is edited, the whole editor is the panel it is edited in. */
    override val modifyQuestionPanel: InputComponent.ModifyQuestionPanel = object : InputComponent.ModifyQuestionPanel {
        override val panelView: View
            get() = view
    }

    /** The tool bar's confirm (send) button. */
    override val actionButton: InputComponent.ActionButton?
        get() = object : InputComponent.ActionButton {
            // Each read of actionButton builds a new wrapper, and it only toggles whether the
            // toolbar's confirm layout is clickable.
            override fun setCantInteract(cantInteract: Boolean) {
                getToolbarComponent().confirmLayout.isClickable = !cantInteract
            }
        }

    /** The status is recorded before a status animation and applied at its end. */
    override fun state(): InputComponent.State = object : InputComponent.State {
        override fun status(): BrareLorStatus = getEditorContext().getEditorStatus()
        override fun isExpanded(): Boolean = getToolbarComponent().isExpanded
        // Example: after an animated changeStatus to MULTI_LINE, the editor status is MULTI_LINE
        // while the context status is still the old one, so this reads true until the two match.
        override fun isAnimating(): Boolean = getEditorContext().getEditorStatus() != getEditorContext().getStatus()
    }

    /** The bar's files as documents: their upload status and whether they can be sent (no upload error). */
    override fun fileFlow(): StateFlow<List<DocumentFileItem>> = MutableStateFlow(
        getFileBarComponent().fileItems.map { item ->
            DocumentFileItem(item.path, item.name, item.type, item.getFileSize(), item.fileId).apply {
                // Each fileFlow call wraps a fresh snapshot of the file bar's items in a new
                // MutableStateFlow, so later file changes are not emitted to it. Each document
                // copies its item's status and error type.
                setUploadStatus(item.status)
                setValidationCode(item.errorType)
            }
        }
    )

    override fun getContentModel(): InputComponent.ContentModel = object : InputComponent.ContentModel {
        // True only when both the text and the context's attachments are empty; attachments come
        // from the context, not from the file bar.
        override fun isInputEmpty(): Boolean =
            getInputState().getInputText().isEmpty() && getEditorContext().getAttachments().isEmpty()
        // Goes through inputBox, and so through changeBizMode with no extra.
        override fun setScene(scene: String) = inputBox.setScene(scene)
        override fun setFileItems(items: List<SearchFileItem>) = getInputState().setFiles(items)
    }

    override fun getFileModel(): InputComponent.FileModel = object : InputComponent.FileModel {
        override fun getItems(): List<UploadItem> = getEditorContext().getAttachments()
    }

    override fun getEditArea(): InputComponent.EditArea = object : InputComponent.EditArea {
        override fun requestInputFocus() = getInputState().requestEditFocus()
    }

    /** The pending-focus flag doubles as the voice-mode flag (see setVoiceMode). */
    override fun getInputView(): InputComponent.InputView = object : InputComponent.InputView {
        override fun isVoiceMode(): Boolean = getEditorContext().isPendingFocus()
        override fun getFileItems(): List<UploadItem> = getFileBarComponent().fileItems
        override fun refreshAfterFilePick() = getFileBarComponent().onItemsRefreshed()
        override fun hideKeyboard() = getInputState().hideKeyboard()
        override fun refreshInputLayout() = view.requestLayout()
    }

    override fun getImeHelper(): InputComponent.ImeHelper = object : InputComponent.ImeHelper {
        override fun showIme() = getInputState().showKeyboard()
    }

    /** The file bar's add icon. */
    override fun addIcon(): InputComponent.AddIcon = object : InputComponent.AddIcon {
        override fun setVisible(visible: Boolean, withAnimation: Boolean) = getFileBarComponent().setCanShowAddIcon(visible)
    }

    /**
     * The measured height is 0 until the file bar view has been measured.
     */
    override fun getFileBarHeight(): Int = getFileBarComponent().view.measuredHeight

    /**
     * Returns the edit text on every call, never null.
     */
    override fun tryConsume(): View? = getInputEditText()

    /** The bar holds no tool card view. */
    override fun getToolCard(): View? = null

    /** A tool's input is shown as rich text (the tool's chip before the text). */
    override fun setToolMode(toolMode: Boolean) {
        getEditorContext().isRichTextMode = toolMode
    }

    /**
     * Sending and generating drive the same loading flag, so the later of the two calls decides
     * it.
     */
    override fun setSending(sending: Boolean) = getEditorContext().setLoading(sending)

    override fun setGenerating(generating: Boolean) = getEditorContext().setLoading(generating)

    /** The expand (full screen) icon shows only while the input may be expanded. */
    override fun setExpandable(expandable: Boolean) {
        getFullScreenIconLayout().isVisible = expandable
    }

    /** The tool bar follows the bar state (deep research among the tool states). */
    override fun updateDrsState() = getToolbarComponent().refreshLayout()
}
