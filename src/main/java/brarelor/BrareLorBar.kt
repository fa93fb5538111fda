/*
 * Runs a chat input bar hosted by an AiChatInputEditor that moves between single-line and
 * multi-line status and also handles business modes and voice mode. apply() builds the layout: it
 * adds a divider and a one-pixel animation view to the container, then places the bar's own view
 * in an AiEditorLayer, and registers a composite ability. changeStatus either sets the status
 * right away or runs animView's animation with a StatusBridge, which completes the switch on the
 * editor through its callbacks. Toolbar, input bar, file bar and panel are found by class through
 * findComponent, and adding files moves the bar to multi-line status.
 */
package brarelor

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.anim.SingleLineAnimView
import com.alrivik.brarelor.component.aimode.AiModalityComponent
import com.alrivik.brarelor.component.aimode.AiModalityLayout
import com.alrivik.brarelor.component.aimode.AiModalityListener
import com.alrivik.brarelor.component.input.AiEditText
import com.alrivik.brarelor.component.voice.VoiceBarComponent
import com.alrivik.brarelor.component.voice.VoiceModeComponent
import com.alrivik.ui.resource.ResourceUtil
import editorbase.BizModeHandler
import editorstatus.EditorStatusListener
import editorview.AiEditorView
import brarelor.filebar.AiFileBarComponent
import inputbar.AiInputBarComponent
import layer.AiEditorLayer
import logging.AiLogger
import brarelor.singleline.SingleLineEditorView
import toolbar.AiEditorToolbarComponent
import brarelor.search.SettingsProvider
import util.DimenUtil

open class BrareLorBar(private val context: AiChatInputEditor) : AiEditorView(context),
    UploadItemListener, EditorStatusListener {
    private var bizHandler: BizModeHandler? = null
    /**
     * Looked up once during construction and may be null. In that case switchVoiceMode creates it
     * the first time voice mode is entered and keeps it for later use.
     */
    private var voiceComponent: VoiceBarComponent? =
        findComponent(VoiceBarComponent::class.java)
    /**
     * changeBizMode compares against this value, so asking again for the current id does nothing.
     */
    private var bizId: String = ""
    private val divider = View(getChatEditor().context).apply { id = View.generateViewId() }
    /**
     * Internal so StatusBridge can read its pick icon flags. It stays hidden until an animation
     * runs.
     */
    internal val animView =
        SingleLineAnimView(getChatEditor().context, this).apply {
            id = View.generateViewId()
            visibility = View.GONE
        }

    init {
        // Registers this bar as the editor's event listener during construction, before apply() is
        // called.
        getChatEditor().setEventListener(this)
    }

    /**
     * The old handler exits before the id changes. If no handler is found for the new id, bizId is
     * still updated and bizHandler stays null, so a second call with the same id returns early and
     * does not search again.
     */
    fun changeBizMode(bizId: String, extra: Any? = null) {
        if (this.bizId != bizId) {
            bizHandler?.onExit(this)
            bizHandler = null
            this.bizId = bizId
            val handlerCandidate = getChatEditor().findBizHandler(bizId)
            if (handlerCandidate != null) {
                handlerCandidate.onEnter(this, bizId, extra)
                bizHandler = handlerCandidate
                AiLogger.log("BrareLor", "changeBizMode: $bizId")
            }
        }
    }

    /**
     * setStatus2 always runs first. With animation, the editor's setStatus is delayed until
     * StatusBridge.onEditorSwitched; without animation it is called immediately.
     */
    fun changeStatus(status: BrareLorStatus, withAnimation: Boolean = false) {
        if (getChatEditor().status == status) {
            return
        }
        getChatEditor().setStatus2(status)
        if (withAnimation) {
            // The pick icon is only changed before animating when the editor can be seen.
            if (getChatEditor().isVisibleToUser()) {
                animView.updatePickIcon(true, false)
            }
            animView.startAnimation(
                status,
                StatusBridge(
                    this
                )
            )
        } else {
            getChatEditor().setStatus(status)
        }
        // In voice mode the input is locked, so the multi-line switch does not show the attachment
        // component.
        if (status == BrareLorStatus.MULTI_LINE && !getChatEditor().isInputLocked()) {
            getStatusController().show()
        }
        AiLogger.log("BrareLor", "changeStatus: $status, withAnimation: $withAnimation")
    }

    /**
     * Sends the same expand flag to animView, the panel when it exists, and the toolbar. animView
     * always receives false as its first argument here.
     */
    fun refreshState(shouldExpandPickIcon: Boolean, fromUserClick: Boolean) {
        animView.updatePickIcon(
            false,
            shouldExpandPickIcon
        )
        getPanelComponent()?.updatePickIcon(
            shouldExpandPickIcon,
            fromUserClick
        )
        getToolbar().updatePickIcon(
            shouldExpandPickIcon,
            fromUserClick
        )
    }

    fun getStatusController(): AttachmentComponent {
        return getChatEditor().getAttachmentComponent()
    }

    override fun getChatEditor(): AiChatInputEditor {
        return context
    }

    fun getEditText() : AiEditText {
        return getInputBar().getEditor()
    }

    fun getFileBar(): AiFileBarComponent {
        // The cast throws if no such component has been added, and the same holds for getInputBar
        // and getToolbar.
        return findComponent(AiFileBarComponent::class.java) as AiFileBarComponent
    }

    fun getInputBar(): AiInputBarComponent {
        return findComponent(AiInputBarComponent::class.java) as AiInputBarComponent
    }

    fun getLeftIcon(): AppCompatImageView {
        return getToolbar().getConfirmIcon()
    }

    fun getRightIcon(): AppCompatImageView {
        return getToolbar().getPickIcon()
    }

    fun getExtraIcon(): AppCompatImageView {
        return getToolbar().getVoiceIcon()
    }

    fun getModalityLayout(): AiModalityLayout? {
        return getToolbar().findComponent(AiModalityComponent::class.java)?.getLayout()
    }

    fun getDividerView(): View {
        return divider
    }

    fun getPanelComponent(): SingleLineEditorView? {
        return findComponent(SingleLineEditorView::class.java)
    }

    fun getToolbar(): AiEditorToolbarComponent {
        return findComponent(AiEditorToolbarComponent::class.java) as AiEditorToolbarComponent
    }

    override fun apply() {
        super.apply()
        val defaultSize = ResourceUtil.defaultSize
        // A full-width divider one dp high.
        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1f)).apply {
            // 0 constrains this side to the parent
            i = 0
        }
        // Stays hidden until setDividerVisible(true) is called.
        divider.visibility = View.GONE
        getContainer().addView(divider, lp)
        // animView is added full width and one pixel high.
        getContainer().addView(
            animView,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 1).apply {
                l = 0
            })
        // Only an AiEditorLayer gets the bar's view. It uses margins from the editor's ui config,
        // for example a left margin of 16 pushes the whole bar right.
        when (val layer = getLayer()) {
            is AiEditorLayer -> {
                val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    l = 0
                }.also { params ->
                    getChatEditor().getEditorConfig().uiConfig.run {
                        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                    }
                }
                layer.getContentContainer().addView(getView(), layoutParams)
            }
        }
        // Only bars that have a panel component start in single-line status. The call has no
        // animation, so the editor's status is set immediately.
        if (getPanelComponent() != null) {
            changeStatus(BrareLorStatus.SINGLE_LINE)
        }
        with(getChatEditor()) {
            registerAbility(
                CompositeEditorAbility(
                    this@BrareLorBar,
                    this.getInputBarAbility(),
                    this.getUploadComponent(),
                    getAbility(AiModalityListener::class.java)!!,
                    getAbility(SettingsProvider::class.java)!!,
                )
            )
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        divider.setBackgroundColor(ResourceUtil.getColor("Line"))
    }

    override fun onFilesAdded(fileList: List<UploadItem>) {
        // Any set of added files switches to multi-line status with animation. If the bar is
        // already multi-line, the early return in changeStatus makes this do nothing.
        changeStatus(BrareLorStatus.MULTI_LINE, true)
    }

    /**
     * Exits the current business handler through changeBizMode, clears the editor's items and
     * hides the divider.
     */
    override fun reset() {
        super.reset()
        changeBizMode("")
        getChatEditor().clearItems()
        setDividerVisible(false)
        AiLogger.log("BrareLor", "reset")
    }

    fun setDividerVisible(visible: Boolean) {
        divider.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun switchVoiceMode(voiceMode: Boolean, expectStatus: BrareLorStatus? = null) {
        // Acts only when the locked state differs from the request, so calling
        // switchVoiceMode(true) twice changes nothing the second time.
        if (getChatEditor().isInputLocked() != voiceMode) {
            getChatEditor().setInputLocked(voiceMode)
            getStatusController().updatePickIcon(false, false)
            if (voiceMode) {
                // Order of steps: the component is added, applied, given the theme, and then
                // stored.
                if (voiceComponent == null) {
                    val custom =
                        getChatEditor().findComponent(VoiceModeComponent::class.java)?.getCustomVoiceView()
                    VoiceBarComponent(getChatEditor(), custom).let {
                        addComponent(it)
                        it.apply()
                        it.onThemeChanged()
                        this@BrareLorBar.voiceComponent = it
                    }
                }
            }
            // Defaults to MULTI_LINE without animation. Entering voice mode has already locked the
            // input, so the status controller is not shown then.
            if (expectStatus != null) {
                changeStatus(expectStatus)
            } else
                changeStatus(BrareLorStatus.MULTI_LINE)

            // The editor is read-only exactly while voice mode is on.
            getChatEditor().setReadOnly(voiceMode)
            AiLogger.log("BrareLor", "switchVoiceMode: $voiceMode")
        }
    }
}
