/*
 * Owns an AiVoiceLayout and connects it to the editor. It registers itself as the visibility
 * listener, the keyboard handler and the voice view's listener, so the gesture callbacks from
 * AiVoiceView arrive here and become editor calls. Editor status and visibility changes both
 * recompute whether the layout is shown. apply places the layout at the bottom of the bar's
 * container, and only when the editor component is a BrareLorBar.
 */
package com.alrivik.brarelor.component.voice

import brarelor.AiChatInputEditor
import brarelor.BrareLorBar
import brarelor.BrareLorPanelListener
import brarelor.BrareLorVisibilityListener
import brarelor.EditorApplyHook
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.brarelor.BrareLorStatus
import common.AiLogger
import component.BaseComponent

open class VoiceBarComponent(private val editorContext: AiChatInputEditor, customVoiceView: View?) : BaseComponent(), BrareLorPanelListener, BrareLorVisibilityListener, EditorApplyHook {
    /**
     * Created with the component; it stays detached until apply adds it to a container.
     */
    private val voiceLayout = AiVoiceLayout(editorContext, customVoiceView)
    override fun getRootView(): View {
        return voiceLayout
    }

    init {
        editorContext.addVisibilityListener(this)
        editorContext.setKeyboardHandler(this)
        // With a custom voice view this assignment has no effect, so none of the gesture callbacks
        // below are called.
        voiceLayout.voiceBarListener = this
        voiceLayout.onKeyboardClickListener = {
            openKeyboardInput()
        }
    }

    /**
     * Takes the bar out of AI mode; does nothing if the editor component is not a BrareLorBar.
     */
    private fun openKeyboardInput() {
        (editorComponent as? BrareLorBar)?.setAiMode(false)
    }

    /**
     * Example: input locked and multi-line makes the layout visible and shows the hint; locked and
     * single-line, or unlocked, hides it.
     */
    private fun refreshVisibility() {
        if (editorContext.isInputLocked() && !editorContext.isSingleLine()) {
            voiceLayout.visibility = View.VISIBLE
            voiceLayout.onPressStateChanged(true)
        } else {
            voiceLayout.visibility = View.GONE
        }
    }

    override fun onEditorStatusChanged(status: BrareLorStatus) {
        refreshVisibility()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        refreshVisibility()
    }

    override fun apply() {
        (editorComponent as? BrareLorBar)?.let {
            // Full width, at the layout's own pixel height, constrained to the container's bottom
            // edge.
            it.container.addView(voiceLayout, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, voiceLayout.layoutHeight).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            })
        }
    }

    /**
     * Called on each down touch on the voice view.
     */
    override fun show() {
        editorContext.clearAttachments()
        AiLogger.d("AiVoiceBarComponent", "onVoiceBarClick() called")
    }

    /**
     * Runs the base handling first, then re-themes the voice layout and its keyboard icon.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        voiceLayout.refreshTheme()
    }

    /**
     * Called when the press is released in under 300ms.
     */
    override fun hide() {
        editorContext.submit()
        AiLogger.d("AiVoiceBarComponent", "dispatchVoiceBarTouchTooShort() called")
    }


    /**
     * Called with false when the press is released outside the cancel state.
     */
    override fun setLoading(loading: Boolean) {
        editorContext.setUploading(loading)
        AiLogger.d("AiVoiceBarComponent", "onVoiceBarEnd() called")
    }

    /**
     * Called with true when the touch slides into the cancel state, and with false when it slides
     * back out.
     */
    override fun setEnabled(enabled: Boolean) {
        editorContext.setInputEnabled(enabled)
        AiLogger.d("AiVoiceBarComponent", "onVoiceBarStateUpdate: $enabled")
    }

    /**
     * Called with false when the press is released in the cancel state or when the gesture is
     * cancelled.
     */
    override fun setSelected(selected: Boolean) {
        editorContext.setSearchEnabled(selected)
        AiLogger.d("AiVoiceBarComponent", "onVoiceBarCancel() called")
    }
}
