/*
 * Mounts a voice input layout into the editor container and keeps its visibility and buttons in
 * step with the input bar's state. The constructor registers the component with the input bar, the
 * layout and the notification center. Toolbar callbacks from the layout (start, stop, toggle,
 * focus, enabled) are forwarded to matching input-bar calls. Status changes, upload-list changes,
 * source changes, camera-icon notifications and explicit refresh requests all go through
 * refreshLayout. That method rebuilds every visibility from the input bar's current fields, so the
 * order of the events does not matter.
 */
package com.alrivik.chat_native.input.brarelor.component.voice

import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.ChatEditorEvents
import app.brarelor.listener.CustomViewPlugin
import app.brarelor.listener.StatusListener
import app.brarelor.listener.ToolbarListener
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.ucweb.common.util.msg.NotificationDef
import component.BaseComponent
import ai.editor.util.BrareLorLogger
import notification.CardEventListener
import notification.NotificationCenter

open class AiVoiceBarComponent(context: AiChatInputBar) :  BaseComponent(),ToolbarListener,CustomViewPlugin,StatusListener,ChatEditorEvents,CardEventListener {

    private val inputBar: AiChatInputBar = context
    private val logTag = "AiVoiceBarComponent"
    /**
     * contentView below is this same instance, so getView and apply expose one layout object.
     */
    private val voiceLayout = AiVoiceLayout(context)
    private val contentView: View = voiceLayout

    /**
     * Registration happens in the constructor, so events can reach the component before apply()
     * has added the layout to any container.
     */
    init {
        inputBar.setUploadListener(this)
        inputBar.addStatusListener(this)
        inputBar.setCallback(this)
        voiceLayout.setVoiceBarListener(this)
        // Leaves voice mode for the multi-line text status; nothing happens when the editor is not
        // a BrareLorContainer.
        voiceLayout.setOnKeyboardClickListener {
            (editor as? BrareLorContainer)?.switchVoiceMode(false, BrareLorStatus.MULTI_LINE)
        }
        NotificationCenter.getInstance().addObserver(this)
    }

    override fun getView(): View {
        return contentView
    }

    /**
     * Adds the layout at full width with the layout's own height and pins its bottom to the
     * parent, since 0 is ConstraintLayout's parent id. Nothing is added when the editor is not a
     * BrareLorContainer.
     */
    override fun apply() {
        (editor as? BrareLorContainer)?.apply {
            getContainer().addView(voiceLayout,ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, voiceLayout.layoutHeight).also {
                it.bottomToBottom = 0
            })
        }
    }

    override fun onStart() {
        inputBar.onClear()

        BrareLorLogger.log(logTag, "onVoiceBarClick() called")
    }

    override fun onStop() {
        inputBar.onPanelClose()
        BrareLorLogger.log(logTag, "dispatchVoiceBarTouchTooShort() called")
    }

    /**
     * Cancel path from the voice view: only the focusable flag is passed on to the input bar.
     */
    override fun onToggle(focusable: Boolean) {
        inputBar.setFocusable(focusable)
        BrareLorLogger.log(logTag, "onVoiceBarCancel() called")
    }

    override fun onFocus(focusable: Boolean) {
        inputBar.setVisible(focusable)
        BrareLorLogger.log(logTag, "onVoiceBarStateUpdate: $focusable")
    }

    /**
     * Finish path from the voice view: the flag goes to the input bar's loading state.
     */
    override fun onEnabled(focusable: Boolean) {
        inputBar.setLoading(focusable)
        BrareLorLogger.log(logTag, "onVoiceBarEnd() called")
    }

    override fun onSourceChanged(isPhoto: Boolean, from: String) {
        refreshLayout()
    }

    /**
     * The layout is shown only with the keyboard up in multi-line mode. Otherwise it is GONE.
     * While recording it is INVISIBLE, so it keeps its space. For example, with the keyboard
     * shown, multi-line, not recording and canSend() false, the layout is VISIBLE and the confirm
     * button is disabled at 0.4 alpha.
     */
    private fun refreshLayout() {
        val context = inputBar
        val isKeyboardShown = context.isKeyboardShown
        voiceLayout.apply {
            if (isKeyboardShown && !context.isSingleLine) {
                if (context.isRecording) {
                    updateState(false, context.isEnabled, context.isPendingFocus)
                    visibility = View.INVISIBLE
                } else {
                    visibility = View.VISIBLE
                    updateState(true, context.isEnabled, context.isPendingFocus)
                    flConfirm.apply {
                        // Inside flConfirm.apply, visibility is the confirm button's own, so the
                        // button can only be enabled while it is itself visible.
                        isEnabled = (visibility == View.VISIBLE && context.canSend())
                        alpha = if (isEnabled) {
                            1f
                        } else {
                            0.4f
                        }
                    }
                }
            } else {
                visibility = View.GONE
            }
            // The camera is hidden when the bar is disabled, the host hid the icon, has document
            // attachments, has enough images, or is pending focus.
            ivCamera.visibility = when {
                !context.isEnabled
                        || !context.isCameraIconShown
                        || context.hasDocumentAttachments()
                        || context.hasEnoughImages()
                        || context.isPendingFocus -> View.GONE

                else -> View.VISIBLE
            }
            // These overrides run after the camera rule and win over it. In states other than
            // these, flPick is left as it was, for example as set through setLayoutState.
            if (context.isExpanded || context.barStateValue == InputBarState.AI_DRS || context.barStateValue == InputBarState.AI_SESSION_RESOURCE) {
                ivCamera.visibility = View.GONE
                flPick.visibility = View.GONE
            } else if (context.barStateValue == InputBarState.AI_PPT ) {
                flPick.visibility =  if(context.attachments.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Each camera notification stores the flag on the input bar before refreshing, because
     * refreshLayout reads it back from there. Other notification types are ignored.
     */
    override fun onNotification(type: Int, value: Any?) {
        when (type) {
            NotificationDef.N_CHAT_HIDE_CAMERA_ICON -> {
                inputBar.setCameraIconShown(false)
                refreshLayout()
            }
            NotificationDef.N_CHAT_SHOW_CAMERA_ICON -> {
                inputBar.setCameraIconShown(true)
                refreshLayout()
            }
        }
    }

    /**
     * The lists are not read here; refreshLayout queries the input bar's attachments instead.
     */
    override fun onItemsChanged(
        changeItems: MutableList<out UploadItem>,
        curItems: MutableList<out UploadItem>
    ) {
        refreshLayout()
    }

    override fun onVoiceBarTouch(event: MotionEvent) {
        voiceLayout.dispatchTouch(event)
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        refreshLayout()
    }

    fun requestRefresh() {
        refreshLayout()
    }

    fun onRefreshRequested(updated: Boolean) {
        refreshLayout()
    }

    /**
     * Only the voice button's enabled state changes; no refresh follows.
     */
    fun setVoiceEnabled( enabled: Boolean) {
        voiceLayout.apply {
            voiceView.isEnabled = enabled
            ULog.i(logTag, "setEnabled: $enabled")
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        voiceLayout.refreshTheme()

    }

    /**
     * A later refreshLayout in the expanded, DRS, session-resource or PPT states overwrites the
     * pick visibility set here.
     */
    fun setLayoutState( flPickVisible: Boolean, flConfirmVisible: Boolean) {
        voiceLayout.applyLayoutState(flPickVisible, flConfirmVisible)
    }
}
