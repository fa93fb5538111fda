/*
 * Builds a row of icon buttons (voice, camera, pick, cancel, confirm) and keeps their visibility
 * and enabled state in step with the host input bar. The toolbar registers itself with the host in
 * several listener roles and with NotificationCenter. Almost every callback ends in refreshLayout,
 * updateVisibility or both, so the icons are always recomputed from host state rather than patched
 * incrementally. refreshLayout chooses a layout from the bar state, then from text, attachments
 * and image count. hasSendableContent and updateConfirmState decide whether confirm may be
 * pressed.
 */
package app.control

import android.animation.ObjectAnimator
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.ChatEditorEvents
import app.brarelor.listener.CustomViewPlugin
import app.brarelor.listener.InputHintConfig
import app.brarelor.listener.ItemListener
import app.brarelor.listener.StatusListener
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.toolbar.BrareLorToolbarLayout
import com.alrivik.chat_native.input.brarelor.view.AiIconLayout
import com.ucweb.common.util.msg.NotificationDef
import component.BaseComponent
import editor.panel.BaseEditorPanel
import editor.panel.CommandListener
import editor.panel.InputListener
import notification.CardEventListener
import notification.NotificationCenter
import util.DimenUtil
import view.transition.BrareLorStatusListener

open class BrareLorToolbar(
    val host: AiChatInputBar
) : BaseComponent(), CommandListener, ChatEditorEvents,
    ItemListener, StatusListener, CustomViewPlugin, CardEventListener, BrareLorStatusListener, InputListener {

    /**
     * ConstraintLayout resolves constraints by child id, so the view needs an id before apply adds
     * it to the container.
     */
    private val toolbarLayout: BrareLorToolbarLayout = BrareLorToolbarLayout(host.androidContext).apply {
        id = View.generateViewId()
    }
    private val cameraLayout: AiIconLayout = toolbarLayout.ivCamera
    val voiceLayout: AiIconLayout = toolbarLayout.flVoice
    val pickLayout: AiIconLayout = toolbarLayout.flPick
    private val cancelLayout: AiIconLayout = toolbarLayout.flCancel

    val confirmLayout: AiIconLayout = toolbarLayout.flConfirm
    private val expandIcon: AppCompatImageView = toolbarLayout.ivPick

    /**
     * Changed only through setExpanded, where it drives the pick icon's rotation; refreshLayout
     * reads host.isExpanded instead.
     */
    var isExpanded: Boolean = false
        private set

    /**
     * Every registration passes this same instance, so one toolbar receives send, input, upload,
     * status and notification events, and each click handler is built around it.
     */
    init {
        host.addSendListener(this)
        host.getHost().addInputListener(this)
        host.setCallback(this)
        host.uploadListener = this
        host.addStatusListener(this)
        host.hideFileSheet(this)
        voiceLayout.setOnClickListener(AssetBatchRunnable(this))
        cameraLayout.setOnClickListener(ErrorHandler(this))
        pickLayout.setOnClickListener(AccountSwitchAction(this))
        confirmLayout.setOnClickListener(AccountExitAction(this))
        cancelLayout.setOnClickListener(BackupActionIconClickListener(this))

        NotificationCenter.getInstance().register(this)
    }

    /**
     * Ignores its argument and recomputes the icon layout from the host's current state.
     */
    fun onSessionStateChanged(isPendingFocus: Boolean) {
        refreshLayout()
    }

    override fun getView(): View {
        return toolbarLayout
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        toolbarLayout.onThemeChanged()
    }

    override fun apply() {
        super.apply()
        // The toolbar view is attached only to an BrareLorContainer editor. The span controller
        // below is registered either way.
        if (editor is BrareLorContainer) {
            val panel: BaseEditorPanel = editor as BrareLorContainer
            // Full width at computeHeight(); bottomToBottom and rightToRight set to 0
            // (ConstraintLayout's PARENT_ID) pin it to the container's bottom-right.
            val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, computeHeight())
            lp.bottomToBottom = 0
            lp.rightToRight = 0
            panel.getContainer().addView(toolbarLayout, lp)
        }
        host.addPlugin(SpanController(this))
    }

    override fun onSourceChanged(charactersAdded: Boolean, from: String) {
        updateVisibility()
    }

    /**
     * A shown keyboard or single-line mode removes the toolbar entirely with GONE and returns
     * before the recording check.
     */
    private fun updateVisibility() {
        if (host.isKeyboardShown || host.isSingleLine) {
            toolbarLayout.visibility = View.GONE
            return
        }

        // While recording, icons are recomputed first and the toolbar becomes INVISIBLE, which
        // unlike GONE keeps its space in the layout.
        if (host.isRecording) {
            onSessionStateChanged(host.isPendingFocus)
            toolbarLayout.visibility = View.INVISIBLE
        } else {
            toolbarLayout.visibility = View.VISIBLE
        }
    }

    /**
     * True only when there is no text and no attachment at all.
     */
    private val isInputEmpty: Boolean
        get() = host.text.isEmpty() && host.attachments.isEmpty()

    /**
     * Stricter than isInputEmpty: non-empty input can still be unsendable, and this result gates
     * the confirm button.
     */
    private fun hasSendableContent(): Boolean {
        // 1. In session resource mode, the text after the leading character must not be blank
        if (host.getBarStateValue() == InputBarState.AI_SESSION_RESOURCE) {
            // Example: text "Xab" gives substring "ab", not blank, so true; text "X" or "X  "
            // gives false.
            return if (host.text.length > 1) {
                host.text.substring(1).isNotBlank()
            } else {
                false
            }
        }
        // 2. For general chat, check attachments or text content
        if (isInputEmpty) return false
        // Once any attachment exists, text alone no longer counts: "hi" plus one attachment whose
        // status is not 8 yields false.
        return if (host.attachments.isNotEmpty()) {
            host.attachments.any { it.errorType == 0 && it.status == 8 }
        } else {
            host.text.length > 0
        }
    }

    /**
     * Used by the AI tool states of refreshLayout, where confirm and cancel are the only icons it
     * sets.
     */
    private fun updateConfirmState() {
        val hasContent = hasSendableContent()
        confirmLayout.isEnabled = hasContent
        confirmLayout.alpha = if (hasContent) 1f else 0.4f

        if (hasContent) {
            cancelLayout.visibility = View.GONE
            confirmLayout.visibility = View.VISIBLE
        } else {
            val isPendingFocus = host.isPendingFocus
            // With nothing to send, a pending focus shows cancel in place of confirm; otherwise
            // confirm stays visible but disabled.
            if (isPendingFocus) {
                resetCancelState()
            }
            cancelLayout.visibility = if (isPendingFocus) View.VISIBLE else View.GONE
            confirmLayout.visibility = if (isPendingFocus) View.GONE else View.VISIBLE
        }
    }

    /**
     * Must run before cancelLayout is set VISIBLE: it fires host.onAttached only on the
     * hidden-to-visible step, so repeated refreshes while cancel already shows do not call it
     * again.
     */
    private fun resetCancelState() {
        if (cancelLayout.visibility != View.VISIBLE) {
            host.onAttached()
        }
    }

    /**
     * The camera notifications update the host flag before relayout; codes not listed here are
     * ignored.
     */
    override fun onNotification(what: Int, data: Any?) {
        when (what) {
            NotificationDef.N_CHAT_HIDE_CAMERA_ICON -> {
                host.setCameraIconShown(false)
                refreshLayout()
            }
            NotificationDef.N_CHAT_SHOW_CAMERA_ICON -> {
                host.setCameraIconShown(true)
                refreshLayout()
            }
            NotificationDef.N_CHAT_INPUT_BAR_STATE_CHANGE -> {
                refreshLayout()
            }
        }
    }

    /**
     * Both lists are ignored; the whole layout is rebuilt from the host's attachments.
     */
    override fun onItemsChanged(
        changeItems: List<UploadItem>,
        curItems: List<UploadItem>
    ) {
        refreshLayout()
    }

    override fun onCommand(text: String) {
        refreshLayout()
    }

    /** The typed text changed: send is offered for it. */
    override fun onInput(text: String) {
        refreshLayout()
    }

    override fun onEnter(status: BrareLorStatus) {
        updateVisibility()
    }

    override fun onExit(status: BrareLorStatus) {
        updateVisibility()
    }

    /**
     * Relayout comes before visibility; when recording, updateVisibility triggers a second
     * refreshLayout via onSessionStateChanged.
     */
    override fun onStatusChanged(status: BrareLorStatus) {
        refreshLayout()
        updateVisibility()
    }

    fun refreshLayout() {
        // AI tool states hide camera and pick and return early, so the chat rules below never
        // apply to them.
        when (host.getBarStateValue()) {
            InputBarState.AI_WRITE,
            InputBarState.AI_TRANSLATE,
            InputBarState.AI_DOC,
            InputBarState.AI_DRS,
            InputBarState.AI_SESSION_RESOURCE -> {
                cameraLayout.visibility = View.GONE
                pickLayout.visibility = View.GONE
                updateConfirmState()
                return
            }

            InputBarState.AI_PPT -> {
                cameraLayout.visibility = View.GONE
                // In AI_PPT, pick shows only with no attachments and the host not expanded.
                pickLayout.visibility = if (host.attachments.isNotEmpty() || host.isExpanded) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                updateConfirmState()
                return
            }

            else -> {}
        }

        // Empty chat input: a pending focus shows cancel and pick; otherwise expansion chooses
        // between camera plus pick and a disabled confirm.
        if (isInputEmpty) {
            val isPendingFocus = host.isPendingFocus
            if (isPendingFocus) {
                resetCancelState()
                cancelLayout.visibility = View.VISIBLE
                pickLayout.visibility = View.VISIBLE
                confirmLayout.visibility = View.GONE
                cameraLayout.visibility = View.GONE
            } else {
                cameraLayout.visibility = if (host.isExpanded) View.GONE else View.VISIBLE
                pickLayout.visibility = if (host.isExpanded) View.GONE else View.VISIBLE
                confirmLayout.visibility = if (host.isExpanded) View.VISIBLE else View.GONE
                confirmLayout.isEnabled = false
                confirmLayout.alpha = 0.4f

                cancelLayout.visibility = View.GONE
            }
            return
        }

        // Text with no attachments is always sendable here, so confirm is enabled without calling
        // hasSendableContent.
        if (host.attachments.isEmpty() && host.text.length > 0) {
            // Strictly TEXT
            cameraLayout.visibility = View.GONE
            cancelLayout.visibility = View.GONE
            pickLayout.visibility = if (host.isExpanded) View.GONE else View.VISIBLE
            confirmLayout.visibility = View.VISIBLE
            confirmLayout.isEnabled = true
            confirmLayout.alpha = 1f
            return
        }

        // Attachments are non-empty at this point, since both empty cases returned above, so
        // exactly one of these two branches runs.
        if (host.attachments.isNotEmpty() && !host.hasEnoughImages()) {
            // Attachments present, more can be added -> Camera
            cameraLayout.visibility = View.VISIBLE
            cancelLayout.visibility = View.GONE
            pickLayout.visibility = View.GONE
            confirmLayout.visibility = View.VISIBLE
            val hasContent = hasSendableContent()
            confirmLayout.isEnabled = hasContent
            confirmLayout.alpha = if (hasContent) 1f else 0.4f
        } else if (host.hasEnoughImages()) {
            // Full set of attachments -> Strictly Confirm
            cameraLayout.visibility = View.GONE
            pickLayout.visibility = View.GONE
            cancelLayout.visibility = View.GONE
            confirmLayout.visibility = View.VISIBLE
            val hasContent = hasSendableContent()
            confirmLayout.isEnabled = hasContent
            confirmLayout.alpha = if (hasContent) 1f else 0.4f
        }
    }

    /**
     * host.config must be an InputHintConfig or the cast throws; bizId "chat" gives 50dp, any
     * other value 48dp.
     */
    fun computeHeight(): Int {
        val bizId = (host.config as InputHintConfig).bizId
        return DimenUtil.dpToPx(if ("chat" == bizId) 50f else 48f)
    }

    fun setExpanded(expanded: Boolean, animate: Boolean) {
        // Returns on an unchanged value, so a repeated call neither replays the animation nor
        // resets the rotation.
        if (this.isExpanded == expanded) return
        this.isExpanded = expanded

        // Rotates the pick icon between 0° (collapsed) and 135° (expanded) over 250 ms; without
        // animation it jumps straight to the end angle.
        if (animate) {
            // Rotate the pick icon
            ObjectAnimator.ofFloat(
                expandIcon,
                "rotation",
                if (expanded) 0f else 135f,
                if (expanded) 135f else 0f
            ).apply {
                duration = 250
                start()
            }
        } else {
            expandIcon.rotation = if (expanded) 135f else 0f
        }
    }

    companion object {
        @JvmStatic
        fun collapseEditor(host: BrareLorToolbar) {
            // A missing AppBarOffsetListener plugin counts as not handled, so the preview text is
            // cleared.
            val handled = host.host.getPlugin(AppBarOffsetListener::class.java)?.isHandled ?: false

            if (!handled) {
                // If the editor is not a BrareLorContainer, only the text is cleared and no switch
                // to voice mode happens.
                host.host.previewView.clearText()
                (host.editor as? BrareLorContainer)?.switchVoiceMode(true)
            }
        }

        @JvmStatic
        fun showToolbarComponent(host: BrareLorToolbar) {
            // Forwards the fixed key "toolbar_component" to the host's onExtra.
            host.host.onExtra("toolbar_component")
        }
    }
}
